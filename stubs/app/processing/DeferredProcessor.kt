// Stand-in for a CameraX effects processor (the effects library is not in the tree).
package app.processing

class DeferredProcessor

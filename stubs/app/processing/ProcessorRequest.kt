// Stand-in for a CameraX effects processing request (the effects library is not in the tree).
package app.processing

class ProcessorRequest

// Stand-in for a shrunk listener interface (marker).
package unnamed

interface TaskListener

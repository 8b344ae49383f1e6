// Stand-in for a library closer marker type under a renamed name.
package unnamed

interface Closer

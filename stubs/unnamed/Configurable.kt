// Stand-in for a library configuration marker type under a renamed name.
package unnamed

interface Configurable

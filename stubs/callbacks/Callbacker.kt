// Stand-in for a library callback marker type under a renamed name.
package callbacks

interface Callbacker

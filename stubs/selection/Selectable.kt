// Stand-in for kotlinx.coroutines selectable (internal; marker).
package selection

interface Selectable

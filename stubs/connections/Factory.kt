// Stand-in for Room's connection factory: a driver and the file name it opens.
package connections

class Factory(val driver: Driver, val fileName: String) {
    fun interface Driver { fun open(fileName: String): Any }
}

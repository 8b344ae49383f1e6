// Stand-in for Room's pooled connection wrapping a driver connection.
package connections

import sqlitedriver.AndroidSQLiteConnection

class Connection(val delegate: AndroidSQLiteConnection)

// Stand-in for androidx.sqlite's Android driver connection (wraps an open database).
package sqlitedriver

import android.database.sqlite.SQLiteDatabase

class AndroidSQLiteConnection(val db: SQLiteDatabase)

// Stand-in for the sqlite framework open-helper configuration (Room's FrameworkSQLiteOpenHelper).
package db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbConfig(
    val context: Context, val name: String?, val callback: Any?,
    val useNoBackupDirectory: Boolean, val allowDataLossOnRecovery: Boolean, var writeAheadLoggingEnabled: Boolean
) {
    class DatabaseHolder(var db: SQLiteDatabase?)

    /**
     * Fixed version 1, callback never called; Room's helper takes both from its callback.
     */
    class OpenHelper(context: Context, name: String?, val holder: DatabaseHolder, val callback: Any?, val allowDataLossOnRecovery: Boolean) :
        SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) { holder.db = db }
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) { holder.db = db }
    }
}

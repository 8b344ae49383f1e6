/*
 * Adds a nullable TEXT email column to Device; existing rows read NULL.
 */
package database.migrations

import android.database.sqlite.SQLiteDatabase

internal class AddDeviceEmailMigration(private val database: SQLiteDatabase) : () -> Unit {
    override fun invoke() {
        database.execSQL("ALTER TABLE Device ADD COLUMN email TEXT")
    }
}

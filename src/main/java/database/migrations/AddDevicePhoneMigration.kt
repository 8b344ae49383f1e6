/*
 * Adds a nullable TEXT phone column to Device; existing rows read NULL.
 */
package database.migrations

import android.database.sqlite.SQLiteDatabase

internal class AddDevicePhoneMigration(private val database: SQLiteDatabase) : () -> Unit {
    override fun invoke() {
        database.execSQL("ALTER TABLE Device ADD COLUMN phone TEXT")
    }
}

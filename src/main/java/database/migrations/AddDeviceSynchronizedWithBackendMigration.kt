/*
 * Adds synchronizedWithBackend as a TEXT column to Device; existing rows hold NULL until written.
 */
package database.migrations

import android.database.sqlite.SQLiteDatabase

internal class AddDeviceSynchronizedWithBackendMigration(private val database: SQLiteDatabase) :
    () -> Unit {
    override fun invoke() {
        database.execSQL("ALTER TABLE Device ADD COLUMN synchronizedWithBackend TEXT")
    }
}

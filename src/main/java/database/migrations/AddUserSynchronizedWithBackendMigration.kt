/*
 * Adds synchronizedWithBackend to the User table as TEXT; pre-existing user rows read NULL.
 */
package database.migrations

import android.database.sqlite.SQLiteDatabase

internal class AddUserSynchronizedWithBackendMigration(private val database: SQLiteDatabase) :
    () -> Unit {
    override fun invoke() {
        database.execSQL("ALTER TABLE User ADD COLUMN synchronizedWithBackend TEXT")
    }
}

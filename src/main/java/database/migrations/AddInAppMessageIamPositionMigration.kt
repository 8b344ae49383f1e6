/*
 * Adds a TEXT iamPosition column to InAppMessage; invoking twice fails because SQLite rejects
 * duplicate columns.
 */
package database.migrations

import android.database.sqlite.SQLiteDatabase

internal class AddInAppMessageIamPositionMigration(private val database: SQLiteDatabase) :
    () -> Unit {
    override fun invoke() {
        database.execSQL("ALTER TABLE InAppMessage ADD COLUMN iamPosition TEXT")
    }
}

/*
 * Adds a TEXT action column to Interaction; earlier rows keep NULL there until updated.
 */
package database.migrations

import android.database.sqlite.SQLiteDatabase

internal class AddInteractionActionMigration(private val database: SQLiteDatabase) :
    () -> Unit {
    override fun invoke() {
        database.execSQL("ALTER TABLE Interaction ADD COLUMN action TEXT")
    }
}

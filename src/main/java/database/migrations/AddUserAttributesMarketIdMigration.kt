/*
 * Adds a TEXT marketId column to UserAttributes; a repeated invoke fails since the column exists.
 */
package database.migrations

import android.database.sqlite.SQLiteDatabase

internal class AddUserAttributesMarketIdMigration(private val database: SQLiteDatabase) :
    () -> Unit {
    override fun invoke() {
        database.execSQL("ALTER TABLE UserAttributes ADD COLUMN marketId TEXT")
    }
}

/*
 * Adds a pushSubscribed column to Device with TEXT affinity; existing rows start as NULL.
 */
package database.migrations

import android.database.sqlite.SQLiteDatabase

internal class AddDevicePushSubscribedMigration(private val database: SQLiteDatabase) :
    () -> Unit {
    override fun invoke() {
        database.execSQL("ALTER TABLE Device ADD COLUMN pushSubscribed TEXT")
    }
}

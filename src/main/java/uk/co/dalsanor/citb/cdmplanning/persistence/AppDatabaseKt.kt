/*
 * Hand-written Room migrations for the version steps with no auto-migration. The 2→3 step adds the
 * created and modified columns. The 3→4 and 5→6 steps each rebuild plans: they rename the old
 * table aside, create the new one, copy the rows across and drop the old table. Each object covers
 * only its one version step.
 */
@file:JvmName("AppDatabaseKt")

package uk.co.dalsanor.citb.cdmplanning.persistence

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.time.OffsetDateTime

val migration2To3 = object: Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The default is written into the SQL once, when the migration runs, so every existing row
        // gets the same created time. It is in the text form OffsetDateTime.toString gives, which
        // the type adapter can parse back.
        database.execSQL("ALTER TABLE plans ADD COLUMN created text NOT NULL DEFAULT '${OffsetDateTime.now()}'")
        database.execSQL("ALTER TABLE plans ADD COLUMN modified text")
    }
}

val migration3To4 = object: Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Recreate the plans table with the new schema, then copy the old data in
        database.execSQL("ALTER TABLE plans RENAME TO temp_plans")

        // This definition must match the schema Room expects for Plan at version 4, because Room
        // checks the schema after migrating and throws on a mismatch.
        database.execSQL("CREATE TABLE IF NOT EXISTS `plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `projectID` TEXT, `version` INTEGER, `templateID` INTEGER, `externalID` BLOB, `created` TEXT NOT NULL, `modified` TEXT)")
        // Naming the columns on both sides keeps the copy independent of column order, and copying
        // id keeps every plan's key.
        database.execSQL("INSERT INTO plans (`id`, `json`, `projectID`, `version`, `templateID`, `externalID`, `created`, `modified`) SELECT `id`, `json`, `projectID`, `version`, `templateID`, `externalID`, `created`, `modified` FROM temp_plans")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_plans_externalID` ON `plans` (`externalID`)")
        database.execSQL("DROP TABLE temp_plans")
    }
}

val migration5To6 = object: Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Recreate the plans table with a status column, then copy the old data in
        database.execSQL("ALTER TABLE plans RENAME TO temp_plans")

        // The new lastUpdated and status columns must match Room's expected version 6 schema in
        // the same way.
        database.execSQL("CREATE TABLE IF NOT EXISTS `plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `projectID` TEXT, `version` INTEGER, `templateID` INTEGER, `externalID` BLOB, `lastUpdated` TEXT NOT NULL, `status` INTEGER NOT NULL)")
        // every existing plan gets status 1
        database.execSQL("INSERT INTO plans (`id`, `json`, `projectID`, `version`, `templateID`, `externalID`, `lastUpdated`, `status`) SELECT `id`, `json`, `projectID`, `version`, `templateID`, `externalID`, `lastUpdated`, 1 FROM temp_plans")
        database.execSQL("DROP TABLE temp_plans")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_plans_externalID` ON `plans` (`externalID`)")
    }
}

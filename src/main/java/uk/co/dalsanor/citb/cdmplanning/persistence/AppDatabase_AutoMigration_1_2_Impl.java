/*
 * Moves the database from version 1 to 2 by building a new plans table, copying each row's id and
 * planData into it (planData becomes json), dropping plan, renaming the new table into place, and
 * then running the spec's post-migrate hook.
 */
package uk.co.dalsanor.citb.cdmplanning.persistence;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * V1 to V2
 * Rename "plan" to "plans"
 * Add some columns
 */
class AppDatabase_AutoMigration_1_2_Impl extends Migration
{
	private final AutoMigrationSpec callback = new Migration1To2();

	public AppDatabase_AutoMigration_1_2_Impl()
	{
		super(1, 2);
	}

	@Override
	public void migrate(final SupportSQLiteDatabase database)
	{
		database
				.execSQL(
						"CREATE TABLE IF NOT EXISTS `_new_plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `projectID` INTEGER, `version` INTEGER, `templateID` INTEGER, `externalID` BLOB)");
		database
				.execSQL(
						"INSERT INTO `_new_plans` (`json`,`id`) SELECT `planData`,`id` FROM `plan`");
		database
				.execSQL(
						"DROP TABLE `plan`");
		database
				.execSQL(
						"ALTER TABLE `_new_plans` RENAME TO `plans`");

		// Runs after the rename, so the hook sees the final table.
		callback.onPostMigrate(database);
	}
}

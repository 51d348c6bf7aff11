package uk.co.dalsanor.citb.cdmplanning.persistence;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * V4 to V5
 * Rebuild "plans" with lastUpdated taken from modified, and a unique index on externalID
 */
class AppDatabase_AutoMigration_4_5_Impl extends Migration
{
	private final AutoMigrationSpec callback = new Migration4To5();

	public AppDatabase_AutoMigration_4_5_Impl()
	{
		super(4, 5);
	}

	@Override
	public void migrate(final SupportSQLiteDatabase database)
	{
		database
				.execSQL(
						"CREATE TABLE IF NOT EXISTS `_new_plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `projectID` TEXT, `version` INTEGER, `templateID` INTEGER, `externalID` BLOB, `lastUpdated` TEXT NOT NULL)");
		// lastUpdated is NOT NULL, so a plan never modified (modified is NULL) takes its created time.
		// projectID now has TEXT affinity, so integer values are stored in their text form.
		database
				.execSQL(
						"INSERT INTO `_new_plans` (`lastUpdated`,`json`,`externalID`,`id`,`templateID`,`projectID`,`version`) SELECT COALESCE(`modified`, `created`),`json`,`externalID`,`id`,`templateID`,`projectID`,`version` FROM `plans`");
		database
				.execSQL(
						"DROP TABLE `plans`");
		database
				.execSQL(
						"ALTER TABLE `_new_plans` RENAME TO `plans`");
		// Created after the rename so it belongs to plans, not _new_plans. A UNIQUE index allows
		// any number of NULL externalIDs but fails if two rows share the same non-null value.
		database
				.execSQL(
						"CREATE UNIQUE INDEX IF NOT EXISTS `index_plans_externalID` ON `plans` (`externalID`)");

		callback.onPostMigrate(database);
	}
}

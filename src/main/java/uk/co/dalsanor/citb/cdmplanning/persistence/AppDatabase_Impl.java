/*
 * Opens the plans database through a RoomOpenHelper whose delegate creates, drops and validates
 * the schema. The delegate also forwards create, open and destructive-migration events to the
 * registered callbacks. The invalidation tracker watches the plans table, so observers learn of
 * its writes. clearAllTables empties that table, and planDao builds the single PlanDao on first
 * use.
 */
package uk.co.dalsanor.citb.cdmplanning.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.PlanDao;
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.PlanDao_Impl;

/**
 * AppDatabase at version 6: the plans table as migration5To6 leaves it. Room finds this class by
 * name when the database is built. A fresh install creates the table here; an older database
 * reaches version 6 through the two automatic migrations below and the manual ones App adds, and
 * is then checked against the same schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase
{
	/**
	 * Stored in room_master_table. Room compares it on every open, so change it only together with
	 * the version.
	 */
	private static final String IDENTITY_HASH = "ad42dc41354d5fb830fbf8bc1369665a";

	// volatile makes the double-checked locking in planDao publish a fully built PlanDao_Impl to
	// other threads.
	private volatile PlanDao _planDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config)
	{
		// 6 is the schema version this helper opens at. IDENTITY_HASH below is passed as both the
		// identity hash and the legacy hash that are checked against room_master_table.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6)
		{
			@Override
			public void createAllTables(final SupportSQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE IF NOT EXISTS `plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `projectID` TEXT, `version` INTEGER, `templateID` INTEGER, `externalID` BLOB, `lastUpdated` TEXT NOT NULL, `status` INTEGER NOT NULL)");
				// The unique index rejects two plans with the same externalID. SQLite still allows
				// any number of rows whose externalID is NULL.
				db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_plans_externalID` ON `plans` (`externalID`)");
				db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The fixed key makes INSERT OR REPLACE overwrite the one master row instead of
				// adding a second one.
				db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
			}

			@Override
			public void dropAllTables(final SupportSQLiteDatabase db)
			{
				// The table is dropped first, so onDestructiveMigration callbacks see the database
				// already emptied of plans.
				db.execSQL("DROP TABLE IF EXISTS `plans`");
				final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
				if (_callbacks != null)
				{
					for (RoomDatabase.Callback _callback : _callbacks)
					{
						_callback.onDestructiveMigration(db);
					}
				}
			}

			@Override
			public void onCreate(final SupportSQLiteDatabase db)
			{
				final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
				if (_callbacks != null)
				{
					for (RoomDatabase.Callback _callback : _callbacks)
					{
						_callback.onCreate(db);
					}
				}
			}

			@Override
			public void onOpen(final SupportSQLiteDatabase db)
			{
				// mDatabase must be set before the invalidation tracker is initialised on the same
				// connection, and before user onOpen callbacks run queries.
				mDatabase = db;
				internalInitInvalidationTracker(db);
				final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
				if (_callbacks != null)
				{
					for (RoomDatabase.Callback _callback : _callbacks)
					{
						_callback.onOpen(db);
					}
				}
			}

			@Override
			public void onPreMigrate(final SupportSQLiteDatabase db)
			{
				// Removes FTS sync triggers before any migration SQL runs.
				DBUtil.dropFtsSyncTriggers(db);
			}

			@Override
			public void onPostMigrate(final SupportSQLiteDatabase db)
			{
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db)
			{
				// The columns, types and the unique externalID index that migration5To6 creates.
				final HashMap<String, TableInfo.Column> _columnsPlans = new HashMap<String, TableInfo.Column>(8);
				// Arguments are name, type, notNull, primary key position and default. id is the
				// only key column, at position 1; 0 means a column is not part of the key.
				_columnsPlans.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPlans.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPlans.put("projectID", new TableInfo.Column("projectID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPlans.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPlans.put("templateID", new TableInfo.Column("templateID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPlans.put("externalID", new TableInfo.Column("externalID", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPlans.put("lastUpdated", new TableInfo.Column("lastUpdated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPlans.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysPlans = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesPlans = new HashSet<TableInfo.Index>(1);
				// Must match the index created above: unique, on externalID alone, ascending. A
				// migration that leaves it non-unique fails validation.
				_indicesPlans.add(new TableInfo.Index("index_plans_externalID", true, Arrays.asList("externalID"), Arrays.asList("ASC")));
				final TableInfo _infoPlans = new TableInfo("plans", _columnsPlans, _foreignKeysPlans, _indicesPlans);
				final TableInfo _existingPlans = TableInfo.read(db, "plans");
				// TableInfo.equals compares columns, foreign keys and indices. On a mismatch the
				// message lists both the expected and the found schema, and RoomOpenHelper fails
				// the open with it.
				if (!_infoPlans.equals(_existingPlans))
				{
					return new RoomOpenHelper.ValidationResult(false, "plans(uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan).\n"
							+ " Expected:\n" + _infoPlans + "\n"
							+ " Found:\n" + _existingPlans);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, IDENTITY_HASH, IDENTITY_HASH);
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
		// The factory in the configuration decides which SQLite helper is made; this class only
		// supplies its name and callback.
		return config.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	@Override
	protected InvalidationTracker createInvalidationTracker()
	{
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// There are no shadow tables or views, so "plans" is the only table whose writes notify
		// observers.
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "plans");
	}

	@Override
	public void clearAllTables()
	{
		// Deleting every row is blocking work, so calls from the main thread are refused.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try
		{
			super.beginTransaction();
			_db.execSQL("DELETE FROM `plans`");
			super.setTransactionSuccessful();
		}
		finally
		{
			super.endTransaction();
			// The checkpoint runs after the transaction ends, so the deleted rows are written from
			// the WAL into the main file.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// VACUUM cannot run inside a transaction. If the caller holds an outer transaction,
			// endTransaction leaves it open and the VACUUM is skipped.
			if (!_db.inTransaction())
			{
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters()
	{
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
		// Lists the type converters that PlanDao_Impl needs, so the builder can check that each
		// was supplied.
		_typeConvertersMap.put(PlanDao.class, PlanDao_Impl.getRequiredConverters());
		return _typeConvertersMap;
	}

	/**
	 * Empty: the automatic migrations make their own specs.
	 */
	@Override
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs()
	{
		return new HashSet<Class<? extends AutoMigrationSpec>>();
	}

	/**
	 * 1 to 2 and 4 to 5. The steps between them are the manual migrations App adds to the builder.
	 */
	@Override
	public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs)
	{
		// These two cover only 1 to 2 and 4 to 5. An upgrade from 2, for example, needs the manual
		// 2 to 3 and 3 to 4 steps before the automatic 4 to 5.
		final List<Migration> _autoMigrations = new ArrayList<Migration>();
		_autoMigrations.add(new AppDatabase_AutoMigration_1_2_Impl());
		_autoMigrations.add(new AppDatabase_AutoMigration_4_5_Impl());
		return _autoMigrations;
	}

	@Override
	public PlanDao planDao()
	{
		// The first check avoids locking once the DAO exists. The second, inside the lock, stops
		// two threads from both creating one.
		if (_planDao != null)
		{
			return _planDao;
		}
		else
		{
			synchronized (this)
			{
				if (_planDao == null)
				{
					_planDao = new PlanDao_Impl(this);
				}
				return _planDao;
			}
		}
	}
}

/*
 * Stores and reads plans in the `plans` table for the rest of the app. Each write is wrapped in a
 * Completable or Single that runs it in a transaction on subscription, so nothing touches the
 * database until then. Each read maps cursor rows into CachedPlan objects. On the way in and out,
 * externalID is turned between a UUID and a blob, and lastUpdated between an OffsetDateTime and
 * text. A read query is prepared and bound when the method is called, not when its result is
 * subscribed to.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.UUIDUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import uk.co.dalsanor.citb.cdmplanning.persistence.OffsetDateTimeTypeAdapter;

@SuppressWarnings("unchecked")
public final class PlanDao_Impl implements PlanDao
{
	/**
	 * The database that every adapter, statement and transaction here works against.
	 */
	private final RoomDatabase __db;

	/**
	 * Uses INSERT OR REPLACE, so a row that hits an existing id or unique value replaces the old
	 * row rather than failing.
	 */
	private final EntityInsertionAdapter<CachedPlan> __insertionAdapterOfCachedPlan;

	private final EntityDeletionOrUpdateAdapter<CachedPlan> __deletionAdapterOfCachedPlan;

	private final EntityDeletionOrUpdateAdapter<CachedPlan> __updateAdapterOfCachedPlan;

	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public PlanDao_Impl(RoomDatabase __db)
	{
		this.__db = __db;
		this.__insertionAdapterOfCachedPlan = new EntityInsertionAdapter<CachedPlan>(__db)
		{
			@Override
			public void bind(SupportSQLiteStatement stmt, CachedPlan value)
			{
				// An id of 0 is turned into NULL by nullif in the query, so SQLite assigns a new
				// autoincrement id. For example, a plan with id 0 gets the next free id, while a
				// plan with id 7 inserts or replaces row 7.
				stmt.bindLong(1, value.getId());
				if (value.getJson() == null)
				{
					stmt.bindNull(2);
				}
				else
				{
					stmt.bindString(2, value.getJson());
				}
				if (value.getProjectID() == null)
				{
					stmt.bindNull(3);
				}
				else
				{
					stmt.bindString(3, value.getProjectID());
				}
				if (value.getVersion() == null)
				{
					stmt.bindNull(4);
				}
				else
				{
					stmt.bindLong(4, value.getVersion());
				}
				if (value.getTemplateID() == null)
				{
					stmt.bindNull(5);
				}
				else
				{
					stmt.bindLong(5, value.getTemplateID());
				}
				if (value.getExternalID() == null)
				{
					stmt.bindNull(6);
				}
				else
				{
					// The UUID is stored as a blob, and the read methods turn it back with
					// convertByteToUUID.
					stmt.bindBlob(6, UUIDUtil.convertUUIDToByte(value.getExternalID()));
				}
				final String _tmp;
				// The adapter turns the date into text; a null result is bound as SQL NULL.
				_tmp = OffsetDateTimeTypeAdapter.INSTANCE.fromOffsetDateTime(value.getLastUpdated());
				if (_tmp == null)
				{
					stmt.bindNull(7);
				}
				else
				{
					stmt.bindString(7, _tmp);
				}
				// Status is a primitive int, so it is always bound and never NULL.
				stmt.bindLong(8, value.getStatus());
			}

			@Override
			public String createQuery()
			{
				return "INSERT OR REPLACE INTO `plans` (`id`,`json`,`projectID`,`version`,`templateID`,`externalID`,`lastUpdated`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
			}
		};
		this.__deletionAdapterOfCachedPlan = new EntityDeletionOrUpdateAdapter<CachedPlan>(__db)
		{
			@Override
			public void bind(SupportSQLiteStatement stmt, CachedPlan value)
			{
				// Deletion matches on id alone; the plan's other fields play no part.
				stmt.bindLong(1, value.getId());
			}

			@Override
			public String createQuery()
			{
				return "DELETE FROM `plans` WHERE `id` = ?";
			}
		};
		this.__updateAdapterOfCachedPlan = new EntityDeletionOrUpdateAdapter<CachedPlan>(__db)
		{
			@Override
			public void bind(SupportSQLiteStatement stmt, CachedPlan value)
			{
				stmt.bindLong(1, value.getId());
				if (value.getJson() == null)
				{
					stmt.bindNull(2);
				}
				else
				{
					stmt.bindString(2, value.getJson());
				}
				if (value.getProjectID() == null)
				{
					stmt.bindNull(3);
				}
				else
				{
					stmt.bindString(3, value.getProjectID());
				}
				if (value.getVersion() == null)
				{
					stmt.bindNull(4);
				}
				else
				{
					stmt.bindLong(4, value.getVersion());
				}
				if (value.getTemplateID() == null)
				{
					stmt.bindNull(5);
				}
				else
				{
					stmt.bindLong(5, value.getTemplateID());
				}
				if (value.getExternalID() == null)
				{
					stmt.bindNull(6);
				}
				else
				{
					stmt.bindBlob(6, UUIDUtil.convertUUIDToByte(value.getExternalID()));
				}
				final String _tmp;
				_tmp = OffsetDateTimeTypeAdapter.INSTANCE.fromOffsetDateTime(value.getLastUpdated());
				if (_tmp == null)
				{
					stmt.bindNull(7);
				}
				else
				{
					stmt.bindString(7, _tmp);
				}
				stmt.bindLong(8, value.getStatus());
				// Parameter 9 is the WHERE id. The same id is also written into the id column, so
				// the key is left unchanged.
				stmt.bindLong(9, value.getId());
			}

			@Override
			public String createQuery()
			{
				// With OR ABORT, a constraint violation fails the statement, and the exception
				// skips setTransactionSuccessful, so the transaction rolls back.
				return "UPDATE OR ABORT `plans` SET `id` = ?,`json` = ?,`projectID` = ?,`version` = ?,`templateID` = ?,`externalID` = ?,`lastUpdated` = ?,`status` = ? WHERE `id` = ?";
			}
		};
		// One compiled statement, shared across calls; deleteAll must acquire it and release it
		// each time.
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db)
		{
			@Override
			public String createQuery()
			{
				final String _query = "DELETE FROM plans";
				return _query;
			}
		};
	}

	@Override
	public Single<Long> add(final CachedPlan item)
	{
		// fromCallable defers the insert until subscription, and each new subscription inserts
		// again.
		return Single.fromCallable(new Callable<Long>()
		{
			@Override
			public Long call() throws Exception
			{
				__db.beginTransaction();
				try
				{
					// Returns the row id of the inserted row, which for an id of 0 is the newly
					// assigned one.
					final Long _result = __insertionAdapterOfCachedPlan.insertAndReturnId(item);
					// Only a transaction marked successful commits when endTransaction runs in the
					// finally block; if the insert throws, it rolls back.
					__db.setTransactionSuccessful();
					return _result;
				}
				finally
				{
					__db.endTransaction();
				}
			}
		});
	}

	@Override
	public Completable delete(final CachedPlan item)
	{
		return Completable.fromCallable(new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				__db.beginTransaction();
				try
				{
					// If no row has this id, nothing is deleted and no error is raised.
					__deletionAdapterOfCachedPlan.handle(item);
					__db.setTransactionSuccessful();
					return null;
				}
				finally
				{
					__db.endTransaction();
				}
			}
		});
	}

	@Override
	public Completable update(final CachedPlan item)
	{
		return Completable.fromCallable(new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				__db.beginTransaction();
				try
				{
					// An update whose id matches no row changes nothing and still completes.
					__updateAdapterOfCachedPlan.handle(item);
					__db.setTransactionSuccessful();
					return null;
				}
				finally
				{
					__db.endTransaction();
				}
			}
		});
	}

	@Override
	public Completable deleteAll()
	{
		return Completable.fromCallable(new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				// The statement is acquired outside the transaction and released in finally after
				// it ends, so it is returned even when the delete throws.
				final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
				__db.beginTransaction();
				try
				{
					_stmt.executeUpdateDelete();
					__db.setTransactionSuccessful();
					return null;
				}
				finally
				{
					__db.endTransaction();
					__preparedStmtOfDeleteAll.release(_stmt);
				}
			}
		});
	}

	@Override
	public Single<List<CachedPlan>> getAll()
	{
		// Columns are aliased in a fixed order, so the mapping below reads them by positions 0 to
		// 7 instead of looking them up by name.
		final String _sql = "SELECT `plans`.`id` AS `id`, `plans`.`json` AS `json`, `plans`.`projectID` AS `projectID`, `plans`.`version` AS `version`, `plans`.`templateID` AS `templateID`, `plans`.`externalID` AS `externalID`, `plans`.`lastUpdated` AS `lastUpdated`, `plans`.`status` AS `status` FROM plans ORDER BY lastUpdated DESC";
		// No arguments are bound. The statement is held until finalize releases it, not released
		// after each query.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createSingle(new Callable<List<CachedPlan>>()
		{
			@Override
			public List<CachedPlan> call() throws Exception
			{
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try
				{
					// The list is sized from the cursor's row count, and it is empty when the
					// table has no rows.
					final List<CachedPlan> _result = new ArrayList<CachedPlan>(_cursor.getCount());
					while (_cursor.moveToNext())
					{
						final CachedPlan _item;
						final int _tmpId;
						// The id is read as an int, matching the int id of CachedPlan.
						_tmpId = _cursor.getInt(0);
						final String _tmpJson;
						if (_cursor.isNull(1))
						{
							_tmpJson = null;
						}
						else
						{
							_tmpJson = _cursor.getString(1);
						}
						final String _tmpProjectID;
						if (_cursor.isNull(2))
						{
							_tmpProjectID = null;
						}
						else
						{
							_tmpProjectID = _cursor.getString(2);
						}
						final Integer _tmpVersion;
						if (_cursor.isNull(3))
						{
							_tmpVersion = null;
						}
						else
						{
							_tmpVersion = _cursor.getInt(3);
						}
						final Integer _tmpTemplateID;
						if (_cursor.isNull(4))
						{
							_tmpTemplateID = null;
						}
						else
						{
							_tmpTemplateID = _cursor.getInt(4);
						}
						final UUID _tmpExternalID;
						if (_cursor.isNull(5))
						{
							_tmpExternalID = null;
						}
						else
						{
							final byte[] _tmp;
							_tmp = _cursor.getBlob(5);
							_tmpExternalID = UUIDUtil.convertByteToUUID(_tmp);
						}
						final java.time.OffsetDateTime _tmpLastUpdated;
						final String _tmp_1;
						if (_cursor.isNull(6))
						{
							_tmp_1 = null;
						}
						else
						{
							_tmp_1 = _cursor.getString(6);
						}
						// If the adapter yields null here, the whole query fails with
						// IllegalStateException rather than returning a partial list.
						_tmpLastUpdated = OffsetDateTimeTypeAdapter.INSTANCE.toOffsetDateTime(_tmp_1);
						if (_tmpLastUpdated == null)
						{
							throw new IllegalStateException("Expected non-null java.time.OffsetDateTime, but it was null.");
						}
						final int _tmpStatus;
						_tmpStatus = _cursor.getInt(7);
						_item = new CachedPlan(_tmpId, _tmpJson, _tmpProjectID, _tmpVersion, _tmpTemplateID, _tmpExternalID, _tmpLastUpdated, _tmpStatus);
						_result.add(_item);
					}
					return _result;
				}
				finally
				{
					// The cursor is closed even when mapping throws part way through.
					_cursor.close();
				}
			}

			@Override
			protected void finalize()
			{
				_statement.release();
			}
		});
	}

	@Override
	public Single<List<CachedPlan>> getAllNotSent()
	{
		// Same mapping as getAll, limited to rows whose externalID is NULL and ordered newest
		// lastUpdated first.
		final String _sql = "SELECT `plans`.`id` AS `id`, `plans`.`json` AS `json`, `plans`.`projectID` AS `projectID`, `plans`.`version` AS `version`, `plans`.`templateID` AS `templateID`, `plans`.`externalID` AS `externalID`, `plans`.`lastUpdated` AS `lastUpdated`, `plans`.`status` AS `status` FROM plans WHERE externalID IS NULL ORDER BY lastUpdated DESC";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createSingle(new Callable<List<CachedPlan>>()
		{
			@Override
			public List<CachedPlan> call() throws Exception
			{
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try
				{
					final List<CachedPlan> _result = new ArrayList<CachedPlan>(_cursor.getCount());
					while (_cursor.moveToNext())
					{
						final CachedPlan _item;
						final int _tmpId;
						_tmpId = _cursor.getInt(0);
						final String _tmpJson;
						if (_cursor.isNull(1))
						{
							_tmpJson = null;
						}
						else
						{
							_tmpJson = _cursor.getString(1);
						}
						final String _tmpProjectID;
						if (_cursor.isNull(2))
						{
							_tmpProjectID = null;
						}
						else
						{
							_tmpProjectID = _cursor.getString(2);
						}
						final Integer _tmpVersion;
						if (_cursor.isNull(3))
						{
							_tmpVersion = null;
						}
						else
						{
							_tmpVersion = _cursor.getInt(3);
						}
						final Integer _tmpTemplateID;
						if (_cursor.isNull(4))
						{
							_tmpTemplateID = null;
						}
						else
						{
							_tmpTemplateID = _cursor.getInt(4);
						}
						final UUID _tmpExternalID;
						if (_cursor.isNull(5))
						{
							_tmpExternalID = null;
						}
						else
						{
							final byte[] _tmp;
							_tmp = _cursor.getBlob(5);
							_tmpExternalID = UUIDUtil.convertByteToUUID(_tmp);
						}
						final java.time.OffsetDateTime _tmpLastUpdated;
						final String _tmp_1;
						if (_cursor.isNull(6))
						{
							_tmp_1 = null;
						}
						else
						{
							_tmp_1 = _cursor.getString(6);
						}
						// A null date fails the whole read, as in getAll.
						_tmpLastUpdated = OffsetDateTimeTypeAdapter.INSTANCE.toOffsetDateTime(_tmp_1);
						if (_tmpLastUpdated == null)
						{
							throw new IllegalStateException("Expected non-null java.time.OffsetDateTime, but it was null.");
						}
						final int _tmpStatus;
						_tmpStatus = _cursor.getInt(7);
						_item = new CachedPlan(_tmpId, _tmpJson, _tmpProjectID, _tmpVersion, _tmpTemplateID, _tmpExternalID, _tmpLastUpdated, _tmpStatus);
						_result.add(_item);
					}
					return _result;
				}
				finally
				{
					_cursor.close();
				}
			}

			@Override
			protected void finalize()
			{
				_statement.release();
			}
		});
	}

	@Override
	public Single<CachedPlan> getById(final int id)
	{
		// Because of SELECT *, the column positions are looked up by name below instead of
		// assumed.
		final String _sql = "SELECT * FROM plans WHERE id = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// The id is bound when getById is called, so each call prepares its own query.
		_statement.bindLong(_argIndex, id);
		return RxRoom.createSingle(new Callable<CachedPlan>()
		{
			@Override
			public CachedPlan call() throws Exception
			{
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try
				{
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
					final int _cursorIndexOfProjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "projectID");
					final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
					final int _cursorIndexOfTemplateID = CursorUtil.getColumnIndexOrThrow(_cursor, "templateID");
					final int _cursorIndexOfExternalID = CursorUtil.getColumnIndexOrThrow(_cursor, "externalID");
					final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
					final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
					final CachedPlan _result;
					// Only the first row is read. id is the primary key, so at most one row
					// matches.
					if (_cursor.moveToFirst())
					{
						final int _tmpId;
						_tmpId = _cursor.getInt(_cursorIndexOfId);
						final String _tmpJson;
						if (_cursor.isNull(_cursorIndexOfJson))
						{
							_tmpJson = null;
						}
						else
						{
							_tmpJson = _cursor.getString(_cursorIndexOfJson);
						}
						final String _tmpProjectID;
						if (_cursor.isNull(_cursorIndexOfProjectID))
						{
							_tmpProjectID = null;
						}
						else
						{
							_tmpProjectID = _cursor.getString(_cursorIndexOfProjectID);
						}
						final Integer _tmpVersion;
						if (_cursor.isNull(_cursorIndexOfVersion))
						{
							_tmpVersion = null;
						}
						else
						{
							_tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
						}
						final Integer _tmpTemplateID;
						if (_cursor.isNull(_cursorIndexOfTemplateID))
						{
							_tmpTemplateID = null;
						}
						else
						{
							_tmpTemplateID = _cursor.getInt(_cursorIndexOfTemplateID);
						}
						final UUID _tmpExternalID;
						if (_cursor.isNull(_cursorIndexOfExternalID))
						{
							_tmpExternalID = null;
						}
						else
						{
							final byte[] _tmp;
							_tmp = _cursor.getBlob(_cursorIndexOfExternalID);
							_tmpExternalID = UUIDUtil.convertByteToUUID(_tmp);
						}
						final java.time.OffsetDateTime _tmpLastUpdated;
						final String _tmp_1;
						if (_cursor.isNull(_cursorIndexOfLastUpdated))
						{
							_tmp_1 = null;
						}
						else
						{
							_tmp_1 = _cursor.getString(_cursorIndexOfLastUpdated);
						}
						_tmpLastUpdated = OffsetDateTimeTypeAdapter.INSTANCE.toOffsetDateTime(_tmp_1);
						if (_tmpLastUpdated == null)
						{
							throw new IllegalStateException("Expected non-null java.time.OffsetDateTime, but it was null.");
						}
						final int _tmpStatus;
						_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
						_result = new CachedPlan(_tmpId, _tmpJson, _tmpProjectID, _tmpVersion, _tmpTemplateID, _tmpExternalID, _tmpLastUpdated, _tmpStatus);
					}
					else
					{
						_result = null;
					}
					if (_result == null)
					{
						// A Single cannot emit null, so a missing id makes the Single fail with
						// this exception instead.
						throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
					}
					return _result;
				}
				finally
				{
					_cursor.close();
				}
			}

			@Override
			protected void finalize()
			{
				_statement.release();
			}
		});
	}

	/**
	 * The date adapter is called directly through its INSTANCE field, so no converter classes are
	 * listed here.
	 */
	public static List<Class<?>> getRequiredConverters()
	{
		return Collections.emptyList();
	}
}

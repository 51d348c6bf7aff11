package uk.co.dalsanor.imagitechlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Database Table
 *
 * All constants needed by an implementing table need to be added to the subclass as static constants
 *
 *
 *
 * @param <T> The object type that this IDbTable handles
 */
public abstract class ADbTable<T extends UniquelyIdentifiable> implements IDbTable<T> {

	/**
	 * Used when a table is built with the five-argument constructor.
	 */
	private static final int DEFAULT_CONFLICT_STRATEGY = SQLiteDatabase.CONFLICT_NONE;

	/** public constants */
	public static final String KEY_ID = "_id";


	/** The random function to use while querying
	 * @see #queryRandom(String, String[], int)
	 **/
	private static final String SQLITE_RANDOM_FUNCTION = "Random()";

	/** The set strategy for handling SQLite conflicts
	 * @see SQLiteDatabase#CONFLICT_NONE
	 *
	 * */
	private int mConflictStrategy;


	/**
	 * The table name this table will be referencing
	 */
	private String mTableName;



	/**
	 * The version of this table
	 * Always default to version 0
	 */
	private int mTableVersion = 0;


	/**
	 * The number of {@link ContentValues} mappings in a ContentValues.  Used to recreate ContentValues with the correct size
	 */
	private int mContentValuesSize = 0;

	/**
	 * The key for the uniquely identifiable property for this table
	 */
	private String tableKey;

	/**
	 * The class for T used by this table
	 */
	private Class<T> typeClass;

	/**
	 * A reference to the SQLite database
	 */
	private IBaseDBReferencer mDbRefr;

	/**
	 * The string used to access data from a particular row
	 */
	private String selectionClause;



	/**
	 * Creates a new ADbTable
	 *
	 * @param tableName            The name of the table
	 * @param version              The schema version of the table
	 * @param aTableKey            This tables unique identifier key
	 * @param aTypeClass           The type class of T
	 * @param aDbReferencer        A reference to the SQLite database
	 * @param aSQLiteConflictStrategy The strategy to use when SQLite conflicts occur
	 * @see SQLiteDatabase#CONFLICT_NONE
	 * @see #ADbTable(String, int, String, Class, IBaseDBReferencer)
	 */
	public ADbTable(String tableName, int version,
	                String aTableKey, Class<T> aTypeClass, IBaseDBReferencer aDbReferencer, int aSQLiteConflictStrategy) {

		this.setTableName(tableName);
		this.setTableVersion(version);
		this.setTableKey(aTableKey);
		this.setTypeClass(aTypeClass);
		// The selection clause is not built here; it is built from the table key on first use.
		this.setDbReferencer(aDbReferencer);
		this.mConflictStrategy = aSQLiteConflictStrategy;

	}

	/**
	 * Constructor. Assigns an automatic SQLite conflict strategy
	 *
	 * @param tableName            The table name
	 * @param version              The table schema version
	 * @param aTableKey            This tables unique identifier key
	 * @param aTypeClass           The type class of T
	 * @param aDbReferencer        A reference to the SQlite database
	 * @see #ADbTable(String, int, String, Class, IBaseDBReferencer, int)
	 */
	public ADbTable(String tableName, int version,
				    String aTableKey, Class<T> aTypeClass, IBaseDBReferencer aDbReferencer) {
		this(tableName, version, aTableKey, aTypeClass, aDbReferencer, DEFAULT_CONFLICT_STRATEGY);
	}


	@Override
	public long addItem(T aItem) {
		return addItem(aItem, null);
	}

	@Override
	public long addItem(T aItem, SQLiteDatabase aDatabase) {
		// A null item inserts nothing and returns -1, the same value insertWithOnConflict returns
		// when a row cannot be inserted.
		if (aItem == null) {
			return -1;
		}

		// A null database means use the referencer's writable one; passing one in lets addItems
		// keep every insert in its own transaction.
		if(aDatabase == null) {
			aDatabase = getDbReferencer().getWritableDatabase();
		}

		if (aDatabase == null) {
			throw (new SQLiteException("Write database is null"));
		}


		return aDatabase.insertWithOnConflict(
				getTableName(), null,
				prepareContentValues(aItem), mConflictStrategy
				);


	}

	@Override
	public int updateItem(T aItem) {
		return updateItem(aItem, null);
	}

	@Override
	public int updateItem(T aItem, SQLiteDatabase aDatabase ) {
		// A null item returns -1, which can never be a real count of updated rows.
		if (aItem == null) {
			return -1;
		}

		if(aDatabase == null) {
			aDatabase = getDbReferencer().getWritableDatabase();
		}

		if (aDatabase == null) {
			throw (new SQLiteException("Write database is null"));
		}

		// Matches rows whose table key equals the item's unique ID and returns how many rows
		// changed.
		return aDatabase.updateWithOnConflict(getTableName(), prepareContentValues(aItem),
				getSelectionClause(),
				new String[]{aItem.getUniqueID()}, mConflictStrategy);
	}

	/**
	 * Returns a new contentValues with
	 * all data added that is needed to insert the given item
	 *
	 * @param aItem The item that we wish to create content values for
	 * @return The content values
	 */
	public ContentValues prepareContentValues(T aItem) {

		ContentValues contentValues = null;

		/* Use the size of previously prepared content values as the initial capacity. */
			if (mContentValuesSize > 0) {
				// The size of the last prepared values is only a capacity hint; the contents
				// always come from inputAllContentValues.
				contentValues = new ContentValues(mContentValuesSize);
			} else {
				contentValues = new ContentValues();
			}

		contentValues = inputAllContentValues(aItem, contentValues);

		int size = contentValues
				.size();
		// An empty result leaves the hint at 0, so the next call falls back to the default
		// constructor.
		if (size > 0) {
			mContentValuesSize = size;
		} else {
			mContentValuesSize = contentValues
					.size();
		}
		return contentValues;
	}

	@Override
	public int removeItem(String id) {

		SQLiteDatabase db = getDbReferencer().getWritableDatabase();
		String[] identifier = {id};
		// Deletes by the table key column, whereas removeItem(long) deletes by the _id column.
		return db.delete(getTableName(),
				getSelectionClause(),
				identifier);
	}

	@Override
	public int removeItem(long id) {

		SQLiteDatabase db = getDbReferencer().getWritableDatabase();
		String[] identifier = {Long.toString(id)};
		return db.delete(getTableName(),
				KEY_ID + "=?",
				identifier);
	}

	/**
	 * Checks that the cursor can be used in this table
	 *
	 * @param aCursor The cursor for the table
	 * @return The cursor moved to its first row, or null if it is null, closed or empty
	 */
	@Override
	public Cursor initialiseCursor(Cursor aCursor) {
		Cursor returnCurs = null;

		// A null or closed cursor gives null. An empty cursor is closed and gives null. Otherwise
		// the cursor is returned on its first row, and the caller must close it.
		if (aCursor == null) {
			returnCurs = aCursor;
		} else if (aCursor.isClosed()) {
			returnCurs = null;

		} else if (!aCursor.moveToFirst()) {
			aCursor.close();
		} else {
			returnCurs = aCursor;
		}

		return returnCurs;


	}

	@Override
	public Cursor query(boolean isDistinct, String selection,
	                    String[] selectionArgs, String[] columns, String groupBy, String having,
	                    String orderBy, String limit) {
		SQLiteDatabase db = getDbReferencer().getReadableDatabase();

		// Every query goes through initialiseCursor, so callers get null rather than an empty
		// cursor when no rows match.
		Cursor curs = db.query(isDistinct,
				getTableName(),
				columns, selection,
				selectionArgs, groupBy,
				having, orderBy, limit);

		return initialiseCursor(curs);
	}

	@Override
	public Cursor query(String selection,
			String[] selectionArgs, String[] columns,
			String groupBy, String having, String orderBy, String limit) {
		return query(false, selection, selectionArgs, columns, groupBy, having, orderBy, limit);
	}


	@Override
	public Cursor query(String selection, String[] selectionArgs, String[] columns) {
		SQLiteDatabase db = getDbReferencer().getReadableDatabase();

		Cursor curs = db.query(getTableName(),
				columns, selection,
				selectionArgs, null,
				null, null);

		return initialiseCursor(curs);
	}

	/**
	 * Select details from a random row of the table
	 *
	 * @param selection     The criteria to use to get the rows (SQL WHERE clause)
	 * @param selectionArgs The arguments to use with the selection clause
	 * @param max The limit restriction. If random number of selection is desired, this should a relatively large value
	 *
	 * @return The cursor for the determined random row
	 */
	@Override
	public Cursor queryRandom(String selection, String[] selectionArgs, int max) {
		// Orders by Random() and limits to max. For example, max 5 on a 20-row table gives 5 rows
		// in random order, and a 3-row table gives all 3.
		return query(selection, selectionArgs, null, null, null, SQLITE_RANDOM_FUNCTION, Integer.toString(max));
	}


	@Override
	public abstract T constructItem(Cursor cursor);


	@Override
	public List<T> convertCursorToList(Cursor aCursor) {

		// Returns null for a null or empty cursor and closes every non-null cursor it is given, so
		// the cursor cannot be reused afterwards.
		if (aCursor == null) {
			return null;
		}

		//If cursor is not positioned at first position, then move it
		if (!aCursor.isFirst()) {
			// Rewinds so that rows the caller has already stepped past are still read.
			aCursor.moveToFirst();
		}

		//Get count
		int rowCount = aCursor.getCount();

		//Return null if cursor is empty
		if (rowCount == 0) {
			aCursor.close();
			return null;
		}

		//Initialise the returnList
		List<T> itemList = new ArrayList<>(rowCount);


		// A do-while is used because the cursor already sits on the first row.
		do {
			T nextItem = constructItem(aCursor);
			itemList.add(nextItem);
		} while (aCursor.moveToNext());


		aCursor.close();

		return itemList;
	}

	@Override
	public List<T> getRandomList(int max) {
		// Gives null, not an empty list, when the table has no rows.
		return convertCursorToList(queryRandom(null, null, max));
	}



	@Override
	public String getTableName() {
		return mTableName;
	}

	/**
	 * @param aTableName the aTableName to set
	 */
	public void setTableName(String aTableName) {
		this.mTableName = aTableName;
	}

	/**
	 * @return the tableVersion
	 */
	public int getTableVersion() {
		return mTableVersion;
	}

	/**
	 * @param tableVersion the tableVersion to set
	 */
	public void setTableVersion(int tableVersion) {
		this.mTableVersion = tableVersion;
	}

	@Override
	public void addItems(List<T> aItems) throws Exception {
		SQLiteDatabase db = mDbRefr.getWritableDatabase();
		// All inserts share one transaction. An exception skips setTransactionSuccessful, so every
		// insert is rolled back, and it is rethrown only after endTransaction. An addItem that
		// returns -1 throws nothing and does not roll back the others.
		db.beginTransaction();
		Exception exception = null;
		try {
			for(T nextItem : aItems) {addItem(nextItem, db);}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			exception = e;
		} finally {
			db.endTransaction();
		}

		if (exception != null) {
			throw exception;
		}

	}

	@SuppressWarnings("WeakerAccess")
	public String getSelectionClause() {
		// The clause is built once. A later setTableKey does not change it unless
		// generateSelectionClause is called again.
		if (selectionClause == null) {
			generateSelectionClause();
		}
		return selectionClause;
	}

	@SuppressWarnings("WeakerAccess")
	public void generateSelectionClause() {
		// For example, a key of "uid" gives "uid = ?", which is bound to the item's unique ID.
		this.selectionClause = this.tableKey + " = ?";
	}

	/**
	 * @return the tableKey
	 */
	protected String getTableKey() {
		return tableKey;
	}

	/**
	 * @param tableKey the tableKey to set
	 */
	protected void setTableKey(String tableKey) {
		this.tableKey = tableKey;
	}

	/**
	 * @return the typeClass
	 */
	public Class<T> getTypeClass() {
		return typeClass;
	}

	/**
	 * @param typeClass
			 *          the typeClass to set
	 */
	public void setTypeClass(Class<T> typeClass) {
		this.typeClass = typeClass;
	}

	/**
	 * @return the mDbRefr
	 */
	@SuppressWarnings("WeakerAccess")
	public synchronized IBaseDBReferencer getDbReferencer() {
		// This getter is synchronized, but setDbReferencer is not.
		return mDbRefr;
	}

	/**
	 * @param mDbRefr
			 *          the mDbRefr to set
	 */
	public void setDbReferencer(IBaseDBReferencer mDbRefr) {
		this.mDbRefr = mDbRefr;
	}


	/**
	 * Returns the sqlite strategy being used to handle conflicts
	 *
	 * @return The integer representation of the strategy
	 * @see SQLiteDatabase#CONFLICT_NONE
	 */
	protected int getConflictStrategy() {
		return mConflictStrategy;
	}

	/**
	 * Assigns the sqlite strategy being used to handle conflicts
	 *
	 * @param mConflictStrategy The integer representation of the strategy
	 * @see SQLiteDatabase#CONFLICT_NONE
	 */
	protected void setConflictStrategy(int mConflictStrategy) {
		this.mConflictStrategy = mConflictStrategy;
	}

}

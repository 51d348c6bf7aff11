package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber;

/**
 * Abstract class that handles the definition of database tables and the creating and
 * upgrading of the database
 */
public abstract class ADbHelper extends SQLiteOpenHelper implements IDBHelper {

    public ADbHelper(Context aContext, String aName,
	                 SQLiteDatabase.CursorFactory aFactory, int aVersion) {
	    super(aContext, aName, aFactory, aVersion);
    }


	/* (non-Javadoc)
	 * @see uk.co.dalsanor.imagitechlibrary.IDBHelper#reset()
	 */
	@Override
	public void reset() {
		// Both steps share one writable handle, and dropping comes first so creation always starts
		// from a schema without these tables.
		SQLiteDatabase aDatabase = getWritableDatabase();
		dropAllTables(aDatabase);
		createAllTables(aDatabase);
	}

    protected abstract void dropAllTables(SQLiteDatabase aDatabase);


    protected abstract void createAllTables(SQLiteDatabase aDatabase);


	/**
	 * Used for logging
	 * @see #onOpen(SQLiteDatabase)
	 */
	@Override public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Logs only after the framework's own open handling has run.
		Timber.d("onOpen called on " +
		           getDatabaseName());
	}

}

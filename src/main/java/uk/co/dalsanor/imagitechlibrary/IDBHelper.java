package uk.co.dalsanor.imagitechlibrary;

import android.database.sqlite.SQLiteDatabase;

/**
 * ADbHelper implements reset as dropping all tables, then creating them all.
 */
public interface IDBHelper {
	/**
	 * Called when the database is created
	 * @param aDatabase The database to be used for creating the tables
	 */
	void onCreate(SQLiteDatabase aDatabase);
	
    /**
     * Drops + Creates all tables
     */
    void reset();

}

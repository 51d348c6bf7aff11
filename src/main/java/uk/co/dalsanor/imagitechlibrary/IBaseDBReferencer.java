package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * ADbTable asks for a database on every operation, and addItem throws SQLiteException if the
 * writable one is null.
 */
public interface IBaseDBReferencer {

    /**
     * Convenience function that gets the writable database. Can be overridden to change its behaviour
     *
     * @return The writable database
     */
    SQLiteDatabase getWritableDatabase();


    /**
     * Convenience function that gets the readable database. Can be overridden to change its behaviour
     *
     * @return The readable database
     */
    SQLiteDatabase getReadableDatabase();

    /**
     * Returns the Context associated with this Database Referencer
     *
     * @return The context
     */
    Context getContext();

}

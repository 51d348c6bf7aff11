/*
 * Declares the operations of a SQLite table holding items of type T. They cover creating and
 * dropping the table, adding, updating, fetching and removing items by id or by name, and picking
 * random items. There are also general queries that return a Cursor, and conversions between
 * cursor rows, items and ContentValues.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public interface IDbTable<T extends UniquelyIdentifiable> {

    String getTableName();

    long addItem(T item);
    long addItem(T item, SQLiteDatabase db);

    void addItems(List<T> list) throws Exception;

    int updateItem(T item);
    int updateItem(T item, SQLiteDatabase db);

    T getItem(long id);

    T getItem(String name);

    int removeItem(String name);
    int removeItem(long id);

    List<T> getRandomList(int maxNum);

    Cursor queryRandom(String selection, String[] selectionArgs, int maxNum);

    Cursor query(boolean distinct, String selection, String[] selectionArgs, String[] columnsToReturn, String groupBy, String having, String orderBy, String limit);

    Cursor query(String selection, String[] selectionArgs, String[] columnsToReturn, String groupBy, String having, String orderBy, String limit);

    Cursor query(String selection, String[] selectionArgs, String[] columnsToReturn);


    Cursor initialiseCursor(Cursor cursor);

    T constructItem(Cursor cursor);

    /**
     * Takes the ContentValues to fill and also returns one, so a caller can pass a fresh or partly
     * filled instance and chain the result.
     */
    ContentValues inputAllContentValues(T item, ContentValues values);

    List<T> convertCursorToList(Cursor cursor);

    void createTable(SQLiteDatabase db);

    void removeTable(SQLiteDatabase db);

}

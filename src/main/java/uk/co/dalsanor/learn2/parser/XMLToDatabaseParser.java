package uk.co.dalsanor.learn2.parser;

import android.content.Context;

import java.util.List;

import uk.co.dalsanor.imagitechlibrary.ADbHelper;
import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;
import uk.co.dalsanor.parsnip.parser.XMLParser;
import uk.co.dalsanor.parsnip.parser.XMLRoot;

/**
 * XML Parser base class used to parse the incoming XML into a database.
 */
public abstract class XMLToDatabaseParser<T extends XMLRoot, D extends ADbHelper> extends XMLParser<T> {

    protected D mDb;

    public XMLToDatabaseParser(Context context, Class<T> clasz, D db) {
        super(context, clasz);

        this.mDb = db;
    }

    /**
     * Drops and recreates the table before inserting, so existing rows are discarded rather than
     * merged.
     */
    protected static <T extends UniquelyIdentifiable> void resetAndAddItems(List<T> itemList, IDbTable<T> table) throws
            Exception {
        table.removeTable(null);
        table.createTable(null);

        table.addItems(itemList);
    }

    @Override
    public void process() throws Exception {
        // The database is closed after readFile, parseFile and onPostParse, even if one of them
        // throws.
        try {
            super.process();
        } finally {
            mDb.close();
        }
    }

    /**
     * @return the db
     */
    public D getDb() {
        return mDb;
    }

    /**
     * @param db the db to set
     */
    public void setDb(D db) {
        this.mDb = db;
    }
}

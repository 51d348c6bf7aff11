package uk.co.dalsanor.imagitechlibrary;

/**
 * An item that a table can find by a unique key: the value of its table-key column.
 */
public interface UniquelyIdentifiable {

    String getUniqueID();
}

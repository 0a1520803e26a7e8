// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm.internal;

/** Column indexes of a class as seen by the generated proxies; not supported by the stand-in. */
public abstract class ColumnInfo {

    protected ColumnInfo(int columnCount) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    protected final long addColumnDetails(String columnName, OsObjectSchemaInfo objectSchemaInfo) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}

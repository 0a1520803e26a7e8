// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm.internal;

/** A native table as seen by the generated proxies; not supported by the stand-in. */
public class Table {

    public static final long NO_MATCH = -1;

    /**
     * Each method of this stub throws UnsupportedOperationException, unlike Realm's Table, which
     * reads and writes the native table, so any proxy call that reaches one of them fails at once.
     */
    public String getName() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public long getNativePtr() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public long getPrimaryKey() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public long findFirstLong(long columnIndex, long value) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public Row getUncheckedRow(long index) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setBoolean(long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setLink(long columnIndex, long rowIndex, long value, boolean isDefault) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static long nativeFindFirstInt(long nativeTablePtr, long columnIndex, long value) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static void nativeSetBoolean(long nativeTablePtr, long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static void nativeSetLink(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static void nativeNullifyLink(long nativeTablePtr, long columnIndex, long rowIndex) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    /**
     * Realm throws RealmPrimaryKeyConstraintException naming the duplicate value here; this stub
     * throws UnsupportedOperationException instead.
     */
    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }
}

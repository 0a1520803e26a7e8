// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm.internal;

/** Native object creation as seen by the generated proxies; not supported by the stand-in. */
public class OsObject {

    public static long createRowWithPrimaryKey(Table table, Object primaryKeyValue) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }
}

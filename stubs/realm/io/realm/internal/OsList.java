// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm.internal;

/** A native list as seen by the generated proxies; not supported by the stand-in. */
public class OsList {

    public OsList(Row row, long columnIndex) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void addRow(long rowIndex) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void removeAll() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }
}

// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm;

import io.realm.internal.ColumnInfo;

/** Schema access used by the generated proxies; not supported by the stand-in. */
public abstract class RealmSchema {

    RealmSchema() {
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }
}

// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

/** State of a generated proxy; not supported by the stand-in. */
public final class ProxyState<E extends RealmModel> {

    /**
     * The constructor already throws, so no instance can exist, and every getter and setter below
     * throws too. In Realm, ProxyState holds the Realm, row, default-value flag and excluded
     * fields that these accessors return.
     */
    public ProxyState(E model) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public BaseRealm getRealm$realm() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setRealm$realm(BaseRealm realm) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public Row getRow$realm() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setRow$realm(Row row) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public boolean getAcceptDefaultValue$realm() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setAcceptDefaultValue$realm(boolean acceptDefaultValue) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public List<String> getExcludeFields$realm() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setExcludeFields$realm(List<String> excludeFields) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public boolean isUnderConstruction() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public void setConstructionFinished() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }
}

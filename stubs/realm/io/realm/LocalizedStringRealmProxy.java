// Stand-in for Realm (in-memory, not the real engine): only the static members OrganizationRealmProxy calls; never used by the stand-in.
package io.realm;

import android.util.JsonReader;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;

import java.io.IOException;
import java.util.Map;

import md.sg.android.model.LocalizedString;

import org.json.JSONException;
import org.json.JSONObject;

/** Generated-proxy helpers for LocalizedString; not supported by the stand-in. */
public class LocalizedStringRealmProxy {

    private LocalizedStringRealmProxy() {
    }

    /**
     * Every static method in this stub throws UnsupportedOperationException. The Realm-generated
     * proxy of the same name actually builds, copies, inserts or detaches LocalizedString objects,
     * so any call here fails at run time instead.
     */
    public static LocalizedString createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static LocalizedString createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static LocalizedString copyOrUpdate(Realm realm, LocalizedString object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static long insert(Realm realm, LocalizedString object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static long insertOrUpdate(Realm realm, LocalizedString object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static LocalizedString createDetachedCopy(LocalizedString realmObject, int currentDepth, int maxDepth,
                                            Map<RealmModel, CacheData<RealmModel>> cache) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }
}

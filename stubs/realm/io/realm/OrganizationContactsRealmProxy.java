// Stand-in for Realm (in-memory, not the real engine): only the static members OrganizationRealmProxy calls; never used by the stand-in.
package io.realm;

import android.util.JsonReader;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;

import java.io.IOException;
import java.util.Map;

import md.sg.android.model.OrganizationContacts;

import org.json.JSONException;
import org.json.JSONObject;

/** Generated-proxy helpers for OrganizationContacts; not supported by the stand-in. */
public class OrganizationContactsRealmProxy {

    private OrganizationContactsRealmProxy() {
    }

    /**
     * Every static method in this stub throws UnsupportedOperationException. The Realm-generated
     * proxy actually creates, copies, inserts or detaches OrganizationContacts objects, so any
     * call reaching this class fails at run time.
     */
    public static OrganizationContacts createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static OrganizationContacts createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static OrganizationContacts copyOrUpdate(Realm realm, OrganizationContacts object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static long insert(Realm realm, OrganizationContacts object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static long insertOrUpdate(Realm realm, OrganizationContacts object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    public static OrganizationContacts createDetachedCopy(OrganizationContacts realmObject, int currentDepth, int maxDepth,
                                            Map<RealmModel, CacheData<RealmModel>> cache) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }
}

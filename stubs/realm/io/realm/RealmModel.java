// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

/** Marker interface of model classes. */
public interface RealmModel {
}

// Accessor interface of the Realm model md.sg.android.model.RealmInt (the form Realm's annotation processor generates).
package io.realm;

/** The realmGet$/realmSet$ accessors that {@code md.sg.android.model.RealmInt} implements. */
public interface RealmIntRealmProxyInterface {
    int realmGet$value();

    void realmSet$value(int value);
}

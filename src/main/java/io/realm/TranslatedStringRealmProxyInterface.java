// Accessor interface of the Realm model md.sg.android.model.TranslatedString (the form Realm's annotation processor generates).
package io.realm;

/** The realmGet$/realmSet$ accessors that {@code md.sg.android.model.TranslatedString} implements. */
public interface TranslatedStringRealmProxyInterface {
    String realmGet$locale();

    void realmSet$locale(String value);

    String realmGet$value();

    void realmSet$value(String value);
}

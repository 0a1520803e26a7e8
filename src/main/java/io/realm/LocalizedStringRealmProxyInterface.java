// Accessor interface of the Realm model md.sg.android.model.LocalizedString (the form Realm's annotation processor generates).
package io.realm;

import md.sg.android.model.TranslatedString;

/** The realmGet$/realmSet$ accessors that {@code md.sg.android.model.LocalizedString} implements. */
public interface LocalizedStringRealmProxyInterface {
    RealmList<TranslatedString> realmGet$translations();

    void realmSet$translations(RealmList<TranslatedString> value);
}

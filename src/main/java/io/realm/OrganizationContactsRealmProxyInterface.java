// Accessor interface of the Realm model md.sg.android.model.OrganizationContacts (the form Realm's annotation processor generates).
package io.realm;

import md.sg.android.model.LocalizedString;

/** The realmGet$/realmSet$ accessors that {@code md.sg.android.model.OrganizationContacts} implements. */
public interface OrganizationContactsRealmProxyInterface {
    LocalizedString realmGet$address();

    void realmSet$address(LocalizedString value);

    String realmGet$phone();

    void realmSet$phone(String value);

    String realmGet$email();

    void realmSet$email(String value);

    LocalizedString realmGet$web();

    void realmSet$web(LocalizedString value);

    String realmGet$facebook();

    void realmSet$facebook(String value);
}

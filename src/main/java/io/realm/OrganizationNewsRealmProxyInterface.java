// Accessor interface of the Realm model md.sg.android.model.OrganizationNews (the form Realm's annotation processor generates).
package io.realm;

import java.util.Date;

import md.sg.android.model.LocalizedString;

/** The realmGet$/realmSet$ accessors that {@code md.sg.android.model.OrganizationNews} implements. */
public interface OrganizationNewsRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long value);

    Date realmGet$date();

    void realmSet$date(Date value);

    LocalizedString realmGet$title();

    void realmSet$title(LocalizedString value);

    LocalizedString realmGet$subtitle();

    void realmSet$subtitle(LocalizedString value);

    LocalizedString realmGet$markdown();

    void realmSet$markdown(LocalizedString value);
}

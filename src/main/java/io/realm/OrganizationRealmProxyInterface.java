// Accessor interface of the Realm model md.sg.android.model.Organization (the form Realm's annotation processor generates).
package io.realm;

import md.sg.android.model.LocalizedString;
import md.sg.android.model.OrganizationContacts;
import md.sg.android.model.OrganizationNews;
import md.sg.android.model.RealmInt;

/** The realmGet$/realmSet$ accessors that {@code md.sg.android.model.Organization} implements. */
public interface OrganizationRealmProxyInterface {
    /**
     * Each realmGet$/realmSet$ pair reads and writes one field of the Organization model, named by
     * the part after the dollar sign, so cover_url_string keeps its underscores.
     */
    long realmGet$id();

    void realmSet$id(long value);

    /**
     * ready is a boxed Boolean, so it can be read or stored as null as well as true or false.
     */
    Boolean realmGet$ready();

    void realmSet$ready(Boolean value);

    String realmGet$name();

    void realmSet$name(String value);

    String realmGet$cover_url_string();

    void realmSet$cover_url_string(String value);

    String realmGet$logo_url_string();

    void realmSet$logo_url_string(String value);

    /**
     * specialization and the other LocalizedString fields link to an object whose translations
     * list holds TranslatedString locale and value pairs.
     */
    LocalizedString realmGet$specialization();

    void realmSet$specialization(LocalizedString value);

    LocalizedString realmGet$discount();

    void realmSet$discount(LocalizedString value);

    RealmList<OrganizationNews> realmGet$news();

    void realmSet$news(RealmList<OrganizationNews> value);

    LocalizedString realmGet$about();

    void realmSet$about(LocalizedString value);

    OrganizationContacts realmGet$contacts();

    void realmSet$contacts(OrganizationContacts value);

    LocalizedString realmGet$working_hours();

    void realmSet$working_hours(LocalizedString value);

    LocalizedString realmGet$tags();

    void realmSet$tags(LocalizedString value);

    /**
     * recommendations and employees are lists of ints, each int wrapped in a RealmInt object with
     * a single value field.
     */
    RealmList<RealmInt> realmGet$recommendations();

    void realmSet$recommendations(RealmList<RealmInt> value);

    RealmList<RealmInt> realmGet$employees();

    void realmSet$employees(RealmList<RealmInt> value);
}

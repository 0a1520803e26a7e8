/*
 * Realm model for an organization's contact details. Address and web are localized texts, while
 * phone, email and facebook are plain strings. Getters go through the realmGet$ accessors. Only
 * the address has a public setter, so the other fields are filled by Realm or through realmSet$
 * calls.
 */
package md.sg.android.model;

import io.realm.OrganizationContactsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Data model class for OrganizationContacts
 */
public class OrganizationContacts extends RealmObject implements OrganizationContactsRealmProxyInterface {
    private LocalizedString address;
    private String phone;
    private String email;
    private LocalizedString web;
    private String facebook;

    /**
     * Only injects the Realm context on a proxy and sets no defaults, so every field of a new
     * unmanaged instance starts null.
     */
    public OrganizationContacts() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public LocalizedString getAddress() {
        return realmGet$address();
    }

    public void setAddress(LocalizedString address) {
        this.realmSet$address(address);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public LocalizedString getWeb() {
        return realmGet$web();
    }

    public String getFacebook() {
        return realmGet$facebook();
    }

    @Override
    public String toString() {
        // String fields print in single quotes and localized ones through
        // LocalizedString.toString. A one-entry address prints like address=[Main St ], and an
        // unset phone as phone='null'.
        return "OrganizationContacts{" +
                "address=" + realmGet$address() +
                ", phone='" + realmGet$phone() + '\'' +
                ", email='" + realmGet$email() + '\'' +
                ", web=" + realmGet$web() +
                ", facebook='" + realmGet$facebook() + '\'' +
                '}';
    }

    /**
     * Plain field accessors backing the getters, which a managed proxy overrides.
     */
    @Override
    public LocalizedString realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$facebook() {
        return facebook;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public LocalizedString realmGet$web() {
        return web;
    }

    @Override
    public void realmSet$address(LocalizedString address) {
        this.address = address;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$facebook(String facebook) {
        this.facebook = facebook;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$web(LocalizedString web) {
        this.web = web;
    }
}

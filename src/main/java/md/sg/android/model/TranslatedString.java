/*
 * Stores, through Realm, a locale paired with a translated value, and neither may be null. The
 * public getters read through the realmGet$ accessors, so a Realm proxy subclass that overrides
 * them serves the stored values instead of these plain fields.
 */
package md.sg.android.model;

import io.realm.RealmObject;
import io.realm.TranslatedStringRealmProxyInterface;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

public class TranslatedString extends RealmObject implements TranslatedStringRealmProxyInterface {

    /**
     * These field-name constants are for use in Realm queries, so they must stay equal to the
     * field names below.
     */
    public static final String LOCALE = "locale";
    @Required private String locale;

    public static final String VALUE = "value";
    @Required private String value;

    /**
     * A proxy instance first gets its Realm object context injected.
     */
    public TranslatedString() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getLocale() {
        return realmGet$locale();
    }

    public String getValue() {
        return realmGet$value();
    }

    @Override
    public String toString() {
        return "{" +
        "locale = " + realmGet$locale() +
        ", value = '" + realmGet$value() + '\'' +
        '}';
    }

    @Override
    public String realmGet$locale() {
        return locale;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$locale(String locale) {
        this.locale = locale;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}

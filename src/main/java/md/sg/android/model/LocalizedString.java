/*
 * Realm model for one piece of text, held as a list of TranslatedString entries.
 */
package md.sg.android.model;

import io.realm.LocalizedStringRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Class represents localized string
 */
public class LocalizedString extends RealmObject implements LocalizedStringRealmProxyInterface {
    /**
     * Matches the translations field name.
     */
    public static final String TRANSLATIONS = "translations";
    private RealmList<TranslatedString> translations;

    /**
     * A proxy instance first gets its Realm context injected, and every new instance then starts
     * with an empty list rather than null.
     */
    public LocalizedString() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$translations(new RealmList<TranslatedString>());
    }

    public RealmList<TranslatedString> getTranslations() {
        return realmGet$translations();
    }

    @Override
    public String toString() {
        // Appends each entry's text plus a space inside brackets, so two entries a and b print as
        // [a b ].
        StringBuffer result=new StringBuffer();
        for (TranslatedString str: realmGet$translations()){
            result.append(str.toString()+" ");
        }
        return "["+result.toString()+"]";
    }

    @Override
    public RealmList<TranslatedString> realmGet$translations() {
        return translations;
    }

    @Override
    public void realmSet$translations(RealmList<TranslatedString> translations) {
        this.translations = translations;
    }
}

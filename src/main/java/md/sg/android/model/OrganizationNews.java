/*
 * Realm model for a single organization news item: a primary-key id, a required date, and
 * localized title, subtitle and markdown body. Every property has a public getter and setter, each
 * routed through the matching realmGet$ or realmSet$ accessor. The same calls therefore work on
 * unmanaged objects and on Realm-managed proxies. Organization keeps these items in its news list.
 */
package md.sg.android.model;

import io.realm.OrganizationNewsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Data model class for OrganizationNews
 */
public class OrganizationNews extends RealmObject implements OrganizationNewsRealmProxyInterface {
    /**
     * Names matching the fields below, one constant per field.
     */
    public static final String ID = "id";
    public static final String DATE = "date";
    public static final String TITLE = "title";
    public static final String SUBTITLE = "subtitle";
    public static final String MARKDOWN = "markdown";

    /**
     * Unique per stored news item, and a new instance starts at 0.
     */
    @PrimaryKey
    private long id;
    /**
     * Must be non-null when stored, and the constructor sets no default, so call setDate before
     * storing.
     */
    @Required
    private Date date;
    private LocalizedString title;
    private LocalizedString subtitle;
    private LocalizedString markdown;

    /**
     * Only injects the Realm context on a proxy, and all fields keep their Java defaults.
     */
    public OrganizationNews() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        this.realmSet$id(id);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        this.realmSet$date(date);
    }

    public LocalizedString getTitle() {
        return realmGet$title();
    }

    public void setTitle(LocalizedString title) {
        this.realmSet$title(title);
    }

    public LocalizedString getSubtitle() {
        return realmGet$subtitle();
    }

    public void setSubtitle(LocalizedString subtitle) {
        this.realmSet$subtitle(subtitle);
    }

    public LocalizedString getMarkdown() {
        return realmGet$markdown();
    }

    public void setMarkdown(LocalizedString markdown) {
        this.realmSet$markdown(markdown);
    }

    @Override
    public String toString() {
        // The date prints through Date.toString and localized fields through
        // LocalizedString.toString, so an unset title shows as null.
        return "\nOrganizationNews{" +
                "id = " + realmGet$id() +
                ", date = " + realmGet$date() +
                ", title = " + realmGet$title() +
                ", subtitle = " + realmGet$subtitle() +
                ", markdown =" + realmGet$markdown() +
                '}';
    }

    /**
     * Field accessors backing the getters and setters, which a managed proxy overrides.
     */
    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public LocalizedString realmGet$markdown() {
        return markdown;
    }

    @Override
    public LocalizedString realmGet$subtitle() {
        return subtitle;
    }

    @Override
    public LocalizedString realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$markdown(LocalizedString markdown) {
        this.markdown = markdown;
    }

    @Override
    public void realmSet$subtitle(LocalizedString subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void realmSet$title(LocalizedString title) {
        this.title = title;
    }
}

/*
 * Realm model of an organization. It holds identity, a readiness flag, name, image URLs, localized
 * descriptive texts, contacts, news and two lists of integers for recommendations and employees.
 * Getters read through the realmGet$ accessors, so a Realm proxy subclass overriding those
 * accessors supplies stored values instead of the plain fields. Only recommendations has a public
 * setter, and the other fields are written through realmSet$ methods. toString prints every field
 * over several lines, while toSummaryString keeps to id, ready and name.
 */
package md.sg.android.model;

import android.text.TextUtils;

import io.realm.OrganizationRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * Data model class for Organization
 */
public class Organization extends RealmObject implements OrganizationRealmProxyInterface {

    /**
     * String names matching the fields below, one per constant.
     */
    public static final String EMPLOYEES = "employees";
    public static final String NAME = "name";
    public static final String ABOUT = "about";
    public static final String SPECIALIZATION = "specialization";
    public static final String TAGS = "tags";
    public static final String ID = "id";
    public static final String READY = "ready";

    /**
     * Primary key, so two organizations with the same id map to one stored record.
     */
    @PrimaryKey
    private long id;
    /**
     * Required fields may not be null when stored. ready gets a default in the constructor, but
     * name has none and must be set before storing.
     */
    @Required
    private Boolean ready;
    @Required
    private String name;
    private String cover_url_string;
    private String logo_url_string;
    private LocalizedString specialization;
    private LocalizedString discount;
    private RealmList<OrganizationNews> news;
    private LocalizedString about;
    private OrganizationContacts contacts;
    private LocalizedString working_hours;
    private LocalizedString tags;
    /**
     * Lists of RealmInt wrappers, so plain integers can sit in RealmList fields.
     */
    private RealmList<RealmInt> recommendations;
    private RealmList<RealmInt> employees;

    /**
     * After injecting the Realm context on a proxy, sets ready to false so the required flag
     * starts non-null.
     */
    public Organization(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ready(false);
    }

    public long getId() {
        return realmGet$id();
    }

    public LocalizedString getSpecialization() {
        return realmGet$specialization();
    }

    public Boolean getReady() {
        return realmGet$ready();
    }

    public String getName() {
        return realmGet$name();
    }

    public LocalizedString getAbout() {
        return realmGet$about();
    }

    public LocalizedString getDiscount() {
        return realmGet$discount();
    }

    public String getCover_url_string() {
        return realmGet$cover_url_string();
    }

    public String getLogo_url_string() {
        return realmGet$logo_url_string();
    }

    public LocalizedString getWorking_hours() {
        return realmGet$working_hours();
    }

    public LocalizedString getTags() {
        return realmGet$tags();
    }

    public OrganizationContacts getContacts() {
        return realmGet$contacts();
    }

    public RealmList<OrganizationNews> getNews() {
        return realmGet$news();
    }

    public RealmList<RealmInt> getRecommendations() {
        return realmGet$recommendations();
    }

    public RealmList<RealmInt> getEmployees() {
        return realmGet$employees();
    }

    public void setRecommendations(RealmList<RealmInt> recommendations) {
        this.realmSet$recommendations(recommendations);
    }

    /**
     * Joins each RealmInt's decimal value with a comma and space, so values 3 and 7 give [3, 7]. A
     * null list gives null, which toString prints as the word null.
     */
    private String getRecommendationsAsString(){
        return realmGet$recommendations()!=null?"["+ TextUtils.join(", ", realmGet$recommendations())+"]":null;
    }

    /**
     * Same format as getRecommendationsAsString, applied to employees.
     */
    private String getEmployeeAsString(){
        return realmGet$employees()!=null?"["+TextUtils.join(", ", realmGet$employees())+"]":null;
    }

    @Override
    public String toString() {
        // Nested LocalizedString and OrganizationContacts values print through their own toString,
        // and news gets an extra pair of brackets around whatever the list prints.
        return "\nOrganization {\n" +
                "id = " + realmGet$id() + ",\n" +
                "ready = " + realmGet$ready() + ",\n" +
                "name = " + realmGet$name() + ",\n" +
                "coverUrl = " + realmGet$cover_url_string() + ",\n" +
                "logoUrl = " + realmGet$logo_url_string() + ",\n" +
                "specialization = " + realmGet$specialization() + ",\n" +
                "discount = " + realmGet$discount() + ",\n" +
                "news = [" + realmGet$news() + "]" + ",\n" +
                "about = " + realmGet$about() + ",\n" +
                "contacts = " + realmGet$contacts() + ",\n" +
                "workingHours = " + realmGet$working_hours() + ",\n" +
                "tags = " + realmGet$tags() + ",\n"+
                "recommendations = " + getRecommendationsAsString() + ",\n" +
                "employees = " + getEmployeeAsString() + "\n" +
                "\n}";
    }

    /**
     * Single-line form: id 5, ready true and name Alpha print as a newline then Organization {id =
     * 5,ready = true, name = Alpha}.
     */
    public String toSummaryString(){
        return "\nOrganization {" +
                "id = " + realmGet$id() + "," +
                "ready = " + realmGet$ready() + ", "+
                "name = " + realmGet$name() +
                "}";
    }

    /**
     * The realmGet$ and realmSet$ pairs below read and write the plain fields to implement the
     * proxy interface. For a managed object, the proxy's overrides take their place.
     */
    @Override
    public LocalizedString realmGet$about() {
        return about;
    }

    @Override
    public OrganizationContacts realmGet$contacts() {
        return contacts;
    }

    @Override
    public String realmGet$cover_url_string() {
        return cover_url_string;
    }

    @Override
    public LocalizedString realmGet$discount() {
        return discount;
    }

    @Override
    public RealmList<RealmInt> realmGet$employees() {
        return employees;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$logo_url_string() {
        return logo_url_string;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public RealmList<OrganizationNews> realmGet$news() {
        return news;
    }

    @Override
    public Boolean realmGet$ready() {
        return ready;
    }

    @Override
    public RealmList<RealmInt> realmGet$recommendations() {
        return recommendations;
    }

    @Override
    public LocalizedString realmGet$specialization() {
        return specialization;
    }

    @Override
    public LocalizedString realmGet$tags() {
        return tags;
    }

    @Override
    public LocalizedString realmGet$working_hours() {
        return working_hours;
    }

    @Override
    public void realmSet$about(LocalizedString about) {
        this.about = about;
    }

    @Override
    public void realmSet$contacts(OrganizationContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void realmSet$cover_url_string(String cover_url_string) {
        this.cover_url_string = cover_url_string;
    }

    @Override
    public void realmSet$discount(LocalizedString discount) {
        this.discount = discount;
    }

    @Override
    public void realmSet$employees(RealmList<RealmInt> employees) {
        this.employees = employees;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$logo_url_string(String logo_url_string) {
        this.logo_url_string = logo_url_string;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$news(RealmList<OrganizationNews> news) {
        this.news = news;
    }

    @Override
    public void realmSet$ready(Boolean ready) {
        this.ready = ready;
    }

    @Override
    public void realmSet$recommendations(RealmList<RealmInt> recommendations) {
        this.recommendations = recommendations;
    }

    @Override
    public void realmSet$specialization(LocalizedString specialization) {
        this.specialization = specialization;
    }

    @Override
    public void realmSet$tags(LocalizedString tags) {
        this.tags = tags;
    }

    @Override
    public void realmSet$working_hours(LocalizedString working_hours) {
        this.working_hours = working_hours;
    }
}

/*
 * Maps the Organization model onto a Realm table. Each instance wraps a ProxyState that holds a
 * Realm and a Row, and its realmGet$/realmSet$ accessors read and write the row's columns through
 * the indices kept in OrganizationColumnInfo. The static helpers bring data in from several
 * sources: JSON objects or streams, deep copies of unmanaged graphs (copyOrUpdate, copy, update),
 * or direct native table writes (insert, insertOrUpdate). Each of these threads an identity cache
 * through nested calls, so a linked object reached twice ends up as one row. createDetachedCopy
 * takes data back out into unmanaged Organization objects down to a depth limit. Setters behave
 * differently while a proxy is under construction than after it.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import md.sg.android.model.LocalizedString;
import md.sg.android.model.Organization;
import md.sg.android.model.OrganizationContacts;
import md.sg.android.model.OrganizationNews;
import md.sg.android.model.RealmInt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of Organization. Every realmGet$/realmSet$ override here reads or writes the
 * backing Row through proxyState instead of the inherited fields. The static members below create,
 * copy, insert and detach whole Organization graphs.
 */
public class OrganizationRealmProxy extends Organization
    implements RealmObjectProxy, OrganizationRealmProxyInterface {

    /**
     * Holds the column index for each persisted property, resolved from the open Realm's schema,
     * so accessors can index the row without looking up names. The fourteen index fields follow
     * the same order as the schema builder and FIELD_NAMES. A new property has to be added here,
     * in the copy method, in the schema builder and in the field list.
     */
    static final class OrganizationColumnInfo extends ColumnInfo {
        long idIndex;
        long readyIndex;
        long nameIndex;
        long cover_url_stringIndex;
        long logo_url_stringIndex;
        long specializationIndex;
        long discountIndex;
        long newsIndex;
        long aboutIndex;
        long contactsIndex;
        long working_hoursIndex;
        long tagsIndex;
        long recommendationsIndex;
        long employeesIndex;

        OrganizationColumnInfo(OsSchemaInfo schemaInfo) {
            // Fourteen is the number of columns registered by the addColumnDetails calls that
            // follow; the base class is given that count before they run.
            super(14);
            // The name looked up here must equal the one given to OsObjectSchemaInfo.Builder in
            // createExpectedObjectSchemaInfo; otherwise the indices below would be resolved
            // against another class.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Organization");
            this.idIndex = addColumnDetails("id", objectSchemaInfo);
            this.readyIndex = addColumnDetails("ready", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", objectSchemaInfo);
            this.cover_url_stringIndex = addColumnDetails("cover_url_string", objectSchemaInfo);
            this.logo_url_stringIndex = addColumnDetails("logo_url_string", objectSchemaInfo);
            this.specializationIndex = addColumnDetails("specialization", objectSchemaInfo);
            this.discountIndex = addColumnDetails("discount", objectSchemaInfo);
            this.newsIndex = addColumnDetails("news", objectSchemaInfo);
            this.aboutIndex = addColumnDetails("about", objectSchemaInfo);
            this.contactsIndex = addColumnDetails("contacts", objectSchemaInfo);
            this.working_hoursIndex = addColumnDetails("working_hours", objectSchemaInfo);
            this.tagsIndex = addColumnDetails("tags", objectSchemaInfo);
            this.recommendationsIndex = addColumnDetails("recommendations", objectSchemaInfo);
            this.employeesIndex = addColumnDetails("employees", objectSchemaInfo);
        }

        /**
         * Builds a copy of another column info. The base constructor takes the source and the
         * mutable flag, then copy(src, this) transfers the fourteen indices into the new instance.
         */
        OrganizationColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new OrganizationColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final OrganizationColumnInfo src = (OrganizationColumnInfo) rawSrc;
            final OrganizationColumnInfo dst = (OrganizationColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.readyIndex = src.readyIndex;
            dst.nameIndex = src.nameIndex;
            dst.cover_url_stringIndex = src.cover_url_stringIndex;
            dst.logo_url_stringIndex = src.logo_url_stringIndex;
            dst.specializationIndex = src.specializationIndex;
            dst.discountIndex = src.discountIndex;
            dst.newsIndex = src.newsIndex;
            dst.aboutIndex = src.aboutIndex;
            dst.contactsIndex = src.contactsIndex;
            dst.working_hoursIndex = src.working_hoursIndex;
            dst.tagsIndex = src.tagsIndex;
            dst.recommendationsIndex = src.recommendationsIndex;
            dst.employeesIndex = src.employeesIndex;
        }
    }

    /**
     * columnInfo and proxyState are assigned only in realm$injectObjectContext. Every accessor
     * dereferences them, so a proxy used before injection throws NullPointerException.
     */
    private OrganizationColumnInfo columnInfo;
    private ProxyState<Organization> proxyState;
    /**
     * Lazily built list wrappers, one per list property. Repeated getter calls on the same proxy
     * return the same RealmList instance instead of building a new wrapper each time.
     */
    private RealmList<OrganizationNews> newsRealmList;
    private RealmList<RealmInt> recommendationsRealmList;
    private RealmList<RealmInt> employeesRealmList;
    /**
     * Built once when the class loads and returned by getExpectedObjectSchemaInfo. It describes
     * the table shape this proxy expects, in the same column order as OrganizationColumnInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Package-private, so proxies are created by the helpers in this package after they have
     * filled the shared object context. proxyState is assigned only in realm$injectObjectContext,
     * so that method must already have run on this instance when this line executes. Marking
     * construction finished makes later setter calls take their validating path instead of the
     * default-value path.
     */
    OrganizationRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call finds proxyState already present and keeps the original binding, so
        // re-injection cannot move a proxy to another row.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (OrganizationColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Organization>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public long realmGet$id() {
        // The Realm's own validity check runs before the row is read, the same order every
        // accessor in this class follows.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    public void realmSet$id(long value) {
        // While under construction the id write is dropped. The key has already been handed to
        // createObjectInternal when the row was created, as createOrUpdateUsingJsonObject and copy
        // do.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // After construction the id cannot change. The Realm is still checked first, so an invalid
        // Realm reports that problem instead of the primary-key message.
        proxyState.getRealm$realm().checkIfValid();
        // Primary key field 'id' cannot be changed after object was created.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }
    /**
     * The row's boolean is boxed on the way out, so this getter never returns null even though its
     * declared type is Boolean.
     */
    public Boolean realmGet$ready() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.readyIndex);
    }

    /**
     * Scalar setter pattern. During construction a value is written only when the object context
     * accepted defaults, and it goes through the Table with a trailing true flag. Afterwards the
     * Realm is checked and the value goes through the Row. ready is required in the schema, so
     * null is rejected with IllegalArgumentException on both paths.
     */
    public void realmSet$ready(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, as when copyOrUpdate or createOrUpdateUsingJsonObject
            // wrap an existing row, construction-time writes are ignored so stored data is not
            // replaced by default values.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ready' to null.");
            }
            // Writes by table and row index rather than through the Row. This construction path is
            // kept apart from the ordinary Row write used once the proxy is finished.
            row.getTable().setBoolean(columnInfo.readyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'ready' to null.");
        }
        proxyState.getRow$realm().setBoolean(columnInfo.readyIndex, value);
    }

    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Same two paths as realmSet$ready. name is a required string column, so null throws in either
     * mode instead of being stored.
     */
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            // An empty string is a value like any other here; only null is refused.
            row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
    }

    public String realmGet$cover_url_string() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.cover_url_stringIndex);
    }

    /**
     * cover_url_string is registered as not required. Unlike name, a null here clears the column
     * with setNull and returns instead of throwing, and an empty string stays distinct from null.
     */
    public void realmSet$cover_url_string(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Null during construction is still a default write and is skipped entirely when
                // acceptDefaultValue is false.
                row.getTable().setNull(columnInfo.cover_url_stringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.cover_url_stringIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cover_url_stringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.cover_url_stringIndex, value);
    }

    public String realmGet$logo_url_string() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.logo_url_stringIndex);
    }

    /**
     * Same nullable handling as realmSet$cover_url_string, applied to the logo column.
     */
    public void realmSet$logo_url_string(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.logo_url_stringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.logo_url_stringIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.logo_url_stringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.logo_url_stringIndex, value);
    }

    /**
     * Returns null when the link column is empty. Otherwise it resolves the linked row index into
     * a LocalizedString object of the same Realm, passing false and an empty exclude list to get.
     */
    public LocalizedString realmGet$specialization() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.specializationIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(LocalizedString.class, proxyState.getRow$realm().getLink(columnInfo.specializationIndex), false, Collections.<String>emptyList());
    }

    /**
     * Link setter; discount, about, contacts, working_hours and tags have the same shape. Under
     * construction it may copy an unmanaged value into the Realm before linking. After
     * construction it accepts only objects that are already managed, valid and from this very
     * Realm instance. Null unlinks in both modes.
     */
    public void realmSet$specialization(LocalizedString value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields named in the exclude list are left for the caller to fill.
            // createOrUpdateUsingJsonObject adds a link field here when its JSON contains that
            // key, so a construction-time default does not create an object the JSON would then
            // replace.
            if (proxyState.getExcludeFields$realm().contains("specialization")) {
                return;
            }

            // Only during construction is an unmanaged LocalizedString accepted. It is copied with
            // copyToRealm, and the copy, not the caller's object, becomes the link target.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.specializationIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                // Realm identity is compared by reference, so a value from any other Realm
                // instance is refused here.
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                // The link stores only the target's row index, read from the target proxy's own
                // Row.
                row.getTable().setLink(columnInfo.specializationIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.specializationIndex);
        } else {
            // Outside construction nothing is copied implicitly. An unmanaged or invalid object
            // fails this check, so callers must copy it into the Realm first.
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.specializationIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    public LocalizedString realmGet$discount() {
        // Same null-link handling as realmGet$specialization, reading the discount column.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.discountIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(LocalizedString.class, proxyState.getRow$realm().getLink(columnInfo.discountIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same rules as realmSet$specialization, for the discount column. The exclude-list key
     * 'discount' must match the string createOrUpdateUsingJsonObject adds.
     */
    public void realmSet$discount(LocalizedString value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("discount")) {
                return;
            }

            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.discountIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.discountIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.discountIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.discountIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * The first call wraps the row's link list in a RealmList and stores it in newsRealmList.
     * Later calls confirm the Realm is still valid and return that same wrapper, so all callers
     * share it.
     */
    public RealmList<OrganizationNews> realmGet$news() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (newsRealmList != null) {
            return newsRealmList;
        } else {
            // getLinkList gives the native list for this row's news column; the RealmList built on
            // it is typed to OrganizationNews.
            OsList osList = proxyState.getRow$realm().getLinkList(columnInfo.newsIndex);
            newsRealmList = new RealmList<OrganizationNews>(OrganizationNews.class, osList, proxyState.getRealm$realm());
            return newsRealmList;
        }
    }

    /**
     * List setter; recommendations and employees have the same shape. Unlike the link setters, the
     * construction branch has no final return. After optionally rebuilding the input, it falls
     * through to the common code, which always empties the stored list first, so null leaves the
     * list empty.
     */
    public void realmSet$news(RealmList<OrganizationNews> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("news")) {
                return;
            }
            // An unmanaged input list is replaced by a new list with the same elements, each
            // unmanaged one swapped for its copyToRealm result. For input [managed A, unmanaged B]
            // the result is [A, copy of B], and the caller's list is left untouched.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<OrganizationNews> original = value;
                value = new RealmList<OrganizationNews>();
                for (OrganizationNews item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getLinkList(columnInfo.newsIndex);
        // Removal runs before the elements are checked. If an element fails a check below, the
        // stored list has already lost its old rows and holds only the elements added before the
        // failing one.
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            // Each element must be managed, valid and from this Realm instance. Row indices are
            // appended in input order, and a repeated element is appended again as a repeated
            // entry.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // The list stores the linked object's row index, not the Java object.
            osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    public LocalizedString realmGet$about() {
        // Same null-link handling as realmGet$specialization, reading the about column.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.aboutIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(LocalizedString.class, proxyState.getRow$realm().getLink(columnInfo.aboutIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same construction and validation rules as realmSet$specialization, for the about column and
     * its 'about' exclude key.
     */
    public void realmSet$about(LocalizedString value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("about")) {
                return;
            }

            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.aboutIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.aboutIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.aboutIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.aboutIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Resolves the link to an OrganizationContacts object instead of LocalizedString; otherwise it
     * is the same as the other single-link getters.
     */
    public OrganizationContacts realmGet$contacts() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.contactsIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(OrganizationContacts.class, proxyState.getRow$realm().getLink(columnInfo.contactsIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same checks as the LocalizedString link setters. During construction an unmanaged
     * OrganizationContacts is copied into the Realm before it is linked.
     */
    public void realmSet$contacts(OrganizationContacts value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("contacts")) {
                return;
            }

            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.contactsIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.contactsIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.contactsIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.contactsIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    public LocalizedString realmGet$working_hours() {
        // Same null-link handling as realmGet$specialization, reading the working_hours column.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.working_hoursIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(LocalizedString.class, proxyState.getRow$realm().getLink(columnInfo.working_hoursIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same rules as realmSet$specialization, applied to working_hours and its exclude key.
     */
    public void realmSet$working_hours(LocalizedString value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("working_hours")) {
                return;
            }

            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.working_hoursIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.working_hoursIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.working_hoursIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.working_hoursIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    public LocalizedString realmGet$tags() {
        // Same null-link handling as realmGet$specialization, reading the tags column.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.tagsIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(LocalizedString.class, proxyState.getRow$realm().getLink(columnInfo.tagsIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same rules as realmSet$specialization, applied to tags and its exclude key.
     */
    public void realmSet$tags(LocalizedString value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("tags")) {
                return;
            }

            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.tagsIndex);
            } else {
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.getTable().setLink(columnInfo.tagsIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.tagsIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.tagsIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same lazy caching as realmGet$news, over the recommendations link list of RealmInt rows.
     */
    public RealmList<RealmInt> realmGet$recommendations() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (recommendationsRealmList != null) {
            return recommendationsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getLinkList(columnInfo.recommendationsIndex);
            recommendationsRealmList = new RealmList<RealmInt>(RealmInt.class, osList, proxyState.getRealm$realm());
            return recommendationsRealmList;
        }
    }

    /**
     * Same construction-time rebuild and clear-then-append behaviour as realmSet$news, for
     * RealmInt elements in the recommendations column.
     */
    public void realmSet$recommendations(RealmList<RealmInt> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("recommendations")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RealmInt> original = value;
                value = new RealmList<RealmInt>();
                for (RealmInt item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getLinkList(columnInfo.recommendationsIndex);
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same lazy caching as realmGet$news, over the employees link list of RealmInt rows.
     */
    public RealmList<RealmInt> realmGet$employees() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (employeesRealmList != null) {
            return employeesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getLinkList(columnInfo.employeesIndex);
            employeesRealmList = new RealmList<RealmInt>(RealmInt.class, osList, proxyState.getRealm$realm());
            return employeesRealmList;
        }
    }

    /**
     * Same construction-time rebuild and clear-then-append behaviour as realmSet$news, for
     * RealmInt elements in the employees column.
     */
    public void realmSet$employees(RealmList<RealmInt> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("employees")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RealmInt> original = value;
                value = new RealmList<RealmInt>();
                for (RealmInt item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getLinkList(columnInfo.employeesIndex);
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Declares the expected schema. id is an INTEGER with the primary-key, indexed and required
     * flags set. ready and name are required, matching their setters' null checks, and the two URL
     * strings are nullable. There are five OBJECT links to LocalizedString, one to
     * OrganizationContacts, and three LIST properties.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Organization");
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("ready", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("cover_url_string", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("logo_url_string", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("specialization", RealmFieldType.OBJECT, "LocalizedString");
        builder.addPersistedLinkProperty("discount", RealmFieldType.OBJECT, "LocalizedString");
        builder.addPersistedLinkProperty("news", RealmFieldType.LIST, "OrganizationNews");
        builder.addPersistedLinkProperty("about", RealmFieldType.OBJECT, "LocalizedString");
        builder.addPersistedLinkProperty("contacts", RealmFieldType.OBJECT, "OrganizationContacts");
        builder.addPersistedLinkProperty("working_hours", RealmFieldType.OBJECT, "LocalizedString");
        builder.addPersistedLinkProperty("tags", RealmFieldType.OBJECT, "LocalizedString");
        builder.addPersistedLinkProperty("recommendations", RealmFieldType.LIST, "RealmInt");
        builder.addPersistedLinkProperty("employees", RealmFieldType.LIST, "RealmInt");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static OrganizationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new OrganizationColumnInfo(schemaInfo);
    }

    /**
     * The internal table name is the class name with the class_ prefix, so Organization maps to
     * class_Organization.
     */
    public static String getTableName() {
        return "class_Organization";
    }

    /**
     * Property names in the same order as the schema and column info. The list is wrapped
     * unmodifiable so callers of getFieldNames cannot change the shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> field_names = new ArrayList<String>();
        field_names.add("id");
        field_names.add("ready");
        field_names.add("name");
        field_names.add("cover_url_string");
        field_names.add("logo_url_string");
        field_names.add("specialization");
        field_names.add("discount");
        field_names.add("news");
        field_names.add("about");
        field_names.add("contacts");
        field_names.add("working_hours");
        field_names.add("tags");
        field_names.add("recommendations");
        field_names.add("employees");
        FIELD_NAMES = Collections.unmodifiableList(field_names);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed Organization from a JSONObject. With update set, an existing row
     * with the same id is wrapped and overwritten field by field; otherwise a new row is created
     * with the id as key. After that, only keys present in the JSON are applied, nested objects
     * are created or updated recursively, and arrays replace the stored lists. Construction
     * defaults are suppressed for link and list keys the JSON supplies.
     */
    @SuppressWarnings("cast")
    public static Organization createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nine is the number of link and list properties that may be added to this list below.
        final List<String> excludeFields = new ArrayList<String>(9);
        Organization obj = null;
        // With update, the id selects an existing row. A missing or JSON-null id leaves rowIndex
        // at NO_MATCH, because JSONObject.isNull is true for absent keys, and creation is
        // attempted instead.
        if (update) {
            Table table = realm.getTable(Organization.class);
            final long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The existing row is wrapped with acceptDefaultValue false and no excluded
                    // fields, so construction-time setters cannot overwrite stored values. The
                    // clear in finally keeps this context from reaching the next proxy even if
                    // construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Organization.class), false, Collections.<String> emptyList());
                    obj = new io.realm.OrganizationRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. Each link or list key present in the
        // JSON is excluded from construction defaults, because the code below sets it from the
        // JSON.
        if (obj == null) {
            if (json.has("specialization")) {
                excludeFields.add("specialization");
            }
            if (json.has("discount")) {
                excludeFields.add("discount");
            }
            if (json.has("news")) {
                excludeFields.add("news");
            }
            if (json.has("about")) {
                excludeFields.add("about");
            }
            if (json.has("contacts")) {
                excludeFields.add("contacts");
            }
            if (json.has("working_hours")) {
                excludeFields.add("working_hours");
            }
            if (json.has("tags")) {
                excludeFields.add("tags");
            }
            if (json.has("recommendations")) {
                excludeFields.add("recommendations");
            }
            if (json.has("employees")) {
                excludeFields.add("employees");
            }
            // A JSON null id is passed on as a null key. An absent id key raises
            // IllegalArgumentException; for example, update true with only a name key finds no row
            // and ends here.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.OrganizationRealmProxy) realm.createObjectInternal(Organization.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.OrganizationRealmProxy) realm.createObjectInternal(Organization.class, json.getLong("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        // From here the proxy is past construction, so each setter runs its validating path. A
        // JSON null for ready or name throws IllegalArgumentException, while a null URL string
        // clears the column. Absent keys leave the column as it was, which for an updated row
        // means its stored value.
        final OrganizationRealmProxyInterface objProxy = (OrganizationRealmProxyInterface) obj;
        if (json.has("ready")) {
            if (json.isNull("ready")) {
                objProxy.realmSet$ready(null);
            } else {
                objProxy.realmSet$ready((boolean) json.getBoolean("ready"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("cover_url_string")) {
            if (json.isNull("cover_url_string")) {
                objProxy.realmSet$cover_url_string(null);
            } else {
                objProxy.realmSet$cover_url_string((String) json.getString("cover_url_string"));
            }
        }
        if (json.has("logo_url_string")) {
            if (json.isNull("logo_url_string")) {
                objProxy.realmSet$logo_url_string(null);
            } else {
                objProxy.realmSet$logo_url_string((String) json.getString("logo_url_string"));
            }
        }
        if (json.has("specialization")) {
            if (json.isNull("specialization")) {
                objProxy.realmSet$specialization(null);
            } else {
                // The nested object is created or updated with the same update flag before being
                // linked; a non-object value under this key makes getJSONObject throw
                // JSONException.
                LocalizedString specializationObj = LocalizedStringRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("specialization"), update);
                objProxy.realmSet$specialization(specializationObj);
            }
        }
        if (json.has("discount")) {
            if (json.isNull("discount")) {
                objProxy.realmSet$discount(null);
            } else {
                LocalizedString discountObj = LocalizedStringRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("discount"), update);
                objProxy.realmSet$discount(discountObj);
            }
        }
        if (json.has("news")) {
            if (json.isNull("news")) {
                objProxy.realmSet$news(null);
            } else {
                // The list is emptied before appending, so the JSON array replaces it rather than
                // extending it. Each element must be a JSON object or getJSONObject throws
                // JSONException. An empty array and a JSON null both leave the list empty.
                objProxy.realmGet$news().clear();
                JSONArray array = json.getJSONArray("news");
                for (int i = 0; i < array.length(); i++) {
                    OrganizationNews item = OrganizationNewsRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$news().add(item);
                }
            }
        }
        if (json.has("about")) {
            if (json.isNull("about")) {
                objProxy.realmSet$about(null);
            } else {
                LocalizedString aboutObj = LocalizedStringRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("about"), update);
                objProxy.realmSet$about(aboutObj);
            }
        }
        if (json.has("contacts")) {
            if (json.isNull("contacts")) {
                objProxy.realmSet$contacts(null);
            } else {
                OrganizationContacts contactsObj = OrganizationContactsRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("contacts"), update);
                objProxy.realmSet$contacts(contactsObj);
            }
        }
        if (json.has("working_hours")) {
            if (json.isNull("working_hours")) {
                objProxy.realmSet$working_hours(null);
            } else {
                LocalizedString working_hoursObj = LocalizedStringRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("working_hours"), update);
                objProxy.realmSet$working_hours(working_hoursObj);
            }
        }
        if (json.has("tags")) {
            if (json.isNull("tags")) {
                objProxy.realmSet$tags(null);
            } else {
                LocalizedString tagsObj = LocalizedStringRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("tags"), update);
                objProxy.realmSet$tags(tagsObj);
            }
        }
        if (json.has("recommendations")) {
            if (json.isNull("recommendations")) {
                objProxy.realmSet$recommendations(null);
            } else {
                // Same replace-by-array handling as news; each element becomes a RealmInt through
                // its own proxy's JSON import.
                objProxy.realmGet$recommendations().clear();
                JSONArray array = json.getJSONArray("recommendations");
                for (int i = 0; i < array.length(); i++) {
                    RealmInt item = RealmIntRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$recommendations().add(item);
                }
            }
        }
        if (json.has("employees")) {
            if (json.isNull("employees")) {
                objProxy.realmSet$employees(null);
            } else {
                // Same replace-by-array handling as news, for the employees list.
                objProxy.realmGet$employees().clear();
                JSONArray array = json.getJSONArray("employees");
                for (int i = 0; i < array.length(); i++) {
                    RealmInt item = RealmIntRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$employees().add(item);
                }
            }
        }
        // The returned object is the managed proxy from whichever branch produced it.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged Organization and only then copies
     * it into the Realm with copyToRealm. Keys are handled in stream order and unknown keys are
     * skipped. Unlike the JSONObject variant there is no update flag and no exclude list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static Organization createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // obj is a plain Organization, not a proxy, so the setters called below are the model's
        // own and do none of this class's checks. Nothing is written to the Realm until the final
        // copyToRealm.
        Organization obj = new Organization();
        final OrganizationRealmProxyInterface objProxy = (OrganizationRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A null id is consumed before throwing so the reader does not stay positioned on
                // it. jsonHasPrimaryKey is set only after a real id value was read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    objProxy.realmSet$id((long) reader.nextLong());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("ready")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$ready(null);
                } else {
                    objProxy.realmSet$ready((boolean) reader.nextBoolean());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                } else {
                    objProxy.realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("cover_url_string")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$cover_url_string(null);
                } else {
                    objProxy.realmSet$cover_url_string((String) reader.nextString());
                }
            } else if (name.equals("logo_url_string")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$logo_url_string(null);
                } else {
                    objProxy.realmSet$logo_url_string((String) reader.nextString());
                }
            } else if (name.equals("specialization")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$specialization(null);
                } else {
                    // The reader sits at the start of the nested object here, and the nested call
                    // consumes that whole object before the loop reads the next name.
                    LocalizedString specializationObj = LocalizedStringRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$specialization(specializationObj);
                }
            } else if (name.equals("discount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$discount(null);
                } else {
                    LocalizedString discountObj = LocalizedStringRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$discount(discountObj);
                }
            } else if (name.equals("news")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$news(null);
                } else {
                    // A fresh unmanaged list is installed first and then filled element by element
                    // between beginArray and endArray; an empty array yields an empty list.
                    objProxy.realmSet$news(new RealmList<OrganizationNews>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        OrganizationNews item = OrganizationNewsRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$news().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("about")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$about(null);
                } else {
                    LocalizedString aboutObj = LocalizedStringRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$about(aboutObj);
                }
            } else if (name.equals("contacts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$contacts(null);
                } else {
                    OrganizationContacts contactsObj = OrganizationContactsRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$contacts(contactsObj);
                }
            } else if (name.equals("working_hours")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$working_hours(null);
                } else {
                    LocalizedString working_hoursObj = LocalizedStringRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$working_hours(working_hoursObj);
                }
            } else if (name.equals("tags")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$tags(null);
                } else {
                    LocalizedString tagsObj = LocalizedStringRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$tags(tagsObj);
                }
            } else if (name.equals("recommendations")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$recommendations(null);
                } else {
                    // Same array handling as news, producing RealmInt elements for
                    // recommendations.
                    objProxy.realmSet$recommendations(new RealmList<RealmInt>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmInt item = RealmIntRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$recommendations().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("employees")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$employees(null);
                } else {
                    // Same array handling as news, producing RealmInt elements for employees.
                    objProxy.realmSet$employees(new RealmList<RealmInt>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmInt item = RealmIntRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$employees().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // An unrecognized key has its whole value skipped, nested objects and arrays
                // included, so the next name is read correctly.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The id check waits until endObject, so a stream whose id comes last is still accepted. A
        // stream with no id at all is rejected only after its content has been read.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Turns an Organization into one managed by realm, either by overwriting the stored row with
     * the same id (update) or by creating a new row (copy). The cache maps each source object to
     * the proxy already made for it in this operation and is shared with every nested
     * copyOrUpdate.
     */
    public static Organization copyOrUpdate(Realm realm, Organization object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Managed objects bound to a Realm on another thread are refused outright.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // An object already managed by a Realm at this path is returned as is, without
            // copying. One from a Realm at a different path falls through and is copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A cache hit means this source was already handled in the same operation. Returning that
        // proxy is how cycles and shared references end up as a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Organization) cachedRealmObject;
        } else {
            Organization realmObject = null;
            boolean canUpdate = update;
            // With update requested, the source's id decides the path. A matching row is wrapped,
            // cached and overwritten by update; no match turns canUpdate off and copy creates a
            // new row. Example: with update true, a stored id 7 goes to update while an unstored
            // id 8 goes to copy.
            if (canUpdate) {
                Table table = realm.getTable(Organization.class);
                final long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = table.findFirstLong(pkColumnIndex, ((OrganizationRealmProxyInterface) object).realmGet$id());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Organization.class), false, Collections.<String>emptyList());
                        realmObject = new io.realm.OrganizationRealmProxy();
                        // The wrapped proxy is cached before update follows any link, so a link
                        // path leading back to object resolves to this row.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's id and fills it from the source. The new proxy is
     * cached before any link is followed, so a link path that leads back to newObject resolves to
     * this row instead of recursing without end.
     */
    public static Organization copy(Realm realm, Organization newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Organization) cachedRealmObject;
        } else {
            // acceptDefaultValue is false, so the new proxy ignores construction-time defaults and
            // every value comes from the explicit setter calls below.
            Organization realmObject = realm.createObjectInternal(Organization.class, ((OrganizationRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            OrganizationRealmProxyInterface realmObjectSource = (OrganizationRealmProxyInterface) newObject;
            OrganizationRealmProxyInterface realmObjectCopy = (OrganizationRealmProxyInterface) realmObject;
            // Scalars are copied through the proxy's validating setters, so a null ready or name
            // on the source throws IllegalArgumentException.
            realmObjectCopy.realmSet$ready(realmObjectSource.realmGet$ready());
            realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
            realmObjectCopy.realmSet$cover_url_string(realmObjectSource.realmGet$cover_url_string());
            realmObjectCopy.realmSet$logo_url_string(realmObjectSource.realmGet$logo_url_string());

            LocalizedString specializationObj = realmObjectSource.realmGet$specialization();
            if (specializationObj == null) {
                realmObjectCopy.realmSet$specialization(null);
            } else {
                // A linked object already handled in this operation is reused from the cache.
                // Otherwise copyOrUpdate processes it with the same update flag and may return an
                // object already managed by this Realm unchanged.
                LocalizedString cachespecialization = (LocalizedString) cache.get(specializationObj);
                if (cachespecialization != null) {
                    realmObjectCopy.realmSet$specialization(cachespecialization);
                } else {
                    realmObjectCopy.realmSet$specialization(LocalizedStringRealmProxy.copyOrUpdate(realm, specializationObj, update, cache));
                }
            }

            LocalizedString discountObj = realmObjectSource.realmGet$discount();
            if (discountObj == null) {
                realmObjectCopy.realmSet$discount(null);
            } else {
                LocalizedString cachediscount = (LocalizedString) cache.get(discountObj);
                if (cachediscount != null) {
                    realmObjectCopy.realmSet$discount(cachediscount);
                } else {
                    realmObjectCopy.realmSet$discount(LocalizedStringRealmProxy.copyOrUpdate(realm, discountObj, update, cache));
                }
            }

            RealmList<OrganizationNews> newsList = realmObjectSource.realmGet$news();
            // A null source list leaves the new row's list untouched. Otherwise the list is
            // cleared and refilled in source order, each element resolved through the cache or
            // copyOrUpdate.
            if (newsList != null) {
                RealmList<OrganizationNews> newsRealmList = realmObjectCopy.realmGet$news();
                newsRealmList.clear();
                for (int i = 0; i < newsList.size(); i++) {
                    OrganizationNews newsItem = newsList.get(i);
                    OrganizationNews cachenews = (OrganizationNews) cache.get(newsItem);
                    if (cachenews != null) {
                        newsRealmList.add(cachenews);
                    } else {
                        newsRealmList.add(OrganizationNewsRealmProxy.copyOrUpdate(realm, newsItem, update, cache));
                    }
                }
            }

            LocalizedString aboutObj = realmObjectSource.realmGet$about();
            if (aboutObj == null) {
                realmObjectCopy.realmSet$about(null);
            } else {
                LocalizedString cacheabout = (LocalizedString) cache.get(aboutObj);
                if (cacheabout != null) {
                    realmObjectCopy.realmSet$about(cacheabout);
                } else {
                    realmObjectCopy.realmSet$about(LocalizedStringRealmProxy.copyOrUpdate(realm, aboutObj, update, cache));
                }
            }

            OrganizationContacts contactsObj = realmObjectSource.realmGet$contacts();
            if (contactsObj == null) {
                realmObjectCopy.realmSet$contacts(null);
            } else {
                OrganizationContacts cachecontacts = (OrganizationContacts) cache.get(contactsObj);
                if (cachecontacts != null) {
                    realmObjectCopy.realmSet$contacts(cachecontacts);
                } else {
                    realmObjectCopy.realmSet$contacts(OrganizationContactsRealmProxy.copyOrUpdate(realm, contactsObj, update, cache));
                }
            }

            LocalizedString working_hoursObj = realmObjectSource.realmGet$working_hours();
            if (working_hoursObj == null) {
                realmObjectCopy.realmSet$working_hours(null);
            } else {
                LocalizedString cacheworking_hours = (LocalizedString) cache.get(working_hoursObj);
                if (cacheworking_hours != null) {
                    realmObjectCopy.realmSet$working_hours(cacheworking_hours);
                } else {
                    realmObjectCopy.realmSet$working_hours(LocalizedStringRealmProxy.copyOrUpdate(realm, working_hoursObj, update, cache));
                }
            }

            LocalizedString tagsObj = realmObjectSource.realmGet$tags();
            if (tagsObj == null) {
                realmObjectCopy.realmSet$tags(null);
            } else {
                LocalizedString cachetags = (LocalizedString) cache.get(tagsObj);
                if (cachetags != null) {
                    realmObjectCopy.realmSet$tags(cachetags);
                } else {
                    realmObjectCopy.realmSet$tags(LocalizedStringRealmProxy.copyOrUpdate(realm, tagsObj, update, cache));
                }
            }

            RealmList<RealmInt> recommendationsList = realmObjectSource.realmGet$recommendations();
            if (recommendationsList != null) {
                RealmList<RealmInt> recommendationsRealmList = realmObjectCopy.realmGet$recommendations();
                recommendationsRealmList.clear();
                for (int i = 0; i < recommendationsList.size(); i++) {
                    RealmInt recommendationsItem = recommendationsList.get(i);
                    RealmInt cacherecommendations = (RealmInt) cache.get(recommendationsItem);
                    if (cacherecommendations != null) {
                        recommendationsRealmList.add(cacherecommendations);
                    } else {
                        recommendationsRealmList.add(RealmIntRealmProxy.copyOrUpdate(realm, recommendationsItem, update, cache));
                    }
                }
            }

            RealmList<RealmInt> employeesList = realmObjectSource.realmGet$employees();
            if (employeesList != null) {
                RealmList<RealmInt> employeesRealmList = realmObjectCopy.realmGet$employees();
                employeesRealmList.clear();
                for (int i = 0; i < employeesList.size(); i++) {
                    RealmInt employeesItem = employeesList.get(i);
                    RealmInt cacheemployees = (RealmInt) cache.get(employeesItem);
                    if (cacheemployees != null) {
                        employeesRealmList.add(cacheemployees);
                    } else {
                        employeesRealmList.add(RealmIntRealmProxy.copyOrUpdate(realm, employeesItem, update, cache));
                    }
                }
            }

            return realmObject;
        }
    }

    /**
     * Writes one Organization straight to the native table and returns its row index, without
     * creating a proxy for it. The cache maps each model object to the row index it received and
     * is shared with nested inserts of linked objects.
     */
    public static long insert(Realm realm, Organization object, Map<RealmModel,Long> cache) {
        // An object already managed by a Realm at the same path is not rewritten; its existing row
        // index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Organization.class);
        long tableNativePtr = table.getNativePtr();
        // Column indices come from the Realm's schema for Organization, since the object passed in
        // may be unmanaged and have no column info of its own.
        OrganizationColumnInfo columnInfo = (OrganizationColumnInfo) realm.getSchema().getColumnInfo(Organization.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((OrganizationRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((OrganizationRealmProxyInterface) object).realmGet$id());
        }
        // Plain insert never reuses a row. A new row is created with the id as key, and an
        // existing row with the same id leads to the duplicate primary key exception.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((OrganizationRealmProxyInterface) object).realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before any link is followed, so a linked object that refers back
        // to this one receives this index instead of being inserted again.
        cache.put(object, rowIndex);
        // Null scalar values are skipped, leaving whatever the freshly created row holds for that
        // column.
        Boolean realmGet$ready = ((OrganizationRealmProxyInterface) object).realmGet$ready();
        if (realmGet$ready != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.readyIndex, rowIndex, realmGet$ready, false);
        }
        String realmGet$name = ((OrganizationRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$cover_url_string = ((OrganizationRealmProxyInterface) object).realmGet$cover_url_string();
        if (realmGet$cover_url_string != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cover_url_stringIndex, rowIndex, realmGet$cover_url_string, false);
        }
        String realmGet$logo_url_string = ((OrganizationRealmProxyInterface) object).realmGet$logo_url_string();
        if (realmGet$logo_url_string != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.logo_url_stringIndex, rowIndex, realmGet$logo_url_string, false);
        }

        LocalizedString specializationObj = ((OrganizationRealmProxyInterface) object).realmGet$specialization();
        if (specializationObj != null) {
            // A linked object already inserted in this operation supplies its row index from the
            // cache; otherwise it is inserted recursively and its new index is used. Example: if
            // specialization and discount are the same object, the first insert returns index r
            // and caches it, and the second link reuses r.
            Long cachespecialization = cache.get(specializationObj);
            if (cachespecialization == null) {
                cachespecialization = LocalizedStringRealmProxy.insert(realm, specializationObj, cache);
            }
            // Only a non-null link is written; a null link leaves the new row's link column empty.
            Table.nativeSetLink(tableNativePtr, columnInfo.specializationIndex, rowIndex, cachespecialization, false);
        }

        LocalizedString discountObj = ((OrganizationRealmProxyInterface) object).realmGet$discount();
        if (discountObj != null) {
            Long cachediscount = cache.get(discountObj);
            if (cachediscount == null) {
                cachediscount = LocalizedStringRealmProxy.insert(realm, discountObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.discountIndex, rowIndex, cachediscount, false);
        }

        RealmList<OrganizationNews> newsList = ((OrganizationRealmProxyInterface) object).realmGet$news();
        if (newsList != null) {
            // The list of a brand-new row starts empty, so items are appended without clearing; a
            // null source list leaves it empty.
            OsList newsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.newsIndex);
            for (OrganizationNews newsItem : newsList) {
                Long cacheItemIndexnews = cache.get(newsItem);
                if (cacheItemIndexnews == null) {
                    cacheItemIndexnews = OrganizationNewsRealmProxy.insert(realm, newsItem, cache);
                }
                // Each appended entry is a row index, so a repeated item in the source list
                // appears repeatedly in the stored list.
                newsOsList.addRow(cacheItemIndexnews);
            }
        }

        LocalizedString aboutObj = ((OrganizationRealmProxyInterface) object).realmGet$about();
        if (aboutObj != null) {
            Long cacheabout = cache.get(aboutObj);
            if (cacheabout == null) {
                cacheabout = LocalizedStringRealmProxy.insert(realm, aboutObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.aboutIndex, rowIndex, cacheabout, false);
        }

        OrganizationContacts contactsObj = ((OrganizationRealmProxyInterface) object).realmGet$contacts();
        if (contactsObj != null) {
            Long cachecontacts = cache.get(contactsObj);
            if (cachecontacts == null) {
                cachecontacts = OrganizationContactsRealmProxy.insert(realm, contactsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.contactsIndex, rowIndex, cachecontacts, false);
        }

        LocalizedString working_hoursObj = ((OrganizationRealmProxyInterface) object).realmGet$working_hours();
        if (working_hoursObj != null) {
            Long cacheworking_hours = cache.get(working_hoursObj);
            if (cacheworking_hours == null) {
                cacheworking_hours = LocalizedStringRealmProxy.insert(realm, working_hoursObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.working_hoursIndex, rowIndex, cacheworking_hours, false);
        }

        LocalizedString tagsObj = ((OrganizationRealmProxyInterface) object).realmGet$tags();
        if (tagsObj != null) {
            Long cachetags = cache.get(tagsObj);
            if (cachetags == null) {
                cachetags = LocalizedStringRealmProxy.insert(realm, tagsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.tagsIndex, rowIndex, cachetags, false);
        }

        RealmList<RealmInt> recommendationsList = ((OrganizationRealmProxyInterface) object).realmGet$recommendations();
        if (recommendationsList != null) {
            OsList recommendationsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.recommendationsIndex);
            for (RealmInt recommendationsItem : recommendationsList) {
                Long cacheItemIndexrecommendations = cache.get(recommendationsItem);
                if (cacheItemIndexrecommendations == null) {
                    cacheItemIndexrecommendations = RealmIntRealmProxy.insert(realm, recommendationsItem, cache);
                }
                recommendationsOsList.addRow(cacheItemIndexrecommendations);
            }
        }

        RealmList<RealmInt> employeesList = ((OrganizationRealmProxyInterface) object).realmGet$employees();
        if (employeesList != null) {
            OsList employeesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.employeesIndex);
            for (RealmInt employeesItem : employeesList) {
                Long cacheItemIndexemployees = cache.get(employeesItem);
                if (cacheItemIndexemployees == null) {
                    cacheItemIndexemployees = RealmIntRealmProxy.insert(realm, employeesItem, cache);
                }
                employeesOsList.addRow(cacheItemIndexemployees);
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. It applies the same per-object rules to every Organization the iterator
     * yields, sharing one cache across them so objects linked from several entries are stored
     * once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // The table, native pointer, column info and key column are fetched once and reused for
        // every object in the iterator.
        Table table = realm.getTable(Organization.class);
        long tableNativePtr = table.getNativePtr();
        OrganizationColumnInfo columnInfo = (OrganizationColumnInfo) realm.getSchema().getColumnInfo(Organization.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            // Every element must be an Organization; any other type fails this cast with
            // ClassCastException.
            RealmModel object = (Organization) objects.next();
            // Objects already in the cache, for example ones reached earlier as a link from
            // another object, are skipped entirely.
            if(!cache.containsKey(object)) {
                // A managed object from this Realm's path is recorded with its own row index and
                // nothing is written for it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((OrganizationRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((OrganizationRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((OrganizationRealmProxyInterface) object).realmGet$id());
                } else {
                    // As in the single insert, an existing row with the same id leads to the
                    // duplicate primary key exception instead of being reused.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Boolean realmGet$ready = ((OrganizationRealmProxyInterface) object).realmGet$ready();
                if (realmGet$ready != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.readyIndex, rowIndex, realmGet$ready, false);
                }
                String realmGet$name = ((OrganizationRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                String realmGet$cover_url_string = ((OrganizationRealmProxyInterface) object).realmGet$cover_url_string();
                if (realmGet$cover_url_string != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cover_url_stringIndex, rowIndex, realmGet$cover_url_string, false);
                }
                String realmGet$logo_url_string = ((OrganizationRealmProxyInterface) object).realmGet$logo_url_string();
                if (realmGet$logo_url_string != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.logo_url_stringIndex, rowIndex, realmGet$logo_url_string, false);
                }

                LocalizedString specializationObj = ((OrganizationRealmProxyInterface) object).realmGet$specialization();
                if (specializationObj != null) {
                    Long cachespecialization = cache.get(specializationObj);
                    if (cachespecialization == null) {
                        cachespecialization = LocalizedStringRealmProxy.insert(realm, specializationObj, cache);
                    }
                    // Links here are set through the Table object's setLink with the same column,
                    // row, target and flag arguments the single insert passes to the static native
                    // call.
                    table.setLink(columnInfo.specializationIndex, rowIndex, cachespecialization, false);
                }

                LocalizedString discountObj = ((OrganizationRealmProxyInterface) object).realmGet$discount();
                if (discountObj != null) {
                    Long cachediscount = cache.get(discountObj);
                    if (cachediscount == null) {
                        cachediscount = LocalizedStringRealmProxy.insert(realm, discountObj, cache);
                    }
                    table.setLink(columnInfo.discountIndex, rowIndex, cachediscount, false);
                }

                RealmList<OrganizationNews> newsList = ((OrganizationRealmProxyInterface) object).realmGet$news();
                if (newsList != null) {
                    OsList newsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.newsIndex);
                    for (OrganizationNews newsItem : newsList) {
                        Long cacheItemIndexnews = cache.get(newsItem);
                        if (cacheItemIndexnews == null) {
                            cacheItemIndexnews = OrganizationNewsRealmProxy.insert(realm, newsItem, cache);
                        }
                        newsOsList.addRow(cacheItemIndexnews);
                    }
                }

                LocalizedString aboutObj = ((OrganizationRealmProxyInterface) object).realmGet$about();
                if (aboutObj != null) {
                    Long cacheabout = cache.get(aboutObj);
                    if (cacheabout == null) {
                        cacheabout = LocalizedStringRealmProxy.insert(realm, aboutObj, cache);
                    }
                    table.setLink(columnInfo.aboutIndex, rowIndex, cacheabout, false);
                }

                OrganizationContacts contactsObj = ((OrganizationRealmProxyInterface) object).realmGet$contacts();
                if (contactsObj != null) {
                    Long cachecontacts = cache.get(contactsObj);
                    if (cachecontacts == null) {
                        cachecontacts = OrganizationContactsRealmProxy.insert(realm, contactsObj, cache);
                    }
                    table.setLink(columnInfo.contactsIndex, rowIndex, cachecontacts, false);
                }

                LocalizedString working_hoursObj = ((OrganizationRealmProxyInterface) object).realmGet$working_hours();
                if (working_hoursObj != null) {
                    Long cacheworking_hours = cache.get(working_hoursObj);
                    if (cacheworking_hours == null) {
                        cacheworking_hours = LocalizedStringRealmProxy.insert(realm, working_hoursObj, cache);
                    }
                    table.setLink(columnInfo.working_hoursIndex, rowIndex, cacheworking_hours, false);
                }

                LocalizedString tagsObj = ((OrganizationRealmProxyInterface) object).realmGet$tags();
                if (tagsObj != null) {
                    Long cachetags = cache.get(tagsObj);
                    if (cachetags == null) {
                        cachetags = LocalizedStringRealmProxy.insert(realm, tagsObj, cache);
                    }
                    table.setLink(columnInfo.tagsIndex, rowIndex, cachetags, false);
                }

                RealmList<RealmInt> recommendationsList = ((OrganizationRealmProxyInterface) object).realmGet$recommendations();
                if (recommendationsList != null) {
                    OsList recommendationsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.recommendationsIndex);
                    for (RealmInt recommendationsItem : recommendationsList) {
                        Long cacheItemIndexrecommendations = cache.get(recommendationsItem);
                        if (cacheItemIndexrecommendations == null) {
                            cacheItemIndexrecommendations = RealmIntRealmProxy.insert(realm, recommendationsItem, cache);
                        }
                        recommendationsOsList.addRow(cacheItemIndexrecommendations);
                    }
                }

                RealmList<RealmInt> employeesList = ((OrganizationRealmProxyInterface) object).realmGet$employees();
                if (employeesList != null) {
                    OsList employeesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.employeesIndex);
                    for (RealmInt employeesItem : employeesList) {
                        Long cacheItemIndexemployees = cache.get(employeesItem);
                        if (cacheItemIndexemployees == null) {
                            cacheItemIndexemployees = RealmIntRealmProxy.insert(realm, employeesItem, cache);
                        }
                        employeesOsList.addRow(cacheItemIndexemployees);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused and every column is rewritten
     * from the object. Null values clear the stored ones and lists are replaced, so the row ends
     * up matching the source exactly.
     */
    public static long insertOrUpdate(Realm realm, Organization object, Map<RealmModel,Long> cache) {
        // An object already managed by a Realm at the same path is returned by row index without
        // being written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Organization.class);
        long tableNativePtr = table.getNativePtr();
        OrganizationColumnInfo columnInfo = (OrganizationColumnInfo) realm.getSchema().getColumnInfo(Organization.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((OrganizationRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((OrganizationRealmProxyInterface) object).realmGet$id());
        }
        // Unlike insert, a match is not an error; a new row is created only when no row has this
        // id.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((OrganizationRealmProxyInterface) object).realmGet$id());
        }
        // Cached before links are followed, for the same cycle-breaking reason as in insert.
        cache.put(object, rowIndex);
        // Every scalar column is written. A null value on the source calls nativeSetNull instead
        // of being skipped.
        Boolean realmGet$ready = ((OrganizationRealmProxyInterface) object).realmGet$ready();
        if (realmGet$ready != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.readyIndex, rowIndex, realmGet$ready, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.readyIndex, rowIndex, false);
        }
        String realmGet$name = ((OrganizationRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$cover_url_string = ((OrganizationRealmProxyInterface) object).realmGet$cover_url_string();
        if (realmGet$cover_url_string != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cover_url_stringIndex, rowIndex, realmGet$cover_url_string, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cover_url_stringIndex, rowIndex, false);
        }
        String realmGet$logo_url_string = ((OrganizationRealmProxyInterface) object).realmGet$logo_url_string();
        if (realmGet$logo_url_string != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.logo_url_stringIndex, rowIndex, realmGet$logo_url_string, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.logo_url_stringIndex, rowIndex, false);
        }

        LocalizedString specializationObj = ((OrganizationRealmProxyInterface) object).realmGet$specialization();
        if (specializationObj != null) {
            Long cachespecialization = cache.get(specializationObj);
            if (cachespecialization == null) {
                cachespecialization = LocalizedStringRealmProxy.insertOrUpdate(realm, specializationObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.specializationIndex, rowIndex, cachespecialization, false);
        } else {
            // A null link on the source clears the stored link, where insert would leave the
            // column alone.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.specializationIndex, rowIndex);
        }

        LocalizedString discountObj = ((OrganizationRealmProxyInterface) object).realmGet$discount();
        if (discountObj != null) {
            Long cachediscount = cache.get(discountObj);
            if (cachediscount == null) {
                cachediscount = LocalizedStringRealmProxy.insertOrUpdate(realm, discountObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.discountIndex, rowIndex, cachediscount, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.discountIndex, rowIndex);
        }

        // The stored list is emptied before the source items are appended, so it ends up equal to
        // the source list; a null source list leaves it empty.
        OsList newsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.newsIndex);
        RealmList<OrganizationNews> newsList = ((OrganizationRealmProxyInterface) object).realmGet$news();
        newsOsList.removeAll();
        if (newsList != null) {
            for (OrganizationNews newsItem : newsList) {
                Long cacheItemIndexnews = cache.get(newsItem);
                if (cacheItemIndexnews == null) {
                    // Nested objects also go through insertOrUpdate, so the update behaviour
                    // extends through the whole linked graph.
                    cacheItemIndexnews = OrganizationNewsRealmProxy.insertOrUpdate(realm, newsItem, cache);
                }
                newsOsList.addRow(cacheItemIndexnews);
            }
        }

        LocalizedString aboutObj = ((OrganizationRealmProxyInterface) object).realmGet$about();
        if (aboutObj != null) {
            Long cacheabout = cache.get(aboutObj);
            if (cacheabout == null) {
                cacheabout = LocalizedStringRealmProxy.insertOrUpdate(realm, aboutObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.aboutIndex, rowIndex, cacheabout, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.aboutIndex, rowIndex);
        }

        OrganizationContacts contactsObj = ((OrganizationRealmProxyInterface) object).realmGet$contacts();
        if (contactsObj != null) {
            Long cachecontacts = cache.get(contactsObj);
            if (cachecontacts == null) {
                cachecontacts = OrganizationContactsRealmProxy.insertOrUpdate(realm, contactsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.contactsIndex, rowIndex, cachecontacts, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.contactsIndex, rowIndex);
        }

        LocalizedString working_hoursObj = ((OrganizationRealmProxyInterface) object).realmGet$working_hours();
        if (working_hoursObj != null) {
            Long cacheworking_hours = cache.get(working_hoursObj);
            if (cacheworking_hours == null) {
                cacheworking_hours = LocalizedStringRealmProxy.insertOrUpdate(realm, working_hoursObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.working_hoursIndex, rowIndex, cacheworking_hours, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.working_hoursIndex, rowIndex);
        }

        LocalizedString tagsObj = ((OrganizationRealmProxyInterface) object).realmGet$tags();
        if (tagsObj != null) {
            Long cachetags = cache.get(tagsObj);
            if (cachetags == null) {
                cachetags = LocalizedStringRealmProxy.insertOrUpdate(realm, tagsObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.tagsIndex, rowIndex, cachetags, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.tagsIndex, rowIndex);
        }

        OsList recommendationsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.recommendationsIndex);
        RealmList<RealmInt> recommendationsList = ((OrganizationRealmProxyInterface) object).realmGet$recommendations();
        // Same empty-then-append replacement as news, for the recommendations list.
        recommendationsOsList.removeAll();
        if (recommendationsList != null) {
            for (RealmInt recommendationsItem : recommendationsList) {
                Long cacheItemIndexrecommendations = cache.get(recommendationsItem);
                if (cacheItemIndexrecommendations == null) {
                    cacheItemIndexrecommendations = RealmIntRealmProxy.insertOrUpdate(realm, recommendationsItem, cache);
                }
                recommendationsOsList.addRow(cacheItemIndexrecommendations);
            }
        }

        OsList employeesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.employeesIndex);
        RealmList<RealmInt> employeesList = ((OrganizationRealmProxyInterface) object).realmGet$employees();
        // Same empty-then-append replacement as news, for the employees list.
        employeesOsList.removeAll();
        if (employeesList != null) {
            for (RealmInt employeesItem : employeesList) {
                Long cacheItemIndexemployees = cache.get(employeesItem);
                if (cacheItemIndexemployees == null) {
                    cacheItemIndexemployees = RealmIntRealmProxy.insertOrUpdate(realm, employeesItem, cache);
                }
                employeesOsList.addRow(cacheItemIndexemployees);
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. Table data is looked up once, then each not-yet-cached
     * Organization is matched by id, created if absent, and fully rewritten, sharing one cache
     * with the nested calls.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Organization.class);
        long tableNativePtr = table.getNativePtr();
        OrganizationColumnInfo columnInfo = (OrganizationColumnInfo) realm.getSchema().getColumnInfo(Organization.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            // Elements must be Organization instances; the cast fails with ClassCastException
            // otherwise.
            RealmModel object = (Organization) objects.next();
            // Objects already cached by an earlier element or a nested call are not written a
            // second time.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((OrganizationRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((OrganizationRealmProxyInterface) object).realmGet$id());
                }
                // An existing row is reused here too; only a missing id creates a row.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((OrganizationRealmProxyInterface) object).realmGet$id());
                }
                cache.put(object, rowIndex);
                Boolean realmGet$ready = ((OrganizationRealmProxyInterface) object).realmGet$ready();
                if (realmGet$ready != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.readyIndex, rowIndex, realmGet$ready, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.readyIndex, rowIndex, false);
                }
                String realmGet$name = ((OrganizationRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                String realmGet$cover_url_string = ((OrganizationRealmProxyInterface) object).realmGet$cover_url_string();
                if (realmGet$cover_url_string != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cover_url_stringIndex, rowIndex, realmGet$cover_url_string, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cover_url_stringIndex, rowIndex, false);
                }
                String realmGet$logo_url_string = ((OrganizationRealmProxyInterface) object).realmGet$logo_url_string();
                if (realmGet$logo_url_string != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.logo_url_stringIndex, rowIndex, realmGet$logo_url_string, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.logo_url_stringIndex, rowIndex, false);
                }

                LocalizedString specializationObj = ((OrganizationRealmProxyInterface) object).realmGet$specialization();
                if (specializationObj != null) {
                    Long cachespecialization = cache.get(specializationObj);
                    if (cachespecialization == null) {
                        cachespecialization = LocalizedStringRealmProxy.insertOrUpdate(realm, specializationObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.specializationIndex, rowIndex, cachespecialization, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.specializationIndex, rowIndex);
                }

                LocalizedString discountObj = ((OrganizationRealmProxyInterface) object).realmGet$discount();
                if (discountObj != null) {
                    Long cachediscount = cache.get(discountObj);
                    if (cachediscount == null) {
                        cachediscount = LocalizedStringRealmProxy.insertOrUpdate(realm, discountObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.discountIndex, rowIndex, cachediscount, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.discountIndex, rowIndex);
                }

                OsList newsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.newsIndex);
                RealmList<OrganizationNews> newsList = ((OrganizationRealmProxyInterface) object).realmGet$news();
                newsOsList.removeAll();
                if (newsList != null) {
                    for (OrganizationNews newsItem : newsList) {
                        Long cacheItemIndexnews = cache.get(newsItem);
                        if (cacheItemIndexnews == null) {
                            cacheItemIndexnews = OrganizationNewsRealmProxy.insertOrUpdate(realm, newsItem, cache);
                        }
                        newsOsList.addRow(cacheItemIndexnews);
                    }
                }

                LocalizedString aboutObj = ((OrganizationRealmProxyInterface) object).realmGet$about();
                if (aboutObj != null) {
                    Long cacheabout = cache.get(aboutObj);
                    if (cacheabout == null) {
                        cacheabout = LocalizedStringRealmProxy.insertOrUpdate(realm, aboutObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.aboutIndex, rowIndex, cacheabout, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.aboutIndex, rowIndex);
                }

                OrganizationContacts contactsObj = ((OrganizationRealmProxyInterface) object).realmGet$contacts();
                if (contactsObj != null) {
                    Long cachecontacts = cache.get(contactsObj);
                    if (cachecontacts == null) {
                        cachecontacts = OrganizationContactsRealmProxy.insertOrUpdate(realm, contactsObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.contactsIndex, rowIndex, cachecontacts, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.contactsIndex, rowIndex);
                }

                LocalizedString working_hoursObj = ((OrganizationRealmProxyInterface) object).realmGet$working_hours();
                if (working_hoursObj != null) {
                    Long cacheworking_hours = cache.get(working_hoursObj);
                    if (cacheworking_hours == null) {
                        cacheworking_hours = LocalizedStringRealmProxy.insertOrUpdate(realm, working_hoursObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.working_hoursIndex, rowIndex, cacheworking_hours, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.working_hoursIndex, rowIndex);
                }

                LocalizedString tagsObj = ((OrganizationRealmProxyInterface) object).realmGet$tags();
                if (tagsObj != null) {
                    Long cachetags = cache.get(tagsObj);
                    if (cachetags == null) {
                        cachetags = LocalizedStringRealmProxy.insertOrUpdate(realm, tagsObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.tagsIndex, rowIndex, cachetags, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.tagsIndex, rowIndex);
                }

                OsList recommendationsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.recommendationsIndex);
                RealmList<RealmInt> recommendationsList = ((OrganizationRealmProxyInterface) object).realmGet$recommendations();
                recommendationsOsList.removeAll();
                if (recommendationsList != null) {
                    for (RealmInt recommendationsItem : recommendationsList) {
                        Long cacheItemIndexrecommendations = cache.get(recommendationsItem);
                        if (cacheItemIndexrecommendations == null) {
                            cacheItemIndexrecommendations = RealmIntRealmProxy.insertOrUpdate(realm, recommendationsItem, cache);
                        }
                        recommendationsOsList.addRow(cacheItemIndexrecommendations);
                    }
                }

                OsList employeesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.employeesIndex);
                RealmList<RealmInt> employeesList = ((OrganizationRealmProxyInterface) object).realmGet$employees();
                employeesOsList.removeAll();
                if (employeesList != null) {
                    for (RealmInt employeesItem : employeesList) {
                        Long cacheItemIndexemployees = cache.get(employeesItem);
                        if (cacheItemIndexemployees == null) {
                            cacheItemIndexemployees = RealmIntRealmProxy.insertOrUpdate(realm, employeesItem, cache);
                        }
                        employeesOsList.addRow(cacheItemIndexemployees);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed Organization graph down to maxDepth. Depth 0 is the
     * object asked for, each link or list step adds one, and anything deeper than maxDepth becomes
     * null. The cache maps each managed object to one unmanaged copy and the smallest depth at
     * which that copy was filled.
     */
    public static Organization createDetachedCopy(Organization realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond maxDepth, or for a null source, there is nothing to copy; the caller stores the
        // returned null in the corresponding field.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Organization unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Organization();
            // The copy is cached before its fields are filled, so a link cycle back to realmObject
            // returns this same unmanaged instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Seen again at the same or a greater depth, the existing copy already holds at
                // least as much and is returned unchanged.
                return (Organization)cachedObject.object;
            }
            unmanagedObject = (Organization)cachedObject.object;
            // Seen at a smaller depth, the same copy is filled again so fields cut off before can
            // now be reached. Example: with maxDepth 2, an object first met at depth 2 gets null
            // lists; met later at depth 1, it is refilled with them.
            cachedObject.minDepth = currentDepth;
        }
        OrganizationRealmProxyInterface unmanagedCopy = (OrganizationRealmProxyInterface) unmanagedObject;
        OrganizationRealmProxyInterface realmSource = (OrganizationRealmProxyInterface) realmObject;
        // The copy is a plain Organization, so this uses the model's setter and not the proxy's
        // primary-key guard.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$ready(realmSource.realmGet$ready());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$cover_url_string(realmSource.realmGet$cover_url_string());
        unmanagedCopy.realmSet$logo_url_string(realmSource.realmGet$logo_url_string());

        // Deep copy of specialization
        unmanagedCopy.realmSet$specialization(LocalizedStringRealmProxy.createDetachedCopy(realmSource.realmGet$specialization(), currentDepth + 1, maxDepth, cache));

        // Deep copy of discount
        unmanagedCopy.realmSet$discount(LocalizedStringRealmProxy.createDetachedCopy(realmSource.realmGet$discount(), currentDepth + 1, maxDepth, cache));

        // Deep copy of news
        if (currentDepth == maxDepth) {
            // At maxDepth the list becomes null, not empty; an empty list in a copy therefore
            // means the stored list itself was empty.
            unmanagedCopy.realmSet$news(null);
        } else {
            RealmList<OrganizationNews> managednewsList = realmSource.realmGet$news();
            RealmList<OrganizationNews> unmanagednewsList = new RealmList<OrganizationNews>();
            // The list is attached before it is filled, so the copy already refers to it while the
            // nested calls below run.
            unmanagedCopy.realmSet$news(unmanagednewsList);
            int nextDepth = currentDepth + 1;
            int size = managednewsList.size();
            for (int i = 0; i < size; i++) {
                // currentDepth is below maxDepth in this branch, so nextDepth never exceeds
                // maxDepth and each stored item is copied rather than cut off.
                OrganizationNews item = OrganizationNewsRealmProxy.createDetachedCopy(managednewsList.get(i), nextDepth, maxDepth, cache);
                unmanagednewsList.add(item);
            }
        }

        // Deep copy of about
        unmanagedCopy.realmSet$about(LocalizedStringRealmProxy.createDetachedCopy(realmSource.realmGet$about(), currentDepth + 1, maxDepth, cache));

        // Deep copy of contacts
        unmanagedCopy.realmSet$contacts(OrganizationContactsRealmProxy.createDetachedCopy(realmSource.realmGet$contacts(), currentDepth + 1, maxDepth, cache));

        // Deep copy of working_hours
        unmanagedCopy.realmSet$working_hours(LocalizedStringRealmProxy.createDetachedCopy(realmSource.realmGet$working_hours(), currentDepth + 1, maxDepth, cache));

        // Deep copy of tags
        unmanagedCopy.realmSet$tags(LocalizedStringRealmProxy.createDetachedCopy(realmSource.realmGet$tags(), currentDepth + 1, maxDepth, cache));

        // Deep copy of recommendations
        if (currentDepth == maxDepth) {
            // Same null-at-maxDepth rule as news, for recommendations.
            unmanagedCopy.realmSet$recommendations(null);
        } else {
            RealmList<RealmInt> managedrecommendationsList = realmSource.realmGet$recommendations();
            RealmList<RealmInt> unmanagedrecommendationsList = new RealmList<RealmInt>();
            unmanagedCopy.realmSet$recommendations(unmanagedrecommendationsList);
            int nextDepth = currentDepth + 1;
            int size = managedrecommendationsList.size();
            for (int i = 0; i < size; i++) {
                RealmInt item = RealmIntRealmProxy.createDetachedCopy(managedrecommendationsList.get(i), nextDepth, maxDepth, cache);
                unmanagedrecommendationsList.add(item);
            }
        }

        // Deep copy of employees
        if (currentDepth == maxDepth) {
            // Same null-at-maxDepth rule as news, for employees.
            unmanagedCopy.realmSet$employees(null);
        } else {
            RealmList<RealmInt> managedemployeesList = realmSource.realmGet$employees();
            RealmList<RealmInt> unmanagedemployeesList = new RealmList<RealmInt>();
            unmanagedCopy.realmSet$employees(unmanagedemployeesList);
            int nextDepth = currentDepth + 1;
            int size = managedemployeesList.size();
            for (int i = 0; i < size; i++) {
                RealmInt item = RealmIntRealmProxy.createDetachedCopy(managedemployeesList.get(i), nextDepth, maxDepth, cache);
                unmanagedemployeesList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row with the values of newObject. copyOrUpdate calls it only
     * after finding that row by the same id, so id itself is not written. Nested objects go
     * through copyOrUpdate with update forced to true.
     */
    static Organization update(Realm realm, Organization realmObject, Organization newObject, Map<RealmModel, RealmObjectProxy> cache) {
        OrganizationRealmProxyInterface realmObjectTarget = (OrganizationRealmProxyInterface) realmObject;
        OrganizationRealmProxyInterface realmObjectSource = (OrganizationRealmProxyInterface) newObject;
        // Scalars go through the managed proxy's validating setters, so a null ready or name on
        // the source throws IllegalArgumentException.
        realmObjectTarget.realmSet$ready(realmObjectSource.realmGet$ready());
        realmObjectTarget.realmSet$name(realmObjectSource.realmGet$name());
        realmObjectTarget.realmSet$cover_url_string(realmObjectSource.realmGet$cover_url_string());
        realmObjectTarget.realmSet$logo_url_string(realmObjectSource.realmGet$logo_url_string());

        LocalizedString specializationObj = realmObjectSource.realmGet$specialization();
        if (specializationObj == null) {
            realmObjectTarget.realmSet$specialization(null);
        } else {
            // A linked object already handled in this operation is reused from the cache;
            // otherwise it is copied or updated with update set to true.
            LocalizedString cachespecialization = (LocalizedString) cache.get(specializationObj);
            if (cachespecialization != null) {
                realmObjectTarget.realmSet$specialization(cachespecialization);
            } else {
                realmObjectTarget.realmSet$specialization(LocalizedStringRealmProxy.copyOrUpdate(realm, specializationObj, true, cache));
            }
        }

        LocalizedString discountObj = realmObjectSource.realmGet$discount();
        if (discountObj == null) {
            realmObjectTarget.realmSet$discount(null);
        } else {
            LocalizedString cachediscount = (LocalizedString) cache.get(discountObj);
            if (cachediscount != null) {
                realmObjectTarget.realmSet$discount(cachediscount);
            } else {
                realmObjectTarget.realmSet$discount(LocalizedStringRealmProxy.copyOrUpdate(realm, discountObj, true, cache));
            }
        }

        RealmList<OrganizationNews> newsList = realmObjectSource.realmGet$news();
        RealmList<OrganizationNews> newsRealmList = realmObjectTarget.realmGet$news();
        // Unlike copy, the target list is cleared even when the source list is null, so a null
        // source list leaves the stored list empty.
        newsRealmList.clear();
        if (newsList != null) {
            for (int i = 0; i < newsList.size(); i++) {
                OrganizationNews newsItem = newsList.get(i);
                OrganizationNews cachenews = (OrganizationNews) cache.get(newsItem);
                if (cachenews != null) {
                    newsRealmList.add(cachenews);
                } else {
                    newsRealmList.add(OrganizationNewsRealmProxy.copyOrUpdate(realm, newsItem, true, cache));
                }
            }
        }

        LocalizedString aboutObj = realmObjectSource.realmGet$about();
        if (aboutObj == null) {
            realmObjectTarget.realmSet$about(null);
        } else {
            LocalizedString cacheabout = (LocalizedString) cache.get(aboutObj);
            if (cacheabout != null) {
                realmObjectTarget.realmSet$about(cacheabout);
            } else {
                realmObjectTarget.realmSet$about(LocalizedStringRealmProxy.copyOrUpdate(realm, aboutObj, true, cache));
            }
        }

        OrganizationContacts contactsObj = realmObjectSource.realmGet$contacts();
        if (contactsObj == null) {
            realmObjectTarget.realmSet$contacts(null);
        } else {
            OrganizationContacts cachecontacts = (OrganizationContacts) cache.get(contactsObj);
            if (cachecontacts != null) {
                realmObjectTarget.realmSet$contacts(cachecontacts);
            } else {
                realmObjectTarget.realmSet$contacts(OrganizationContactsRealmProxy.copyOrUpdate(realm, contactsObj, true, cache));
            }
        }

        LocalizedString working_hoursObj = realmObjectSource.realmGet$working_hours();
        if (working_hoursObj == null) {
            realmObjectTarget.realmSet$working_hours(null);
        } else {
            LocalizedString cacheworking_hours = (LocalizedString) cache.get(working_hoursObj);
            if (cacheworking_hours != null) {
                realmObjectTarget.realmSet$working_hours(cacheworking_hours);
            } else {
                realmObjectTarget.realmSet$working_hours(LocalizedStringRealmProxy.copyOrUpdate(realm, working_hoursObj, true, cache));
            }
        }

        LocalizedString tagsObj = realmObjectSource.realmGet$tags();
        if (tagsObj == null) {
            realmObjectTarget.realmSet$tags(null);
        } else {
            LocalizedString cachetags = (LocalizedString) cache.get(tagsObj);
            if (cachetags != null) {
                realmObjectTarget.realmSet$tags(cachetags);
            } else {
                realmObjectTarget.realmSet$tags(LocalizedStringRealmProxy.copyOrUpdate(realm, tagsObj, true, cache));
            }
        }

        RealmList<RealmInt> recommendationsList = realmObjectSource.realmGet$recommendations();
        RealmList<RealmInt> recommendationsRealmList = realmObjectTarget.realmGet$recommendations();
        // Same clear-then-refill handling as news, for recommendations.
        recommendationsRealmList.clear();
        if (recommendationsList != null) {
            for (int i = 0; i < recommendationsList.size(); i++) {
                RealmInt recommendationsItem = recommendationsList.get(i);
                RealmInt cacherecommendations = (RealmInt) cache.get(recommendationsItem);
                if (cacherecommendations != null) {
                    recommendationsRealmList.add(cacherecommendations);
                } else {
                    recommendationsRealmList.add(RealmIntRealmProxy.copyOrUpdate(realm, recommendationsItem, true, cache));
                }
            }
        }

        RealmList<RealmInt> employeesList = realmObjectSource.realmGet$employees();
        RealmList<RealmInt> employeesRealmList = realmObjectTarget.realmGet$employees();
        // Same clear-then-refill handling as news, for employees.
        employeesRealmList.clear();
        if (employeesList != null) {
            for (int i = 0; i < employeesList.size(); i++) {
                RealmInt employeesItem = employeesList.get(i);
                RealmInt cacheemployees = (RealmInt) cache.get(employeesItem);
                if (cacheemployees != null) {
                    employeesRealmList.add(cacheemployees);
                } else {
                    employeesRealmList.add(RealmIntRealmProxy.copyOrUpdate(realm, employeesItem, true, cache));
                }
            }
        }

        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash is built from the Realm path, table name and row index, the same values equals
        // compares, so separate proxy objects for one row hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The row index is folded to an int by xoring its high and low halves; for row 5 this term
        // is just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another OrganizationRealmProxy can be equal; a plain Organization with identical
        // field values is not.
        if (o == null || getClass() != o.getClass()) return false;

        OrganizationRealmProxy aOrganization = (OrganizationRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aOrganization.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aOrganization.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equality means the same Realm path, the same table and the same row index, so two
        // separate proxy objects for one row compare equal.
        if (proxyState.getRow$realm().getIndex() != aOrganization.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}

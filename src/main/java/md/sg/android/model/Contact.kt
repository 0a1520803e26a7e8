/*
 * Defines a contact record that Gson fills from JSON and ORMLite stores in the contacts table.
 * Each column name is kept as one companion constant, which both annotations share. Identity
 * (equals and hashCode) rests on the server id alone, while the local primary key dbId stays
 * separate. Change detection goes through toHashString, which computeHash turns into a SHA-1 hex
 * digest, so adding a field to that string changes the digest of every contact. The tag list is
 * Java-serialized into a single column, so Tag must stay serializable for stored rows to load.
 * initSearchString has to run after name, surname, company and tags are set, because it copies
 * them into the stored searchString column.
 */
package md.sg.android.model

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import java.io.Serializable
import java.util.Date
import java.util.Locale

@Suppress("unused")
@DatabaseTable(tableName = Contact.TABLE_NAME)
class Contact : Serializable {
    companion object {
        const val TABLE_NAME = "contacts"
        const val _ID_COLUMN_NAME = "_id"
        const val ID_COLUMN_NAME = "ID"
        const val NAME_COLUMN_NAME = "Name"
        const val SURNAME_COLUMN_NAME = "Surname"
        const val GENDER_COLUMN_NAME = "Gender"
        const val COMPANY_COLUMN_NAME = "Company"
        const val POSITION_COLUMN_NAME = "Position"
        const val EMAIL_COLUMN_NAME = "Email"
        const val PHONE_COLUMN_NAME = "Phone"
        const val AVATAR_COLUMN_NAME = "Avatar"
        const val IMAGE_COLUMN_NAME = "Image"
        const val DELETED_COLUMN_NAME = "Deleted"
        const val FAVORITE_COLUMN_NAME = "Favorite"
        const val OPEN_COLUMN_NAME = "Open"
        const val SECRETARY_COLUMN_NAME = "Secretary"
        const val MR_ONE_COLUMN_NAME = "MrOne"
        const val WAITFORCONFIRMATION_COLUMN_NAME = "WaitForConfirmation"
        const val VCARDSENT_COLUMN_NAME = "VCardSent"
        const val WAITFORBLOCK_COLUMN_NAME = "WaitForBlock"
        const val BLOCKED_COLUMN_NAME = "Blocked"
        const val BANED_COLUMN_NAME = "Baned"
        const val BIO_COLUMN_NAME = "Bio"
        const val EDUCATION_COLUMN_NAME = "Education"
        const val BIRTH_DATE_COLUMN_NAME = "BirthDate"
        const val GUEST_COLUMN_NAME = "Guest"
        //не в контакте, искусственные колонки
        const val SEARCH_STRING_COLUMN_NAME = "searchString"
        const val TAGS_COLUMN_NAME = "Tags"
        @Suppress("SpellCheckingInspection")
        const val COUNT_UNREAD_VIRTUAL_COLUMN_NAME = "countUnread"
        const val LAST_UNREAD_TEXT_VIRTUAL_COLUMN_NAME = "lastUnreadText"
        const val LAST_UNREAD_DATE_VIRTUAL_COLUMN_NAME = "lastUnreadDate"

        /**
         * Hex-encodes the 20-byte SHA-1 digest of toHashString into a 40-character lowercase
         * string. Two contacts give the same value only when every field in toHashString prints
         * identically, so edits to dbId or searchString never change it.
         */
        fun computeHash(contact: Contact): String =
            String(Hex.encodeHex(DigestUtils.sha1(contact.toHashString())))
    }

    @DatabaseField(columnName = _ID_COLUMN_NAME, id = true)
    var dbId: Int? = null

    /**
     * Server identifier. Equality and hashCode depend on it alone, so any two contacts with a null
     * id compare equal.
     */
    @SerializedName(ID_COLUMN_NAME)
    @DatabaseField(columnName = ID_COLUMN_NAME)
    var id: Int? = null

    @SerializedName(NAME_COLUMN_NAME)
    @DatabaseField(columnName = NAME_COLUMN_NAME)
    var name: String? = null

    @SerializedName(SURNAME_COLUMN_NAME)
    @DatabaseField(columnName = SURNAME_COLUMN_NAME)
    var surname: String? = null

    /**
     * DATE_LONG stores the date as epoch milliseconds in a numeric column rather than as text.
     */
    @SerializedName(BIRTH_DATE_COLUMN_NAME)
    @DatabaseField(columnName = BIRTH_DATE_COLUMN_NAME, dataType = DataType.DATE_LONG)
    var birthDate: Date? = null

    @SerializedName(GENDER_COLUMN_NAME)
    @DatabaseField(columnName = GENDER_COLUMN_NAME)
    var gender: Gender? = null

    @SerializedName(EDUCATION_COLUMN_NAME)
    @DatabaseField(columnName = EDUCATION_COLUMN_NAME)
    var education: String? = null

    @SerializedName(COMPANY_COLUMN_NAME)
    @DatabaseField(columnName = COMPANY_COLUMN_NAME)
    var company: String? = null

    @SerializedName(POSITION_COLUMN_NAME)
    @DatabaseField(columnName = POSITION_COLUMN_NAME)
    var position: String? = null

    @SerializedName(EMAIL_COLUMN_NAME)
    @DatabaseField(columnName = EMAIL_COLUMN_NAME)
    var email: String? = null

    @SerializedName(PHONE_COLUMN_NAME)
    @DatabaseField(columnName = PHONE_COLUMN_NAME)
    var phone: String? = null

    @SerializedName(AVATAR_COLUMN_NAME)
    @DatabaseField(columnName = AVATAR_COLUMN_NAME)
    var avatar: String? = null

    @SerializedName(IMAGE_COLUMN_NAME)
    @DatabaseField(columnName = IMAGE_COLUMN_NAME)
    var image: String? = null

    /**
     * The boolean flags from here on default to false, so a new Contact starts with every flag
     * cleared until Gson or ORMLite sets it.
     */
    @SerializedName(FAVORITE_COLUMN_NAME)
    @DatabaseField(columnName = FAVORITE_COLUMN_NAME)
    var isFavorite = false

    @SerializedName(GUEST_COLUMN_NAME)
    @DatabaseField(columnName = GUEST_COLUMN_NAME)
    var guest = false

    @SerializedName(DELETED_COLUMN_NAME)
    @DatabaseField(columnName = DELETED_COLUMN_NAME)
    var isDeleted = false

    @SerializedName(BANED_COLUMN_NAME)
    @DatabaseField(columnName = BANED_COLUMN_NAME)
    var isBaned = false

    @SerializedName(BLOCKED_COLUMN_NAME)
    @DatabaseField(columnName = BLOCKED_COLUMN_NAME)
    var isBlocked = false

    @SerializedName(WAITFORBLOCK_COLUMN_NAME)
    @DatabaseField(columnName = WAITFORBLOCK_COLUMN_NAME)
    var isWaitForBlock = false

    @SerializedName(OPEN_COLUMN_NAME)
    @DatabaseField(columnName = OPEN_COLUMN_NAME)
    var isOpen = false

    @SerializedName(SECRETARY_COLUMN_NAME)
    @DatabaseField(columnName = SECRETARY_COLUMN_NAME)
    var secretary = false

    @SerializedName(MR_ONE_COLUMN_NAME)
    @DatabaseField(columnName = MR_ONE_COLUMN_NAME)
    var mrOne = false

    @SerializedName(VCARDSENT_COLUMN_NAME)
    @DatabaseField(columnName = VCARDSENT_COLUMN_NAME)
    var isVCardSent = false

    @SerializedName(WAITFORCONFIRMATION_COLUMN_NAME)
    @DatabaseField(columnName = WAITFORCONFIRMATION_COLUMN_NAME)
    var isWaitForConfirmation = false

    @SerializedName(BIO_COLUMN_NAME)
    @DatabaseField(columnName = BIO_COLUMN_NAME)
    var bio: String? = null

    //Искусственные поля
    @DatabaseField(columnName = SEARCH_STRING_COLUMN_NAME)
    var searchString: String? = null

    //Контактные метки
    @SerializedName(TAGS_COLUMN_NAME)
    @DatabaseField(columnName = TAGS_COLUMN_NAME, dataType = DataType.SERIALIZABLE)
    var tagsList: ArrayList<Tag>? = null


    /**
     * Matches on the server id only; dbId and every other field are ignored. A freshly parsed copy
     * therefore equals its stored row even when its data differs, and computeHash is what tells
     * the two apart.
     */
    override fun equals(aThat: Any?): Boolean {
        return when {
            this === aThat -> true
            aThat !is Contact -> false
            else -> id == aThat.id
        }
    }

    /**
     * Returns 0 for a null id, which keeps it consistent with equals treating all null-id contacts
     * as equal.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /*
    * По этому хэшу определяется, изменились ли данные контакта.
    */
    fun toHashString(): String {
        // Fields enter through their string forms. birthDate goes through Date.toString, which
        // renders in the default time zone, and tagsList goes through each Tag's toString, so
        // those formats feed computeHash as well. dbId and searchString are left out, so local
        // bookkeeping does not register as a change.
        return "Contact{" +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", gender=" + gender +
                ", company='" + company + '\'' +
                ", position='" + position + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", image='" + image + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isBaned=" + isBaned +
                ", isBlocked=" + isBlocked +
                ", isDeleted=" + isDeleted +
                ", isFavorite=" + isFavorite +
                ", isOpen=" + isOpen +
                ", isSecretary=" + secretary +
                ", isMrOne=" + mrOne +
                ", isVCardSent=" + isVCardSent +
                ", isWaitForBlock=" + isWaitForBlock +
                ", isWaitForConfirmation=" + isWaitForConfirmation +
                ", bio=" + bio +
                ", education=" + education +
                ", guest=" + guest +
                ", tagsList=" + tagsList +
                '}'
    }

    /**
     * Unlike toHashString, this output includes dbId and searchString, so it can differ between a
     * stored row and a parsed copy even when their hashes match.
     */
    override fun toString(): String {
        return "\nContact\n{_id = $dbId, id = $id, name = '$name', surname = '$surname', birthDate='$birthDate', gender = $gender, company = '$company', position = '$position', email = '$email', phone = '$phone', avatar = '$avatar', image = '$image', isBaned = $isBaned, isBlocked = $isBlocked, isDeleted = $isDeleted, isFavorite = $isFavorite, isOpen = $isOpen, isSecretary = $secretary, isMrOne = $mrOne, guest = $guest, isVCardSent = $isVCardSent, isWaitForBlock = $isWaitForBlock, isWaitForConfirmation = $isWaitForConfirmation, searchString = $searchString, \n\ttagsList = $tagsList\n}"
    }

    /**
     * Tag names are joined with no separator, and the whole string is lowercased in the default
     * locale. For name Ann, surname Lee, company Acme and tags vip and x, the result is
     * "ann;lee;acme;vipx". It returns the same instance, typed as Any.
     */
    fun initSearchString(): Any {
        //составляем поисковую строку
        val tagsStr = tagsList?.fold("") { tags, tag -> tags + tag.name }
        searchString = "$name;$surname;$company;$tagsStr".lowercase(Locale.getDefault())
        return this
    }

    /**
     * Only null-checks these four fields. An empty string still counts as present, and company,
     * email and the flags are not checked.
     */
    fun isMinimallyValid(): Boolean {
        return id != null && name != null && surname != null && phone != null
    }
}

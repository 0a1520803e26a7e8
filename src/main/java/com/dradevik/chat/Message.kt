/*
 * Message is one chat message mapped two ways: Gson fills it from JSON using the @SerializedName
 * keys, and ORMLite stores it in the MESSAGE table using the @DatabaseField columns. Most JSON
 * keys are the same text as their column names, so a server record and its stored row share field
 * names. Only the row key id is produced locally, by ORMLite. Constructor parameters without val
 * or var only seed the body properties of the same name. So every field can be set at
 * construction, while persistence and JSON still see a single field per value.
 */
package com.dradevik.chat

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * Both Date columns use DATE_LONG, so ORMLite stores them as epoch milliseconds rather than as
 * formatted strings.
 */
@DatabaseTable(tableName = Message.TABLE_NAME)
class Message(
        /**
         * The external id.
         */
        @SerializedName("ID")
        @DatabaseField(columnName = EXTERNAL_ID_COLUMN_NAME)
        var externalId: Int? = null,
        /**
         * The create date of the message.
         */
        @SerializedName("Create")
        @DatabaseField(columnName = CREATE_COLUMN_NAME, dataType = DataType.DATE_LONG)
        var create: Date? = null, innerTime: Date? = null, innerId: String? = null,
        /**
         * The attachment of the message.
         */
        @SerializedName("Attachment")
        @DatabaseField(columnName = ATTACHMENT_COLUMN_NAME)
        var attachment: String? = null, text: String? = null, subject: String? = null,
        /**
         * The from name of the message.
         */
        @SerializedName("FromName")
        @DatabaseField(columnName = FROMNAME_COLUMN_NAME)
        var fromName: String? = null,
        /**
         * The from id of the message.
         */
        @SerializedName("From")
        @DatabaseField(columnName = FROM_COLUMN_NAME)
        var from: Int? = null, fromImage: String? = null,
        /**
         * The to name of the message.
         */
        @SerializedName("ToName")
        @DatabaseField(columnName = TONAME_COLUMN_NAME)
        var toName: String? = null,
        /**
         * The to id of the message.
         */
        @SerializedName("To")
        @DatabaseField(columnName = TO_COLUMN_NAME)
        var to: Int? = null, toImage: String? = null, count: Int? = null, rowNum: Int? = null,

        /**
         * The read status of the message.
         */
        @DatabaseField(columnName = IS_READ_COLUMN_NAME)
        var isRead: Boolean = false,
        /**
         * The deleted flag of the message.
         */
        @SerializedName("Delete")
        @DatabaseField(columnName = DELETED_COLUMN_NAME)
        var isDeleted: Boolean = false, isSend: Boolean? = null) {

    /**
     * Retrieve the count of the message.

     * @return The count of the message.
     */
    /**
     * Sets the count of the messsage.

     * @param count The count of the messsage.
     */
    @SerializedName("Count")
    @DatabaseField(columnName = COUNT_COLUMN_NAME)
    private var count: Int? = count

    /**
     * Get the unique generated ORMLite id for this row.

     * @return The generated ORMLite id for this row.
     */
    /**
     * Set the unique generated ORMLite id for this row.

     * @param id The generated ORMLite id for this row.
     */
    @DatabaseField(columnName = _ID_COLUMN_NAME, canBeNull = false, generatedId = true)
    var id: Long? = null

    /**
     * rowNum is private, like count, and is reached only through getRowNum and setRowNum; Gson and
     * ORMLite still read and write the field directly.
     */
    @SerializedName("RowNum")
    @DatabaseField(columnName = ROWNUM_COLUMN_NAME)
    private var rowNum: Int? = rowNum

    /**
     * Neither a column name nor a JSON key is given here, so ORMLite and Gson both fall back to
     * the field name isSend.
     */
    @DatabaseField
    var isSend: Boolean? = isSend

    /**
     * Retrieve the subject of the message.

     * @return The subject of the message.
     */
    /**
     * Set the subject of the message.

     * @param subject The subject of the message.
     */
    @SerializedName("Subject")
    @DatabaseField(columnName = SUBJECT_COLUMN_NAME)
    var subject: String? = subject

    /**
     * Retrieve the text of the message.

     * @return The text of the message.
     */
    /**
     * Set the text of the message.

     * @param text The text of the message.
     */
    @SerializedName("Text")
    @DatabaseField(columnName = TEXT_COLUMN_NAME)
    var text: String? = text

    /**
     * Retrieve the inner time of the message.

     * @return The inner time of the message.
     */
    /**
     * Sets the inner time of the messsage.

     * @param innerTime The inner time of the messsage.
     */
    @SerializedName("InnerTime")
    @DatabaseField(columnName = INNER_TIME_COLUMN_NAME, dataType = DataType.DATE_LONG)
    var innerTime: Date? = innerTime
        set(innerTime) {

            // The custom setter only stores the value, so assigning innerTime behaves like a plain
            // property.
            field = innerTime
        }


    /**
     * Retrieve the inner id of the message.

     * @return The inner id of the message.
     */
    /**
     * Set the inner id of the message.

     * @param innerId The inner id of the message.
     */
    @SerializedName("InnerId")
    @DatabaseField(columnName = INNER_ID_COLUMN_NAME)
    var innerId: String? = innerId
        set(innerId) {

            // Like innerTime, this setter only assigns the field.
            field = innerId
        }

    /**
     * Retrieve the from image of the message.

     * @return The from image of the message.
     */
    /**
     * Sets the from image of the message.

     * @param fromImage The from image of the message.
     */
    @DatabaseField(columnName = FROMIMAGE_COLUMN_NAME)
    var fromImage: String? = fromImage
        set(fromImage) {

            // fromImage is persisted but has no JSON key, so Gson reads it under its field name.
            field = fromImage
        }

    /**
     * Retrieve the to image of the message.

     * @return The to image of the message.
     */
    /**
     * Sets the to image of the message.

     * @param toImage The to image of the message.
     */
    @DatabaseField(columnName = TOIMAGE_COLUMN_NAME)
    var toImage: String? = toImage
        set(toImage) {

            // Same pattern as fromImage: a column name, no JSON key, and a setter that only
            // assigns.
            field = toImage
        }

    /**
     * Retrieve the count the message.

     * @return The count of the message.
     */
    /**
     * Sets the count of the message.

     * @param count The count of the message.
     */
    fun getCount():Int? {

        // Because count is private, Kotlin generates no accessor for it, so this explicitly named
        // getCount does not clash on the JVM with a generated getter.
        return count
    }

    /**
     * Passing null clears the count; the value is not checked.
     */
    fun setCount(count: Int?) {

        this.count = count
    }

    /**
     * Retrieve the rowNum of the message.

     * @return The rowNum of the message.
     */
    /**
     * Set the rowNum of the message.

     * @param rowNum The rowNum of the message.
     */
    fun getRowNum():Int? {

        // Works the same way as getCount: it returns the private field unchanged, and that value
        // may be null.
        return rowNum
    }

    fun setRowNum(rowNum: Int?) {

        this.rowNum = rowNum
    }

    /**
     * {@inheritDoc}
     */
    override fun toString(): String {
        // The leading newline puts each message on its own line when a list is printed. fromName,
        // toName, fromImage, toImage and isSend are left out of the output.
        return ("\nMessage{" + "_id = " + id + ", id = " + externalId + ", from = " + from + ", to = " + to + ", isRead = " + isRead + ", isDeleted = " + isDeleted + ", create = " + create + ", innerTime = " + innerTime + ", innerId = " + innerId + ", attachment = " + attachment + ", text = " + text + ", subject = " + subject + ", count = " + count + ", rowNum = " + rowNum + "}")
    }

    /**
     * The names are const so they can appear inside the annotations above. Annotation arguments
     * must be compile-time constants.
     */
    companion object {


        /**
         * ORMLite table name variable.
         */
        const val TABLE_NAME = "MESSAGE"

        /**
         * ORMLite column variables.
         */
        const val _ID_COLUMN_NAME = "_id"
        /**
         * This key is shared by the externalId column and the JSON key "ID"; it is separate from
         * the local _id.
         */
        const val EXTERNAL_ID_COLUMN_NAME = "ID"
        const val CREATE_COLUMN_NAME = "Create"
        const val ATTACHMENT_COLUMN_NAME = "Attachment"
        const val TEXT_COLUMN_NAME = "Text"
        const val SUBJECT_COLUMN_NAME = "Subject"
        const val FROMNAME_COLUMN_NAME = "FromName"
        const val FROM_COLUMN_NAME = "From"
        const val TONAME_COLUMN_NAME = "ToName"
        const val TO_COLUMN_NAME = "To"
        const val COUNT_COLUMN_NAME = "Count"
        const val ROWNUM_COLUMN_NAME = "RowNum"
        const val IS_READ_COLUMN_NAME = "isRead"
        /**
         * This column backs isDeleted, which Gson reads from the JSON key "Delete".
         */
        const val DELETED_COLUMN_NAME = "Delete"
        const val INNER_ID_COLUMN_NAME = "InnerId"
        const val INNER_TIME_COLUMN_NAME = "InnerTime"
        const val FROMIMAGE_COLUMN_NAME = "FromImage"
        const val TOIMAGE_COLUMN_NAME = "ToImage"
    }
}

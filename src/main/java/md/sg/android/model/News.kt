/*
 * Defines a news item that Gson fills from JSON and ORMLite persists in the news table, with
 * companion constants naming the columns. The private local key _id is separate from the server
 * id, and only the server id decides equality and hashCode. Read state lives in two fields: isRead
 * for the item itself, and isReadSync, which is filled from the JSON key read and stored in its
 * own column.
 */
package md.sg.android.model

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

@Suppress("unused")
@DatabaseTable(tableName = News.TABLE_NAME)
class News {
    companion object {
        const val TABLE_NAME = "news"
        const val _ID_COLUMN_NAME = "_id"
        const val ID_COLUMN_NAME = "id"
        const val DATE_COLUMN_NAME = "date"
        const val CAPTION_COLUMN_NAME = "caption"
        const val NEWS_COLUMN_NAME = "news"
        const val IS_READ_COLUMN_NAME = "isRead"
        const val CATEGORY_NAME = "category_name"
        const val IS_READ_SYNCHRONIZED = "read_sync"
        const val CATEGORY_ID = "category_id"
        const val LANG_COLUMN_NAME = "lang"
        const val MD_CONTENT = "mdcontent"
        const val TYPE_COLUMN_NAME = "type"
        const val TYPE_NAME_COLUMN_NAME = "typename"
        const val ROW_NUM_COLUMN_NAME = "RowNum"
        const val COUNT_COLUMN_NAME = "\u0441ount"
    }

    /**
     * Primary key that only ORMLite reaches, by field reflection, since the property is private
     * and has no accessor.
     */
    @DatabaseField(columnName = _ID_COLUMN_NAME, id = true)
    private var _id: Int? = null

    @SerializedName(ID_COLUMN_NAME)
    @DatabaseField(columnName = ID_COLUMN_NAME)
    var id: Int? = null

    @SerializedName(DATE_COLUMN_NAME)
    @DatabaseField(columnName = DATE_COLUMN_NAME, dataType = DataType.DATE_LONG)
    var date: Date? = null

    @SerializedName(CAPTION_COLUMN_NAME)
    @DatabaseField(columnName = CAPTION_COLUMN_NAME)
    var caption: String? = null

    @SerializedName(NEWS_COLUMN_NAME)
    @DatabaseField(columnName = NEWS_COLUMN_NAME)
    var news: String? = null

    @SerializedName(IS_READ_COLUMN_NAME)
    @DatabaseField(columnName = IS_READ_COLUMN_NAME)
    var isRead = false

    @SerializedName(CATEGORY_NAME)
    @DatabaseField(columnName = CATEGORY_NAME)
    var categoryName: String? = null

    /**
     * The JSON key read differs from the column name read_sync, so the payload and the table use
     * different names for this flag.
     */
    @SerializedName("read")
    @DatabaseField(columnName = IS_READ_SYNCHRONIZED)
    var isReadSync = false//означает, было ли отправлено на сервер событие "READ"

    @SerializedName(CATEGORY_ID)
    @DatabaseField(columnName = CATEGORY_ID)
    var categoryId: Int? = null

    @SerializedName(LANG_COLUMN_NAME)
    @DatabaseField(columnName = LANG_COLUMN_NAME)
    var lang: Int? = null

    @SerializedName(MD_CONTENT)
    @DatabaseField(columnName = MD_CONTENT)
    var mdContent: String? = null

    @SerializedName(TYPE_COLUMN_NAME)
    @DatabaseField(columnName = TYPE_COLUMN_NAME)
    var type: Int? = null

    /**
     * These key literals match TYPE_NAME_COLUMN_NAME and ROW_NUM_COLUMN_NAME but are written out,
     * so renaming a constant changes only the column and not the JSON key.
     */
    @SerializedName("typename")
    @DatabaseField(columnName = TYPE_NAME_COLUMN_NAME)
    var typename: String? = null

    @SerializedName("RowNum")
    @DatabaseField(columnName = ROW_NUM_COLUMN_NAME)
    var rowNum: Int? = null

    /**
     * This key repeats the escaped literal instead of referencing COUNT_COLUMN_NAME. An edit to
     * one must be copied to the other to keep the JSON key and the column name the same.
     */
    @SerializedName("\u0441ount")
    @DatabaseField(columnName = COUNT_COLUMN_NAME)
    var count: Int? = null


    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Compares exact runtime classes, so an instance of a subclass never equals a plain News,
        // unlike the is check in Contact.
        if (o == null || javaClass != o.javaClass) return false

        val news = o as News

        return id == news.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        // Omits _id, lang, type, mdContent, typename, rowNum and count.
        return "News(id=$id, date=$date, news=$news, caption=$caption, isRead=$isRead, categoryName=$categoryName, isReadSync=$isReadSync, categoryId=$categoryId)"
    }


}

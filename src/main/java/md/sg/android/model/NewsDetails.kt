/*
 * Maps one news entry both to the JSON keys named in SerializedName and to an ORMLite row in the
 * newsdetails table, with column names taken from the companion constants. The row's primary key
 * is the private _id column, kept apart from the id value that comes from JSON. toMD turns one
 * entry into a Markdown block so that a list of entries can be joined into one document. equals
 * compares only id.
 */
package md.sg.android.model

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

@DatabaseTable(tableName = NewsDetails.TABLE_NAME)
class NewsDetails {

    /**
     * Marked id = true, so ORMLite treats this column, not id, as the primary key; id is stored as
     * a plain column and may repeat between rows.
     */
    @DatabaseField(columnName = _ID_COLUMN_NAME, id = true)
    private var _id: Int? = null

    @SerializedName("id")
    @DatabaseField(columnName = ID_COLUMN_NAME)
    var id: Int? = null

    @SerializedName("groupID")
    @DatabaseField(columnName = GROUP_ID_COLUMN_NAME)
    var groupID: Int? = null

    @SerializedName("picture")
    @DatabaseField(columnName = PICTURE_COLUMN_NAME)
    var picture: String? = null

    @SerializedName("requestmessage")
    @DatabaseField(columnName = REQUEST_MESSAGE_COLUMN_NAME)
    var requestmessage: String? = null

    @SerializedName("news")
    @DatabaseField(columnName = NEWS_COLUMN_NAME)
    var news: String? = null

    @SerializedName("caption")
    @DatabaseField(columnName = CAPTION_COLUMN_NAME)
    var caption: String? = null

    @SerializedName("url")
    @DatabaseField(columnName = URL_COLUMN_NAME)
    var url: String? = null

    @SerializedName("url_title")
    @DatabaseField(columnName = URL_TITLE_COLUMN_NAME)
    var urlTitle: String? = null

    @SerializedName("date")
    @DatabaseField(columnName = DATE_COLUMN_NAME, dataType = DataType.DATE_LONG)
    var date: Date? = null

    @SerializedName("type")
    @DatabaseField(columnName = TYPE_COLUMN_NAME)
    var type: Int? = null

    override fun toString(): String {
        return "\nNewsDetails{" +
                "_id = $_id" +
                ", id = $id" +
                ", groupID = $groupID" +
                ", picture = $picture" +
                ", requestmessage = $requestmessage" +
                ", news = $news" +
                ", caption = $caption" +
                ", date = $date" +
                ", type = $type" +
                "}"
    }

    /**
     * Null fields are skipped, and the link is written only when both urlTitle and url are set.
     * With caption "A", news "B" and isLastEntry false, the result is "## A\n\nB\n\n---\n\n". The
     * caller passes true for the final entry so the joined text does not end with a rule.
     */
    fun toMD(isLastEntry: Boolean): String {
        val result = StringBuilder()
        result.append(if (caption != null) "## $caption\n\n" else "")
        result.append(if (picture != null) "![]($picture)\n\n" else "")
        result.append(if (news != null) "$news\n\n" else "")
        result.append(if (urlTitle != null && url != null) "[$urlTitle]($url)\n\n" else "")
        result.append(if (!isLastEntry) "---\n\n" else "")
        return result.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as NewsDetails

        // Only id is compared, so two rows with different _id but the same id are equal, and two
        // entries whose id is null are also equal.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    companion object {

        const val TABLE_NAME = "newsdetails"
        const val _ID_COLUMN_NAME = "_id"
        const val ID_COLUMN_NAME = "id"
        const val GROUP_ID_COLUMN_NAME = "groupID"
        const val PICTURE_COLUMN_NAME = "picture"
        const val REQUEST_MESSAGE_COLUMN_NAME = "requestmessage"
        const val NEWS_COLUMN_NAME = "news"
        const val CAPTION_COLUMN_NAME = "caption"
        const val DATE_COLUMN_NAME = "date"
        const val TYPE_COLUMN_NAME = "type"
        const val URL_COLUMN_NAME = "url"
        const val URL_TITLE_COLUMN_NAME = "url_title"
    }
}

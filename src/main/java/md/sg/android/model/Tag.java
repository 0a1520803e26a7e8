/*
 * Holds a tag record whose fields Gson fills from the JSON keys Code, ID, Name, Type, TypeCode and
 * TypeName. Only code and name are exposed, and name can be reset. Equality depends on the ID
 * value alone.
 */
package md.sg.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Orders tags by a plain String.compareTo on name, so the ordering is case-sensitive, and a
     * null name on either side throws NullPointerException.
     */
    public static final Comparator<Tag> NAME_COMPARATOR = new Comparator<Tag>() {
        @Override
        public int compare(Tag lhs, Tag rhs) {
            String entryValueLHS = lhs.name;
            String entryValueRHS = rhs.name;
            return entryValueLHS.compareTo(entryValueRHS);
        }
    };

    @SerializedName("Code")
    private String code;

    @SerializedName("ID")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Type")
    private int type;

    @SerializedName("TypeCode")
    private String typeCode;

    @SerializedName("TypeName")
    private String typeName;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Two tags are equal whenever their id strings are equal, whatever their other fields hold.
     * This tag's id must not be null, or the comparison throws.
     */
    @Override
    public boolean equals( final Object aThat ) {
        boolean result;
        if ( this == aThat ) {
            result = true;
        } else if( !(aThat instanceof Tag) ) {
            result = false;
        } else {
            Tag that = (Tag)aThat;
            result = this.id.equals(that.id);
        }
        return result;
    }

    @Override
    public String toString() {
        return "\n\tTag {" +
            "code = '" + code + '\'' +
            ", id = '" + id + '\'' +
            ", name = '" + name + '\'' +
            ", type = " + type +
            ", typeCode = '" + typeCode + '\'' +
            ", typeName = '" + typeName + '\'' +
        '}';
    }
}

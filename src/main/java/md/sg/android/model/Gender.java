/*
 * Contact gender; Gson reads and writes it as "male" or "female".
 */
package md.sg.android.model;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName("male")
    MALE,
    @SerializedName("female")
    FEMALE
}

/*
 * Builds one shared Gson in the static block, so its settings hold for every user.
 */
package md.sg.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class JsonUtil {
    public static GsonBuilder gsonbuilder = new GsonBuilder();
    public static JsonParser parser = new JsonParser();
    public static String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static Gson gson;

    static {
        gsonbuilder.setDateFormat(JsonUtil.DATETIME_FORMAT);
        // Null fields are written out explicitly, and the output is pretty-printed.
        gsonbuilder.serializeNulls();
        gsonbuilder.setPrettyPrinting();
        gson = gsonbuilder.create();
    }
}

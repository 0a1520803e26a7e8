/*
 * Models the server's reply envelope, a Code and a free-form Message, which Gson reads and writes
 * under the JSON keys "Code" and "Message". The message is kept as whatever untyped Object Gson
 * produced, so typed access goes through a JSON round trip. getMessageAsJson re-serialises the
 * message to a tree, and getMessageAsObject converts that tree to the requested class. The nested
 * Code enum maps wire names to constants, with UNKNOWN as the fallback for lookups by name.
 */
package md.sg.android.transport;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import md.sg.android.util.AnyPersistService;
import md.sg.android.util.JsonUtil;

public class TransportResponse implements Serializable {
    private static final String TAG = TransportResponse.class.getName();

    @SerializedName("Code")
    private Code code;
    @SerializedName("Message")
    private Object message;

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }

    /**
     * Any serialisation or parse failure is swallowed and returns null, so callers must handle a
     * null tree.
     */
    public JsonElement getMessageAsJson() {
        JsonElement jsonElement = null;
        try {
            String jsonStr = JsonUtil.gson.toJson(message);
            jsonElement = JsonUtil.gson.fromJson(jsonStr, JsonElement.class);
        } catch (Exception e) {
        }
        return jsonElement;
    }

    /**
     * Passing Collection.class with exactly one extra argument routes to
     * AnyPersistService.deserializeJsonTo, with that argument as the element sample.
     * ContactRecommendationView calls it as (Collection.class, new Integer(0)) to get a list of
     * ids. Any other class goes straight to Gson. Classes are compared by name, and any failure
     * returns null.
     */
    public Object getMessageAsObject(Class clazz, Object... args) {
        Object result = null;
        try {
            JsonElement jsonElement = getMessageAsJson();
            if (clazz.getName().equals(Collection.class.getName())
                    && args != null
                    && args.length == 1) {
                ArrayList<?> array = AnyPersistService.deserializeJsonTo(args[0], jsonElement);
                result = array;
            } else {
                result = JsonUtil.gson.fromJson(jsonElement, clazz);
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public String toString() {
        return "TransportResponse{" +
                "code = " + code +
                ", message = " + message +
                "}";
    }

    /**
     * Gson maps codes through the SerializedName annotations, while getCode matches on the
     * separate name field.
     */
    public enum Code {
        @SerializedName("CodeSuccess")
        CODE_SUCCESS("CodeSuccess"),
        @SerializedName("CodeForbiddenAccess")
        CODE_FORBIDDEN_ACCESS("CodeForbiddenAccess"),
        @SerializedName("CodeInvalidToken")
        CODE_INVALID_TOKEN("CodeInvalidToken"),
        @SerializedName("CodeNeedProfile")
        CODE_NEED_PROFILE("CodeNeedProfile"),
        @SerializedName("CodeNeedConfirm")
        CODE_NEED_CONFIRM("CodeNeedConfirm"),
        @SerializedName("CodeError")
        CODE_ERROR("CodeError"),
        @SerializedName("CodeInvalidParams")
        CODE_INVALID_PARAMS("CodeInvalidParams"),

        UNKNOWN("Unknown");

        /**
         * Cached once because values() builds a new array on every call.
         */
        private static Code codeList[] = Code.values();
        private String name;

        Code(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches case-insensitively, so "codesuccess" gives CODE_SUCCESS and a name that matches
         * nothing gives UNKNOWN. A null findName throws NullPointerException at toUpperCase.
         */
        public static Code getCode(String findName) {
            Code foundCode = UNKNOWN;
            for (Code code : codeList) {
                if (code.getName().toUpperCase().equals(findName.toUpperCase())) {
                    foundCode = code;
                    break;
                }
            }
            return foundCode;
        }
    }
}

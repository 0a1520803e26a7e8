package md.sg.android.util;

import android.content.Context;
import android.util.Patterns;

import com.dradevik.chat.MessageCursorAdapter;

import java.util.Map;

import md.sg.android.R;

/**
 * String helpers of the app
 */
public class StringUtil {

    private static final int MAX_SHOWN_NUMBER = 99;

    /**
     * Encodes the path and query of an address, so that spaces and national letters in it still
     * make a valid URL (null for a malformed one), as the chat's adapter does.
     */
    public static String urlEncodeQueryString(String url) {
        return MessageCursorAdapter.urlEncodeQueryString(url);
    }

    public static String removeLineSeparator(String text) {
        return text == null ? null : text.replaceAll("[\\r\\n]+", " ").trim();
    }

    public static String mapPrettyPrint(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                stringBuilder.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The number as text, "99+" past 99
     */
    public static String getNumberMore99(int number) {
        return number > MAX_SHOWN_NUMBER ? MAX_SHOWN_NUMBER + "+" : String.valueOf(number);
    }

    public static boolean isCorrectEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The word "years" declined for the age in the app's language
     */
    public static String decliningAge(Context context, int age) {
        return context.getResources().getQuantityString(R.plurals.age_years, age);
    }
}

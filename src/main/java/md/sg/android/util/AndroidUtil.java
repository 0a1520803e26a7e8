/*
 * Static helpers for Android screens: thread and network checks, keyboard hiding, debug dumps of
 * intents, bitmap shaping and Base64 encoding, view-tree searches, resource and asset reading, dp
 * conversion and a call dialog. Some build on others: isFillAllTextViews walks the tree through
 * getAllTextViewList, intent2String appends bundle2String, and showCallingMessage picks its dialog
 * from hasTelephony and isSimCardAvailable. The three correct* methods share one rule: they move
 * content down by the height from getStatusBarHeight, but only on API 21 and later and only when
 * the SG_Theme style sets a translucent status bar.
 */
package md.sg.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import md.sg.android.R;

import org.apache.commons.io.IOUtils;

public class AndroidUtil {
    private static final String TAG = AndroidUtil.class.getName();

    /**
     * A thread that never prepared a Looper gets null from myLooper, so this returns false for it
     * as well as for other looper threads.
     */
    public static boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * identityHashCode ignores any overridden hashCode, so two equal objects still print different
     * ids; the result looks like "(Proc.id 1234 Thr.id 1240 Obj.id 1b6d3586)".
     */
    public static String getIDs4Log(Object instance) {
        int processID = android.os.Process.myPid();
        int threadID = android.os.Process.myTid();
        String hashCode = Integer.toHexString(System.identityHashCode(instance));
        return "(Proc.id " + processID + " Thr.id " + threadID + " Obj.id " + hashCode + ")";
    }

    /**
     * Returns true if either the active network or the mobile network reports connected. The
     * mobile entry is null on devices without that network type, which the null check covers.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
        NetworkInfo mobNetInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean isConnectedNetwork = false;
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            isConnectedNetwork = true;
        }
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            isConnectedNetwork = true;
        }
        return isConnectedNetwork;
    }

    /**
     * Uses the view's application window token; any exception, including the NullPointerException
     * from a null view, is swallowed, so a failure just leaves the keyboard as it was.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * When nothing in the window has focus, getCurrentFocus returns null; the resulting
     * NullPointerException is caught and the call does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null for a null bundle, otherwise one "[key = value]" line per key in keySet order,
     * with a null value printed as "null". Example: a bundle holding id=5 gives "\nBUNDLE:\n[id =
     * 5]\n\n".
     */
    public static String bundle2String(Bundle bundle) {
        String result = null;
        if (bundle != null) {
            StringBuffer sbBundle = new StringBuffer("\nBUNDLE:");
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                sbBundle.append("\n[" + key + " = " + bundle.get(key) + "]");
            }
            result = sbBundle.toString() + "\n\n";
        }
        return result;
    }

    /**
     * Returns null for a null intent. An intent without extras yields only the action line;
     * otherwise the bundle dump is appended after it.
     */
    public static String intent2String(Intent intent) {
        String result = null;
        if (intent != null) {
            StringBuffer sbIntent = new StringBuffer("\nINTENT:");
            sbIntent.append("\n[action = " + intent.getAction() + "]");
            result = sbIntent.toString();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                result += bundle2String(bundle);
            }
        }
        return result;
    }

    /**
     * The output starts fully transparent, and only the circle is painted with the clamped source
     * pixels. For a 100x100 bitmap the circle has its center at (50,50) and a radius of 50, so the
     * four corners stay transparent. The integer halves drop odd pixels.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        Canvas c = new Canvas(output);
        c.drawCircle((bitmap.getWidth() / 2), (bitmap.getHeight() / 2), (bitmap.getWidth() / 2), paint);
        return output;
    }

    /**
     * Searches depth first in child-index order and does not include the root itself; every nested
     * ViewGroup is searched recursively.
     */
    public static List<ImageView> getAllImageViewList(ViewGroup root) {
        List<ImageView> allImageViewList = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View childView = root.getChildAt(i);
            if (childView instanceof ImageView) {
                allImageViewList.add((ImageView) childView);
            } else if (childView instanceof ViewGroup) {
                allImageViewList.addAll(getAllImageViewList((ViewGroup) childView));
            }
        }

        return allImageViewList;
    }

    /**
     * The instanceof test also matches TextView subclasses such as Button and EditText, so these
     * count too. A matched TextView is not searched further.
     */
    public static List<TextView> getAllTextViewList(ViewGroup root) {
        List<TextView> allTextViewList = new ArrayList<>();
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = root.getChildAt(i);
            if (childView instanceof TextView) {
                allTextViewList.add((TextView) childView);
            } else if (childView instanceof ViewGroup) {
                allTextViewList.addAll(getAllTextViewList((ViewGroup) childView));
            }
        }
        return allTextViewList;
    }

    /**
     * An empty tree gives false rather than true. Otherwise the result stays true only if each
     * TextView's trimmed text is non-empty, and the loop stops at the first blank one; for
     * example, an EditText holding only spaces makes the result false.
     */
    public static boolean isFillAllTextViews(ViewGroup root) {
        boolean isFillAllTextViews;
        List<TextView> textViewList = getAllTextViewList(root);
        if (textViewList.size() != 0) {
            isFillAllTextViews = true;
            for (int i = 0; i < textViewList.size(); i++) {
                TextView currentTextView = textViewList.get(i);
                if (currentTextView.getText() == null || currentTextView.getText().toString().trim().isEmpty()) {
                    isFillAllTextViews = false;
                    break;
                }
            }
        } else {
            isFillAllTextViews = false;
        }

        return isFillAllTextViews;
    }

    /**
     * JPEG at quality 100 has no alpha channel, so transparency is lost. Base64.DEFAULT wraps its
     * output with line breaks, which a receiver must accept.
     */
    public static String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Copies the raw resource into the cache directory under fileName and replaces any file with
     * that name. If any IOException happens while opening, reading or writing, the method returns
     * null instead of the file.
     */
    public static File createFileFromResource(Context context, int resId, String fileName) {
        File file = new File(context.getCacheDir() + File.separator + fileName);
        try (InputStream is = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(file)) {
            byte buf[] = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; each pass copies at
            // most 1024 bytes.
            while ((len = is.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            file = null;
        }
        return file;
    }

    /**
     * Returns whatever the SIM reports, which can be null or empty when no number is stored.
     */
    public static String getPhoneNum(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr.getLine1Number();
    }

    /**
     * Inflating with a null parent means the root's layout_ attributes are not applied. The cast
     * throws ClassCastException if the layout's root is not a LinearLayout.
     */
    public static LinearLayout getLinearLayout(Context context, int resourceLayout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (LinearLayout) inflater.inflate(resourceLayout, null);
    }

    /**
     * Multiplies by the display density and truncates: at density 2.0, 16dp gives 32px; at density
     * 1.5, 15dp gives 22.5, which becomes 22.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Divides by densityDpi/160; at 480 dpi the factor is 3, so 90px gives 30dp, and the float
     * result keeps any fraction.
     */
    public static float pxToDp(Context context, int px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Every SIM state other than ABSENT counts as available, including unknown or locked states; a
     * null TelephonyManager gives false.
     */
    public static boolean isSimCardAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (tm != null && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT);
    }

    /**
     * Measures the visible display frame of the view's window, so system bars or an open soft
     * keyboard can make it smaller; a frame with top 72 and bottom 1920 gives 1848.
     */
    public static int getVisibleHeightPx(View view) {
        Rect windowRect = new Rect();
        view.getWindowVisibleDisplayFrame(windowRect);
        return windowRect.bottom - windowRect.top;
    }

    public static int getVisibleWidthPx(View view) {
        Rect windowRect = new Rect();
        view.getWindowVisibleDisplayFrame(windowRect);
        return windowRect.right - windowRect.left;
    }

    /**
     * Sets the label, icon and color that the recents screen shows for this task, from app_name,
     * ic_launcher and color_primary_dark. Before API 21 this call does nothing, because
     * TaskDescription only exists from that level on.
     */
    public static void setTaskDescription(Activity activity) {
        /* Set TaskDescription */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDesc =
                new ActivityManager.TaskDescription(activity.getString(R.string.app_name), bitmap,
                    ContextCompat.getColor(activity, R.color.color_primary_dark));
            activity.setTaskDescription(taskDesc);
        }
    }

    /**
     * getIdentifier returns 0 when the framework has no dimen with this name; in that case the
     * method returns 0 and the callers shift nothing.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Adds the status bar height both as top padding and to the layout height, so the toolbar's
     * own content keeps its size below the status bar. Layout params must already be set, and the
     * height must be a fixed pixel value: 168 plus 72 becomes 240. Each call adds the height
     * again, so call it only once per toolbar.
     */
    public static void correctToolBarHeight(Context context, Toolbar toolbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isWindowTranslucentStatus(context)) {
            int statusBarHeightPx = AndroidUtil.getStatusBarHeight(context);
            // This replaces all four paddings: left, right and bottom become 0.
            toolbar.setPadding(0, statusBarHeightPx, 0, 0);
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height += statusBarHeightPx;
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Works like correctToolBarHeight for the container: it sets only top padding and adds the
     * status bar height to a fixed layout height, once per container.
     */
    public static void correctToolBarContainerHeight(Context context, LinearLayout mainToolBarContainer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isWindowTranslucentStatus(context)) {
            int statusBarHeightPx = AndroidUtil.getStatusBarHeight(context);
            mainToolBarContainer.setPadding(0, statusBarHeightPx, 0, 0);
            ViewGroup.LayoutParams mainToolBarContainerParams = mainToolBarContainer.getLayoutParams();
            mainToolBarContainerParams.height += statusBarHeightPx;
            mainToolBarContainer.setLayoutParams(mainToolBarContainerParams);
        }
    }

    /**
     * Only the padding changes here, not the height, so the content inside the view group shrinks
     * by the status bar height; the left, right and bottom paddings are set to 0.
     */
    public static void correctViewGroupPaddingTop(Context context, ViewGroup viewGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isWindowTranslucentStatus(context)) {
            viewGroup.setPadding(0, AndroidUtil.getStatusBarHeight(context), 0, 0);
        }
    }

    /**
     * Reads the attribute from the SG_Theme style resource, not from the context's current theme,
     * and defaults to false. recycle is needed after reading to return the TypedArray to the
     * system.
     */
    private static boolean isWindowTranslucentStatus(Context context) {
        int[] attrs = {android.R.attr.windowTranslucentStatus,};
        TypedArray ta = context.obtainStyledAttributes(R.style.SG_Theme, attrs);
        boolean isWindowTranslucentStatus = ta.getBoolean(0, false);
        ta.recycle();
        return isWindowTranslucentStatus;
    }

    /**
     * bg_color is a color resource id, not a color value, since it goes through
     * ContextCompat.getColor. The view's background must be a GradientDrawable, or the cast throws
     * ClassCastException. Only the stroke color and width change.
     */
    public static void setCircleImageViewBgColor(Context context, ImageView circleImageView, int bg_color) {
        Drawable circleImageViewBackground = circleImageView.getBackground();
        int contact_avatar_with_stroke_px = (int) context.getResources().getDimension(R.dimen.contact_avatar_with_stroke);
        GradientDrawable gradientDrawable = (GradientDrawable) circleImageViewBackground;
        gradientDrawable.setStroke(contact_avatar_with_stroke_px, ContextCompat.getColor(context, bg_color));
    }

    /**
     * Returns "" both when the asset cannot be opened or read and when the asset is empty, so
     * callers cannot tell these cases apart. The bytes are decoded as UTF-8.
     */
    public static String getAssetsFileContent(Context context, String assetsFileName) {
        String text = "";
        AssetManager assetManager = context.getAssets();
        try (InputStream is = assetManager.open(assetsFileName)) {
            text = IOUtils.toString(is, "UTF-8");
        } catch (IOException e) {
        }
        return text;
    }

    /**
     * FROM_HTML_MODE_LEGACY on API 24 and later matches the behavior of the single-argument form
     * used on older releases.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /** Show call to phone number UI message */
    public static void showCallingMessage(final Context context, final String phoneNumber) {
        // A call is offered only when the device has telephony and a SIM is present; the click
        // handler reads this same flag.
        boolean canCall = hasTelephony(context) && isSimCardAvailable(context);
        String title = context.getString(R.string.warning);
        String message = String.format(context.getString(R.string.call_to_number), phoneNumber);
        String positiveButtonTitle = context.getString(R.string.call);
        String negativeButtonTitle = context.getString(R.string.cancel);
        // Without the ability to call, the dialog becomes a notice with only an OK button; a null
        // negative title leaves the dialog without a negative button.
        if (!canCall) {
            title = context.getString(R.string.warning);
            message = context.getString(R.string.sim_card_not_found);
            negativeButtonTitle = null;
            positiveButtonTitle = context.getString(R.string.ok);
        }

        // Because the dialog is not cancelable, it closes only through a button. The negative
        // button has no listener, so it just dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // ACTION_CALL dials at once, without the dialer's confirmation, so the
                        // dialog is the only confirmation step. If no activity handles the tel:
                        // URI, the ActivityNotFoundException is swallowed.
                        if (canCall) {
                            Uri supportPhoneURI = Uri.parse("tel:" + phoneNumber);
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(supportPhoneURI);
                            context.startActivity(callIntent);
                        } else {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }).setNegativeButton(negativeButtonTitle, null).show();
    }
}

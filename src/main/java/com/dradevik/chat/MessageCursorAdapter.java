/*
 * Binds chat messages read from an OrmLite cursor into list rows of two kinds, received and sent,
 * chosen by each message's send flag. newView inflates the matching layout and caches its child
 * views in a MessageAdapter.ViewHolder stored as the view's tag. doBindView records the cursor and
 * row position before the base class maps the row to a Message and calls bindView. bindView
 * formats the date and time and shows a date header only when a message starts a new day. It also
 * aligns the time label, loads the avatar through the image loader, and broadcasts a local intent
 * when the avatar is tapped. The date format and pattern are resolved on the first bind and reused
 * for every later row.
 */
package com.dradevik.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.j256.ormlite.android.apptools.OrmLiteCursorAdapter;
import com.kt.DateHelperKt;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageCursorAdapter extends OrmLiteCursorAdapter<Message, View> {

    // ====================================================================== //
    // STATIC PROPERTIES
    // ====================================================================== //

    private final static String TAG = MessageCursorAdapter.class.getName();
    /**
     * Cursor of the row currently being bound, set in doBindView; bindView reads it to step back
     * to the previous row.
     */
    Cursor currentCursor;
    /**
     * String.valueOf on a Class yields "class " followed by the class name, so receivers must
     * register with this exact constant rather than rebuilding the string.
     */
    public final static String ACTION_ON_CLICK_AVATAR_RECEIVER = String.valueOf(MessageCursorAdapter.class) +
            "_ACTION_ON_CLICK_AVATAR_RECEIVER";

    // ====================================================================== //
    // STATIC METHODS
    // ====================================================================== //

    public static String getDateAsString(Date date, String pattern) {
        // Formats the date in an English locale; a null date gives an empty string. A pattern that
        // SimpleDateFormat rejects with IllegalArgumentException falls back to "dd-MM-yyyy HH:mm".
        String s = "";

        if (date == null) {
            s = "";
        } else {
            // A fixed English locale keeps the AM/PM marker as a single space-free token, which
            // bindView relies on when it splits the result on spaces.
            Locale locale = new Locale("EN");
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
                s = sdf.format(date);
            } catch (IllegalArgumentException iae) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", locale);
                s = sdf.format(date);
            }
        }
        return s;
    }

    // ====================================================================== //
    // PROPERTIES
    // ====================================================================== //

    private ImageLoader imageLoader;
    /**
     * Row index of the item being bound, set in doBindView; 0 marks the first row, which always
     * shows its date header.
     */
    private int position;

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    // ====================================================================== //
    // CONSTRUCTOR(S)
    // ====================================================================== //

    public MessageCursorAdapter(Context context) {
        super(context);
    }

    // ====================================================================== //
    // ++ OVERRIDE(S)
    // ====================================================================== //

    @Override
    public int getViewTypeCount() {
        // The values 0 (received, left layout) and 1 (sent, right layout) returned by
        // getItemViewType must stay below this count, so recycled views are reused only for the
        // same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Message msg = getTypedItem(position);
        // A null send flag is treated as received (type 0).
        return msg.isSend() != null && msg.isSend() ? 1 : 0;
    }

    @Override
    protected void doBindView(View itemView, Context context, Cursor cursor) {
        // bindView receives only the mapped Message, so the position and cursor are saved here,
        // before super triggers bindView, to let it compare with the previous row.
        position = cursor.getPosition();
        currentCursor = cursor;

        super.doBindView(itemView, context, cursor);
    }

    /**
     * These three are filled lazily on the first bind, keyed on datePattern being null, and never
     * reset afterwards.
     */
    DateFormat userDateFormat;
    String datePattern;
    boolean is24H;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void bindView(View view, final Context context, Message message) {
        // The tag is the holder created in newView for this layout type.
        MessageAdapter.ViewHolder viewHolder = (MessageAdapter.ViewHolder) view.getTag();
        // Clears the previous bitmap so a recycled row shows no stale avatar when this message has
        // no usable URL.
        viewHolder.userAvatarImageView.setImageBitmap(null);

        try {
            if (datePattern == null) {
                // System date-only format, used for the header text, while the time part comes
                // from datePattern.
                userDateFormat = android.text.format.DateFormat.getDateFormat(context);
                if (android.text.format.DateFormat.is24HourFormat(context)) {
                    datePattern = "dd-MM-yyyy HH:mm";
                    is24H = true;
                } else {
                    datePattern = "dd-MM-yyyy hh:mm a";
                    is24H = false;
                }
            }

            // Get time converted to a user selectable format
            Date currentMsgServerTime = DateHelperKt.UtcToLocal(message.getCreate());
            String dateString = getDateAsString(currentMsgServerTime, datePattern);
            // The 24-hour pattern splits into [date, time]; the 12-hour one into [date, time,
            // marker]. For example, "… 02:07 PM" gives dateTimeParts[1]="02:07" and
            // dateTimeParts[2]="PM", so dateTimeParts[2] exists only in 12-hour mode.
            String[] dateTimeParts = dateString.split(" ");
            viewHolder.sendDateTextView.setText(userDateFormat.format(currentMsgServerTime));
            // The time label shows only dateTimeParts[1], so the AM/PM marker is dropped here even
            // in 12-hour mode.
            viewHolder.sendTimeTextView.setText(dateTimeParts[1]);

            // Set header for first item
            if (position == 0) {
                // The first row has no predecessor, so its header is always visible. The text
                // becomes the today or yesterday string plus the time when either applies;
                // otherwise the system-formatted date set above stays.
                boolean showToday = DateHelperKt.isDateToday(currentMsgServerTime);
                boolean showYesterday = DateHelperKt.isDateYesterday(currentMsgServerTime);
                if (showToday || showYesterday) {
                    String dateSubstitution = context.getString(R.string.today);

                    if (showYesterday) {
                        dateSubstitution = context.getString(R.string.yesterday);
                    }

                    if (is24H) {
                        viewHolder.sendDateTextView.setText(dateSubstitution + " " + dateTimeParts[1]);
                    } else {
                        viewHolder.sendDateTextView.setText(dateSubstitution + " " + dateTimeParts[1] + " " + dateTimeParts[2]);
                    }
                }
                viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
            } else {
                // Steps back to read the preceding message, then forward again, so the cursor ends
                // on the row being bound.
                currentCursor.moveToPrevious();
                Message pmsg = cursorToObject(currentCursor);
                currentCursor.moveToNext();
                Date pMsgServerTime = DateHelperKt.UtcToLocal(pmsg.getCreate());

                // Both times pass through the same UTC-to-local conversion, so day boundaries
                // follow the device's time zone; a message on the same day as the previous one
                // hides its header.
                if (MessageAdapter.inSameDay(pMsgServerTime, currentMsgServerTime)) {
                    viewHolder.sendDateTextView.setVisibility(View.GONE);
                } else {
                    boolean showToday = DateHelperKt.isDateToday(currentMsgServerTime);
                    boolean showYesterday = DateHelperKt.isDateYesterday(currentMsgServerTime);

                    if (showToday || showYesterday) {
                        String dateSubstitution = context.getString(R.string.today);
                        if (showYesterday) {
                            dateSubstitution = context.getString(R.string.yesterday);
                        }

                        if (is24H) {
                            viewHolder.sendDateTextView.setText(dateSubstitution + " " + dateTimeParts[1]);
                        } else {
                            viewHolder.sendDateTextView.setText(dateSubstitution + " " + dateTimeParts[1] + " " + dateTimeParts[2]);
                        }
                    }
                    viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
        }


        viewHolder.userNameTextView.setText(message.getFromName());

        viewHolder.textTextView.setText(message.getText());
        viewHolder.textTextView.setVisibility(View.VISIBLE);
        viewHolder.photoImageView.setVisibility(View.GONE);
        viewHolder.faceImageView.setVisibility(View.GONE);

        // Sent rows place the time to the left of the text bubble, and received rows place it to
        // the right. The rule is added to the existing layout params each bind.
        if (message.isSend() != null && message.isSend()) {
            RelativeLayout.LayoutParams sendTimeTextViewLayoutParams = (RelativeLayout.LayoutParams) viewHolder.sendTimeTextView.getLayoutParams();
            sendTimeTextViewLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.textTextView);
            viewHolder.sendTimeTextView.setLayoutParams(sendTimeTextViewLayoutParams);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.failImageView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.textTextView);
            // The fail icon and progress bar are hidden in both branches, so this adapter never
            // shows a sending or failed state.
            viewHolder.failImageView.setVisibility(View.GONE);
            viewHolder.sendingProgressBar.setVisibility(View.GONE);
        } else {
            viewHolder.failImageView.setVisibility(View.GONE);
            viewHolder.sendingProgressBar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams sendTimeTextViewLayoutParams = (RelativeLayout.LayoutParams) viewHolder.sendTimeTextView.getLayoutParams();
            sendTimeTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.textTextView);
            viewHolder.sendTimeTextView.setLayoutParams(sendTimeTextViewLayoutParams);
        }

        /** Set Avatar */
        // Only a non-blank avatar string is encoded. A null result from encoding (malformed URL)
        // leaves the avatar empty, since the bitmap was cleared above.
        String currentAvatarURL = message.getFromImage();

        String currentAvatarUrlEncode = null;

        if (currentAvatarURL != null && !currentAvatarURL.trim().isEmpty()) {
            currentAvatarUrlEncode = urlEncodeQueryString(currentAvatarURL);
        }

        if (currentAvatarUrlEncode != null && !currentAvatarUrlEncode.trim().isEmpty()) {
            // Set a placeholder URL first, then the real avatar URL
            viewHolder.userAvatarImageView.setImageUrl("http://BLAH", imageLoader);
            viewHolder.userAvatarImageView.setImageUrl(currentAvatarUrlEncode, imageLoader);
        }

        // The listener is replaced on every bind. The broadcast carries only the action, so
        // receivers cannot tell from the intent which message's avatar was tapped.
        viewHolder.userAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ACTION_ON_CLICK_AVATAR_RECEIVER);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    /**
     * Parses with URL, then rebuilds with the multi-argument URI constructor, which quotes illegal
     * characters per component; toASCIIString also percent-encodes non-ASCII. For example, path
     * "/a b.png" becomes "/a%20b.png". A missing port (-1) stays absent. Malformed URLs and URI
     * syntax errors both give null.
     */
    public static String urlEncodeQueryString(String urlToEncode) {
        String urlQueryEncode = null;
        try {
            URL url = new URL(urlToEncode);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            urlQueryEncode = uri.toASCIIString();
        } catch (MalformedURLException ex) {
            return null;
        } catch (URISyntaxException ex) {
            return null;
        }
        return urlQueryEncode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View convertView = null;
        boolean isSend = false;
        try {
            // Reads the message at the cursor's current row to choose the layout. On SQLException
            // no view is inflated and null is returned.
            Message msg = cursorToObject(cursor);
            isSend = msg.isSend() != null && msg.isSend();
            if (isSend) {
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_item_right, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_item_left, null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (convertView != null) {
            MessageAdapter.ViewHolder viewHolder = new MessageAdapter.ViewHolder();
            viewHolder.sendDateTextView = (TextView) convertView.findViewById(R.id.sendDateTextView);
            viewHolder.sendTimeTextView = (TextView) convertView.findViewById(R.id.sendTimeTextView);
            viewHolder.userAvatarImageView = (NetworkImageView) convertView.findViewById(R.id.userAvatarImageView);
            viewHolder.userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
            viewHolder.textTextView = (TextView) convertView.findViewById(R.id.textTextView);
            viewHolder.photoImageView = (ImageView) convertView.findViewById(R.id.photoImageView);
            viewHolder.faceImageView = (ImageView) convertView.findViewById(R.id.faceImageView);
            viewHolder.failImageView = (ImageView) convertView.findViewById(R.id.failImageView);
            viewHolder.sendingProgressBar = (ProgressBar) convertView.findViewById(R.id.sendingProgressBar);
            // Records which layout this holder belongs to.
            viewHolder.isSend = isSend;
            convertView.setTag(viewHolder);
        }

        return convertView;
    }

}

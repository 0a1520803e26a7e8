package com.dradevik.chat;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.Calendar;
import java.util.Date;

/**
 * The views of a chat row and the day rule of the date headers
 */
public class MessageAdapter {

    /**
     * The child views of one message row, kept as the row's tag
     */
    public static class ViewHolder {
        public TextView sendDateTextView;
        public TextView sendTimeTextView;
        public NetworkImageView userAvatarImageView;
        public TextView userNameTextView;
        public TextView textTextView;
        public ImageView photoImageView;
        public ImageView faceImageView;
        public ImageView failImageView;
        public ProgressBar sendingProgressBar;
        public boolean isSend;
    }

    /**
     * Whether both dates fall on the same calendar day
     */
    public static boolean inSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}

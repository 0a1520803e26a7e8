/*
 * Posts system notifications built from incoming JSON payloads whose type field selects the text,
 * the notification slot and the target activity. A single instance holds the context and two
 * reusable builders. Digests reuse mBuilderNews, and recommendations get a fresh builder each
 * time. Every other type shares mBuilder, whose extras bundle accumulates a message count and
 * text, so repeated messages stack into one notification. drawNotification and the background task
 * of removeAllNotifications lock the same instance, so clearing builders and posting never
 * interleave.
 */
package md.sg.android.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import md.sg.android.R;
import md.sg.android.activity.ContactDetailsPreloadActivity;
import md.sg.android.activity.MainActivity;
import md.sg.android.activity.SplashActivity;
import md.sg.android.model.NotificationType;

public class NotificationsDrawerService {

    private static final String TAG = NotificationsDrawerService.class.getName();

    /**
     * Created on the first getInstance call; later calls get the same object.
     */
    private static NotificationsDrawerService instance = null;

    /**
     * Context from the first getInstance call, used for strings, the notification service and
     * intents.
     */
    private Context context;

    /**
     * Keys in the shared builder's extras; the class-name prefix keeps them apart from other
     * extras.
     */
    private static final String CURRENT_COUNT = NotificationsDrawerService.class.getName() + "_CURRENT_COUNT";

    private static final String CURRENT_CONTENT_TEXT = NotificationsDrawerService.class.getName() + "_CURRENT_CONTENT_TEXT";

    /**
     * Shared by every type except digests and recommendations. removeAllNotifications sets it to
     * null, so the next message starts a new count.
     */
    private NotificationCompat.Builder mBuilder;

    /**
     * Reused for digests; each digest overwrites the title and text.
     */
    private NotificationCompat.Builder mBuilderNews;

    private NotificationsDrawerService(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; any context passed after
     * the first call is ignored.
     */
    public static synchronized NotificationsDrawerService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationsDrawerService(context);
        }
        return instance;
    }

    /**
     * Runs on a new thread but takes the instance lock, so it waits for any drawNotification in
     * progress. Dropping the builders resets the accumulated count and text, and every
     * notification the app posted is cancelled.
     */
    public void removeAllNotifications() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (NotificationsDrawerService.this) {
                    mBuilder = null;
                    mBuilderNews = null;
                    String ns = Context.NOTIFICATION_SERVICE;
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

                    mNotificationManager.cancelAll();
                }
            }
        }).start();
    }

    /**
     * Reads type as a string and maps it through NotificationType.fromValue, so the payload must
     * carry a type field.
     */
    private NotificationType getNotificationType(JsonObject incomingParams) {
        NotificationType notificationType = NotificationType.fromValue(incomingParams.get("type").getAsString());
        return notificationType;
    }

    /**
     * Prepends one line for the incoming message to the text kept in the bundle and bumps the
     * count. Bundle.getInt returns 0 for a missing key, so the first message stores 1. Example:
     * after rows A then B, the bundle holds count 2 and text "B\nA\n", newest first.
     */
    private void updateBundle(Bundle currentBundle, JsonObject incomingParams) {

        if (currentBundle == null) {
            // no bundle yet
            currentBundle = new Bundle();
        }

        StringBuffer finalContentText = new StringBuffer();

        NotificationType notificationType = getNotificationType(incomingParams);

        String from = "";
        String message = "";

        // Only these types set from and message; any other type leaves both empty and adds a blank
        // line.
        if (notificationType.equals(NotificationType.NEW_MESSAGE_RECEIVED_EXTENDED)) {
            from = incomingParams.get("from").getAsString();
            message = incomingParams.get("text").getAsString();
        } else if (notificationType.equals(NotificationType.ACCEPTED_CONFIRMATION_REQUEST) ||
                notificationType.equals(NotificationType.GUEST_ACCESS_DISMISSED) ||
                notificationType.equals(NotificationType.GUEST_ACCESS_GRANTED)  ||
                notificationType.equals(NotificationType.NEW_MEMBER_REGISTERED)) {
            // The sender label ends with a line break so the message starts on its own line.
            from =  context.getString(R.string.secretary) + "\n";

            if (notificationType.equals(NotificationType.ACCEPTED_CONFIRMATION_REQUEST)) {
                message = context.getString(R.string.accepted_confirmation_request);
            } else if (notificationType.equals(NotificationType.GUEST_ACCESS_DISMISSED)) {
                message = context.getString(R.string.guest_access_dismissed);
            } else if (notificationType.equals(NotificationType.NEW_MEMBER_REGISTERED)) {
                // Member registration shows no sender line, only the formatted message with the
                // member's name.
                from = "";
                message = String.format(context.getString(R.string.new_member_registered), incomingParams.get("name").getAsString());
            } else  {
                message = context.getString(R.string.guest_access_granted);
            }

        }

        String contentTextRow = from + message;

        finalContentText.append(contentTextRow+"\n");

        int currentCount = currentBundle.getInt(CURRENT_COUNT);

        currentCount = currentCount + 1;
        currentBundle.putInt(CURRENT_COUNT, currentCount);

        String currentContentText = currentBundle.getString(CURRENT_CONTENT_TEXT);
        // A stored text that is only whitespace is dropped rather than kept below the new line.
        if (currentContentText != null && !currentContentText.trim().isEmpty()) {
            finalContentText.append(currentContentText);
        }
        currentBundle.putString(CURRENT_CONTENT_TEXT, finalContentText.toString());

    }

    private NotificationCompat.Builder createNotificationCompatBuilder() {
        // Every builder starts with the app icon and the app name as title. It also gets the
        // default notification sound, a blue light flashing 100 ms on and 3000 ms off, and
        // auto-cancel when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(context.getString(R.string.app_name))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(Color.BLUE, 100, 3000)
                .setAutoCancel(true);

        return builder;
    }

    /**
     * Selects a builder for the payload's type, fills in the title and text, attaches an activity
     * intent and posts the notification. incomingParams must be a JSON object, or the casts throw.
     */
    public synchronized void drawNotification(JsonElement incomingParams) {

        //get an instance of notification manager
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

        final NotificationType notificationType = getNotificationType((JsonObject) incomingParams);

        final NotificationCompat.Builder currentNotificationCompatBuilder;

        if (notificationType.equals(NotificationType.NEW_DIGEST_RECEIVED)) {
            if (mBuilderNews == null) {
                mBuilderNews = createNotificationCompatBuilder();
            }
            currentNotificationCompatBuilder = mBuilderNews;
        } else if (notificationType.equals(NotificationType.NEW_RECOMMENDATION)) {
            currentNotificationCompatBuilder = createNotificationCompatBuilder();
        } else {
            if (mBuilder == null) {
                mBuilder = createNotificationCompatBuilder();
            }
            currentNotificationCompatBuilder = mBuilder;
        }

        // Ids per slot: 1 for stacked messages, 2 for digests, 3 for recommendations. Posting
        // again with the same id replaces that notification, so each category shows one entry.
        int notifyID = 1;

        if (notificationType == NotificationType.NEW_DIGEST_RECEIVED) {
            notifyID = notifyID + 1;
            currentNotificationCompatBuilder.setContentTitle(context.getString(R.string.new_digest_received));
            currentNotificationCompatBuilder.setContentText(((JsonObject) incomingParams).get("title").getAsString());
        } else if (notificationType == NotificationType.NEW_RECOMMENDATION) {
            notifyID = notifyID + 2;
            currentNotificationCompatBuilder.setContentTitle(context.getString(R.string.new_recommendation_received));

            String recommendationName = ((JsonObject) incomingParams).get("name").getAsString();
            currentNotificationCompatBuilder.setContentText(context.getString(R.string.recommend_you_by_user, recommendationName, context.getString(R.string.app_name)));

        } else {

            // The bundle read from the builder is updated in place and set back. The count and
            // text therefore persist across calls for as long as mBuilder is kept.
            Bundle bundle = currentNotificationCompatBuilder.getExtras();

            updateBundle(bundle, (JsonObject) incomingParams);

            currentNotificationCompatBuilder.setExtras(bundle);

            final String contentTitle;
            // A count of 1 gives the singular title; 2 or more gives the plural.
            if (bundle.getInt(CURRENT_COUNT) <= 1) {
                contentTitle = context.getString(R.string.you_have_new_message);
            } else {
                contentTitle = context.getString(R.string.you_have_new_messages);

            }

            String finalContentText = bundle.getString(CURRENT_CONTENT_TEXT);

            currentNotificationCompatBuilder
                    .setContentTitle(contentTitle)
                    .setContentText(finalContentText.toString());

            // BigTextStyle lets the expanded notification show all stacked lines, not just the
            // first.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(finalContentText.toString());

            currentNotificationCompatBuilder.setStyle(style);
        }

        // Creates an Intent for the Activity
        Intent notificationIntent = new Intent(context, SplashActivity.class);

        // Only these four types keep SplashActivity as the target; the later branches replace the
        // intent with one for MainActivity.
        if (notificationType == NotificationType.ACCEPTED_CONFIRMATION_REQUEST || notificationType == NotificationType.GUEST_ACCESS_GRANTED) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (notificationType == NotificationType.GUEST_ACCESS_DISMISSED) {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (notificationType == NotificationType.NEW_MEMBER_REGISTERED) {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Opens the new member's contact, and ON_BACK_START_APP is passed along with the id.
            int contactID = incomingParams.getAsJsonObject().get("id").getAsInt();
            notificationIntent.putExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_ID, contactID);
            notificationIntent.putExtra(ContactDetailsPreloadActivity.ON_BACK_START_APP, true);

        } else if (notificationType == NotificationType.NEW_DIGEST_RECEIVED) {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int newsId = incomingParams.getAsJsonObject().get("id").getAsInt();
            // The digest id goes in the DIGEST_ID extra for MainActivity.
            notificationIntent.putExtra("DIGEST_ID", newsId);

        } else if (notificationType == NotificationType.NEW_RECOMMENDATION) {

            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int contactID = incomingParams.getAsJsonObject().get("id").getAsInt();
            notificationIntent.putExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_ID, contactID);

        } else {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // each type its own request code: the intents of one activity differ only in their extras
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationType.ordinal(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so a newer notification of one type updates the id carried by the earlier
        // one.
        currentNotificationCompatBuilder.setContentIntent(pendingIntent);

        // Builds the notification and issues it.
        notificationManager.notify(notifyID, currentNotificationCompatBuilder.build());

    }


}

/*
 * Known notification types, with UNKNOWN as the fallback for unrecognized names.
 */
package md.sg.android.model;

/**
 * Enum represents known notification types
 *
 */
public enum NotificationType {
    ACCEPTED_CONFIRMATION_REQUEST,  GUEST_ACCESS_DISMISSED, GUEST_ACCESS_GRANTED, NEW_DIGEST_RECEIVED, NEW_MEMBER_REGISTERED, NEW_MESSAGE_RECEIVED_EXTENDED, NEW_RECOMMENDATION, UNKNOWN;

    /**
     * Matches the constant name ignoring case, so "new_recommendation" yields NEW_RECOMMENDATION.
     * A null or unmatched name yields UNKNOWN.
     */
    public static NotificationType fromValue(String typeName) {
        NotificationType result=UNKNOWN;
        if(typeName!=null) {
            NotificationType[] notificationTypes = NotificationType.values();
            for (NotificationType notificationType : notificationTypes) {
                if (typeName.equalsIgnoreCase(notificationType.toString())) {
                    return notificationType;
                }
            }
        }
        return result;
    }
}

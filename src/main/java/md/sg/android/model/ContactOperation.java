package md.sg.android.model;

/**
 * Represents operations which can be done on a contact item
 */
public enum  ContactOperation {
    ADD_TO_FAVORITES, BLOCK_USER, CALL_USER, REMOVE_FROM_FAVORITES, SEND_VISIT_CARD, UNBLOCK_USER;
}

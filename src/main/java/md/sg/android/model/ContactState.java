package md.sg.android.model;

/**
 * Represents possible contact states
 */
public enum  ContactState {
    BLOCK, FAVORITE, MRONE,OPEN,SECREATARY,  SENT_CARD;

}

// Stand-in for Realm (in-memory, not the real engine).
package io.realm.exceptions;

/** General Realm failure. */
public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}

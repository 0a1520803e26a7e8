// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

/**
 * Base class of the model classes. Its state is transient so Gson and the store ignore it.
 */
public abstract class RealmObject implements RealmModel {

    /** True once the object is stored. */
    transient boolean managed;
    /** True once a stored object was deleted. */
    transient boolean deleted;
    /** The Realm instance that last handed this object out; listeners added now belong to it. */
    transient Realm owner;

    /** True if the object is stored in the Realm. */
    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).managed;
    }

    /** False for a stored object that was deleted; unmanaged objects are always valid. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || !((RealmObject) object).deleted;
    }

    /** Calls the listener after each commit that changed this stored object (or deleted it). */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (!managed) {
            throw new IllegalArgumentException("Cannot add listener to an unmanaged RealmObject.");
        }
        InMemoryStore.addListener(this, listener, owner != null && !owner.isClosed() ? owner : null);
    }

    /** Removes every listener added to this object. */
    public final void removeAllChangeListeners() {
        InMemoryStore.removeListeners(this);
    }

    /** Remembers the Realm instance an object was obtained through. */
    static void own(Object object, Realm realm) {
        if (realm != null && object instanceof RealmObject) {
            ((RealmObject) object).owner = realm;
        }
    }
}

// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

import java.util.List;

/** An ordered collection of stored objects: RealmResults or RealmList. */
public interface OrderedRealmCollection<E> extends List<E> {

    /** Starts a query over the elements of this collection. */
    RealmQuery<E> where();

    /** False once the collection can no longer be used (its Realm closed). */
    boolean isValid();

    /** True if the collection belongs to the Realm. */
    boolean isManaged();

    /** Deletes every element from the Realm. */
    boolean deleteAllFromRealm();
}

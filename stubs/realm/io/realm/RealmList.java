// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

import io.realm.internal.OsList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * A list field of a model. Unmanaged it is a plain ArrayList; once its object is stored it is
 * managed: where() and deleteAllFromRealm() work, and unmanaged objects added to it are stored.
 */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    /** True while the list belongs to a stored object. */
    transient boolean managed;

    public RealmList() {
    }

    /** Not supported by the stand-in (native list). */
    public RealmList(Class<E> clazz, OsList osList, BaseRealm realm) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    @Override
    public boolean isManaged() {
        return managed;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /** A query over the elements of this managed list. */
    @Override
    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<E>(null, new RealmQuery.Source<E>() {
            @Override
            public List<E> items() {
                return new ArrayList<E>(RealmList.this);
            }
        });
    }

    /** Deletes the elements from the Realm (and so from this list). */
    @Override
    public boolean deleteAllFromRealm() {
        checkManaged();
        InMemoryStore.checkInTransaction();
        if (isEmpty()) {
            return false;
        }
        List<E> elements = new ArrayList<E>(this);
        InMemoryStore.deleteObjects(elements);
        super.clear();
        return true;
    }

    @Override
    public boolean add(E element) {
        return super.add(stored(element));
    }

    @Override
    public void add(int index, E element) {
        super.add(index, stored(element));
    }

    @Override
    public E set(int index, E element) {
        return super.set(index, stored(element));
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        if (!managed) {
            return super.addAll(elements);
        }
        for (E element : new ArrayList<E>(elements)) {
            add(element);
        }
        return !elements.isEmpty();
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> elements) {
        if (!managed) {
            return super.addAll(index, elements);
        }
        for (E element : new ArrayList<E>(elements)) {
            add(index++, element);
        }
        return !elements.isEmpty();
    }

    /** Replaces the contents without storing anything (used by the store). */
    void replaceRaw(List<E> elements) {
        super.clear();
        super.addAll(elements);
    }

    /** In a managed list an unmanaged object is stored first (updated by primary key if it has one). */
    @SuppressWarnings("unchecked")
    private E stored(E element) {
        if (managed && element instanceof RealmModel && !RealmObject.isManaged((RealmModel) element)) {
            InMemoryStore.checkInTransaction();
            boolean update = InMemoryStore.primaryKey(element.getClass()) != null;
            return (E) InMemoryStore.copyIn(null, (RealmModel) element, update, new IdentityHashMap<Object, Object>());
        }
        return element;
    }

    private void checkManaged() {
        if (!managed) {
            throw new IllegalStateException("This method is only available in managed mode.");
        }
    }
}

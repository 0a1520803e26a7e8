// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Live query results: the query re-runs whenever stored data changed, so the list reflects later
 * commits. Listeners run after each commit. Iterators walk a snapshot.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> rows;
    private long rowsVersion;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private synchronized List<E> rows() {
        long version = InMemoryStore.version();
        if (rows == null || version != rowsVersion) {
            List<E> fresh = query.run();
            if (sortField != null) {
                RealmQuery.sort(fresh, sortField, sortOrder);
            }
            rows = fresh;
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        E item = rows().get(location);
        RealmObject.own(item, realm);
        return item;
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        List<E> snapshot = new ArrayList<E>(rows());
        for (E item : snapshot) {
            RealmObject.own(item, realm);
        }
        return Collections.unmodifiableList(snapshot).iterator();
    }

    /** A query over these results (live: it sees later commits). */
    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<E>(realm, new RealmQuery.Source<E>() {
            @Override
            public List<E> items() {
                return new ArrayList<E>(rows());
            }
        });
    }

    /** Calls the listener after each commit, until removed or the Realm instance is closed. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realm != null) {
            realm.checkIfValid();
        }
        InMemoryStore.addListener(this, listener, realm);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        InMemoryStore.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        InMemoryStore.removeListeners(this);
    }

    /** False once the Realm instance these results came from is closed. */
    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    @Override
    public boolean deleteAllFromRealm() {
        if (realm != null) {
            realm.checkIfValid();
        }
        InMemoryStore.checkInTransaction();
        List<E> current = new ArrayList<E>(rows());
        InMemoryStore.deleteObjects(current);
        return !current.isEmpty();
    }
}

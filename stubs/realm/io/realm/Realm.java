// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

import android.content.Context;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A handle on the in-memory object store. Every getDefaultInstance() returns a new handle on the
 * same shared data; results and objects keep working after their handle is closed, but listeners
 * registered through a handle stop with its close() or removeAllChangeListeners(). The data lives
 * as long as the application object passed to init(): a new application starts with an empty store.
 * Writes need a transaction; cancelling one does not roll back.
 */
public class Realm extends BaseRealm {

    private static Context applicationContext;

    /** Work run inside executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /** Sets the store up; MainApp calls it at start. A new application context starts an empty store. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (app != applicationContext) {
            InMemoryStore.reset();
            applicationContext = app;
        }
    }

    /** A new handle on the store. */
    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    /** Closes this handle and drops the listeners registered through it. */
    @Override
    public void close() {
        if (!closed) {
            closed = true;
            InMemoryStore.removeListenersOf(this);
        }
    }

    /** Starts a query over the stored objects of a class. */
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return RealmQuery.ofClass(this, clazz);
    }

    public void beginTransaction() {
        checkIfValid();
        InMemoryStore.begin();
    }

    /** Ends the transaction; change listeners run afterwards. */
    public void commitTransaction() {
        checkIfValid();
        InMemoryStore.commit();
    }

    /** Runs the work in a transaction and commits it; on an exception the transaction ends and the exception is rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            if (InMemoryStore.inTransaction()) {
                commitTransaction();
            }
        } catch (RuntimeException | Error e) {
            if (InMemoryStore.inTransaction()) {
                InMemoryStore.cancel();
            }
            throw e;
        }
    }

    /** Stores a new object of a class that has no primary key. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        InMemoryStore.checkInTransaction();
        return InMemoryStore.create(this, clazz);
    }

    /** Stores a deep copy of an unmanaged object; a primary key already stored is an error. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfValid();
        InMemoryStore.checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return InMemoryStore.copyIn(this, object, false, new IdentityHashMap<Object, Object>());
    }

    /** Stores a deep copy of an object, overwriting the stored object with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        InMemoryStore.checkInTransaction();
        checkUpdatable(object);
        return InMemoryStore.copyIn(this, object, true, new IdentityHashMap<Object, Object>());
    }

    /** copyToRealmOrUpdate for each object; returns the stored objects. */
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkIfValid();
        InMemoryStore.checkInTransaction();
        if (objects == null) {
            return new ArrayList<E>();
        }
        Map<Object, Object> done = new IdentityHashMap<Object, Object>();
        List<E> stored = new ArrayList<E>();
        for (E object : objects) {
            checkUpdatable(object);
            stored.add(InMemoryStore.copyIn(this, object, true, done));
        }
        return stored;
    }

    /** A deep unmanaged copy of a stored object. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkIfValid();
        checkCopyable(object);
        return InMemoryStore.copyOut(object, new IdentityHashMap<Object, Object>());
    }

    /** Deep unmanaged copies of stored objects. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        checkIfValid();
        if (objects == null) {
            return new ArrayList<E>();
        }
        Map<Object, Object> done = new IdentityHashMap<Object, Object>();
        List<E> copies = new ArrayList<E>();
        for (E object : objects) {
            checkCopyable(object);
            copies.add(InMemoryStore.copyOut(object, done));
        }
        return copies;
    }

    /** Drops the listeners registered on results and objects obtained through this handle. */
    public void removeAllChangeListeners() {
        checkIfValid();
        InMemoryStore.removeListenersOf(this);
    }

    /** Not supported by the stand-in (native table). */
    public Table getTable(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    /** Not supported by the stand-in (proxy creation). */
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue,
                                                  List<String> excludeFields) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    private static void checkUpdatable(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (InMemoryStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    private static void checkCopyable(RealmModel object) {
        if (!RealmObject.isManaged(object) || !RealmObject.isValid(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }
}

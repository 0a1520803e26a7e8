// Stand-in for Realm (in-memory, not the real engine): the shared object store behind every Realm instance.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the stored objects in memory, one list ("table") per model class, and the change listeners.
 * Stored ("managed") objects are plain model instances marked through their RealmObject fields;
 * fields are read and written by reflection on the model classes' Java fields.
 */
final class InMemoryStore {

    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmModel>> TABLES = new HashMap<Class<?>, List<RealmModel>>();
    private static final List<Entry> LISTENERS = new ArrayList<Entry>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();
    private static volatile long version;

    private InMemoryStore() {
    }

    /** Drops every stored object and listener. */
    static void reset() {
        synchronized (LOCK) {
            TABLES.clear();
            LISTENERS.clear();
            version++;
        }
    }

    /** Grows whenever stored data may have changed; live results re-run their query when it moves. */
    static long version() {
        return version;
    }

    // ---------------------------------------------------------------- transactions

    static void begin() {
        if (WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        WRITE.lock();
    }

    static void commit() {
        checkInTransaction();
        version++;
        WRITE.unlock();
        // Listeners run here, on the committing thread, before commit returns. Real Realm delivers
        // change notifications asynchronously through the thread's Looper.
        notifyListeners();
    }

    /** Ends the transaction without commit. There is no rollback: changes made so far stay. */
    static void cancel() {
        checkInTransaction();
        version++;
        WRITE.unlock();
        notifyListeners();
    }

    static boolean inTransaction() {
        return WRITE.isHeldByCurrentThread();
    }

    static void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---------------------------------------------------------------- reading

    /** A copy of the stored objects of one class, in insertion order. */
    @SuppressWarnings("unchecked")
    static <E> List<E> all(Class<E> clazz) {
        synchronized (LOCK) {
            List<RealmModel> table = TABLES.get(clazz);
            return table == null ? new ArrayList<E>() : new ArrayList<E>((List<E>) table);
        }
    }

    private static List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<RealmModel>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    private static Object findByPrimaryKey(Class<?> clazz, Field pk, Object key) {
        synchronized (LOCK) {
            List<RealmModel> table = TABLES.get(clazz);
            if (table == null) {
                return null;
            }
            for (RealmModel candidate : table) {
                Object candidateKey = read(pk, candidate);
                if (candidateKey == null ? key == null : candidateKey.equals(key)) {
                    return candidate;
                }
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- writing

    /** Creates a stored object with default values, of a class that has no primary key. */
    static <E extends RealmModel> E create(Realm owner, Class<E> clazz) {
        if (primaryKey(clazz) != null) {
            throw new RealmException("'" + clazz.getSimpleName() + "' has a primary key, which createObject(Class) cannot give.");
        }
        E object = newInstance(clazz);
        manage(object, owner);
        return object;
    }

    /**
     * Copies an unmanaged object graph into the store and returns the stored counterpart. With
     * update, an object whose primary key is stored already is overwritten in place (so references
     * handed out earlier see the new values); without it, such a key is an error.
     */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copyIn(Realm owner, E object, boolean update, Map<Object, Object> done) {
        if (object == null) {
            return null;
        }
        if (RealmObject.isManaged(object)) {
            return object;
        }
        Object seen = done.get(object);
        if (seen != null) {
            return (E) seen;
        }
        Class<E> clazz = (Class<E>) object.getClass();
        checkRequired(object);
        E target = null;
        Field pk = primaryKey(clazz);
        if (pk != null) {
            Object key = read(pk, object);
            target = (E) findByPrimaryKey(clazz, pk, key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(clazz);
        }
        done.put(object, target);
        for (Field field : persistedFields(clazz)) {
            Object value = read(field, object);
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<Object> list = (RealmList<Object>) read(field, target);
                if (list == null) {
                    list = new RealmList<Object>();
                }
                List<Object> items = new ArrayList<Object>();
                if (value != null) {
                    for (Object item : (List<Object>) value) {
                        items.add(item instanceof RealmModel ? copyIn(owner, (RealmModel) item, update, done) : item);
                    }
                }
                list.replaceRaw(items);
                list.managed = true;
                write(field, target, list);
            } else if (value instanceof RealmModel) {
                write(field, target, copyIn(owner, (RealmModel) value, update, done));
            } else if (value instanceof Date) {
                write(field, target, new Date(((Date) value).getTime()));
            } else {
                write(field, target, value);
            }
        }
        if (isNew) {
            manage(target, owner);
        } else {
            version++;
        }
        return target;
    }

    /** Marks a new object stored, gives it empty managed lists where it has none, and adds it to its table. */
    @SuppressWarnings("unchecked")
    private static void manage(RealmModel object, Realm owner) {
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException("Model classes must extend RealmObject: " + object.getClass().getName());
        }
        for (Field field : persistedFields(object.getClass())) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<Object> list = (RealmList<Object>) read(field, object);
                if (list == null) {
                    list = new RealmList<Object>();
                    write(field, object, list);
                }
                list.managed = true;
            }
        }
        RealmObject realmObject = (RealmObject) object;
        realmObject.managed = true;
        realmObject.deleted = false;
        realmObject.owner = owner;
        synchronized (LOCK) {
            table(object.getClass()).add(object);
            version++;
        }
    }

    /** Deletes stored objects: they leave their tables, lists that held them and links to them become null. */
    static void deleteObjects(Collection<?> objects) {
        final Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (Object object : objects) {
            if (object instanceof RealmObject && RealmObject.isManaged((RealmObject) object)) {
                gone.add(object);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        synchronized (LOCK) {
            for (List<RealmModel> table : TABLES.values()) {
                table.removeIf(o -> gone.contains(o));
            }
            for (Object object : gone) {
                ((RealmObject) object).deleted = true;
            }
            for (List<RealmModel> table : TABLES.values()) {
                for (RealmModel holder : table) {
                    for (Field field : persistedFields(holder.getClass())) {
                        Object value = read(field, holder);
                        if (value instanceof List) {
                            ((List<?>) value).removeIf(o -> gone.contains(o));
                        } else if (value != null && gone.contains(value)) {
                            write(field, holder, null);
                        }
                    }
                }
            }
            version++;
        }
    }

    /** A deep unmanaged copy of a stored object graph. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E object, Map<Object, Object> done) {
        if (object == null) {
            return null;
        }
        Object seen = done.get(object);
        if (seen != null) {
            return (E) seen;
        }
        E copy = newInstance((Class<E>) object.getClass());
        done.put(object, copy);
        for (Field field : persistedFields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof List) {
                RealmList<Object> list = new RealmList<Object>();
                for (Object item : (List<Object>) value) {
                    list.add(item instanceof RealmModel ? copyOut(item, done) : item);
                }
                value = list;
            } else if (value instanceof RealmModel) {
                value = copyOut(value, done);
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            write(field, copy, value);
        }
        return copy;
    }

    private static void checkRequired(Object object) {
        for (Field field : persistedFields(object.getClass())) {
            if (field.isAnnotationPresent(Required.class) && read(field, object) == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName() + "' to null.");
            }
        }
    }

    // ---------------------------------------------------------------- reflection

    /** The stored fields of a model class: its non-static, non-transient fields up to RealmObject. */
    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only static, transient and synthetic fields are skipped here. Fields marked
                    // with Realm's @Ignore annotation are still stored, copied and fingerprinted,
                    // unlike real Realm, which leaves them out of the schema.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read field " + field.getName(), e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write field " + field.getName(), e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RealmException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    /** A text that changes whenever a value in the object graph changes. */
    static String fingerprint(Object object) {
        StringBuilder out = new StringBuilder();
        appendFingerprint(object, out, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
        return out.toString();
    }

    private static void appendFingerprint(Object value, StringBuilder out, Set<Object> path) {
        if (value instanceof RealmModel) {
            if (!path.add(value)) {
                out.append('^');
                return;
            }
            out.append(value.getClass().getSimpleName()).append('{');
            if (value instanceof RealmObject && ((RealmObject) value).deleted) {
                out.append("deleted");
            }
            for (Field field : persistedFields(value.getClass())) {
                out.append(field.getName()).append('=');
                appendFingerprint(read(field, value), out, path);
                out.append(';');
            }
            out.append('}');
            path.remove(value);
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                appendFingerprint(item, out, path);
                out.append(',');
            }
            out.append(']');
        } else if (value instanceof Date) {
            out.append(((Date) value).getTime());
        } else {
            out.append(value);
        }
    }

    // ---------------------------------------------------------------- listeners

    /** One registered listener on RealmResults or a RealmObject. */
    private static final class Entry {
        final Object target;
        final RealmChangeListener<Object> listener;
        final Realm owner;
        final Thread thread = Thread.currentThread();
        final Looper looper = currentLooper();
        String fingerprint;

        Entry(Object target, RealmChangeListener<Object> listener, Realm owner) {
            this.target = target;
            this.listener = listener;
            this.owner = owner;
        }
    }

    @SuppressWarnings("unchecked")
    static void addListener(Object target, RealmChangeListener<?> listener, Realm owner) {
        Entry entry = new Entry(target, (RealmChangeListener<Object>) listener, owner);
        if (target instanceof RealmObject) {
            entry.fingerprint = fingerprint(target);
        }
        synchronized (LOCK) {
            LISTENERS.add(entry);
        }
    }

    static void removeListener(Object target, RealmChangeListener<?> listener) {
        synchronized (LOCK) {
            LISTENERS.removeIf(e -> e.target == target && e.listener.equals(listener));
        }
    }

    static void removeListeners(Object target) {
        synchronized (LOCK) {
            LISTENERS.removeIf(e -> e.target == target);
        }
    }

    /** Drops the listeners registered on results and objects obtained through one Realm instance. */
    static void removeListenersOf(Realm owner) {
        synchronized (LOCK) {
            LISTENERS.removeIf(e -> e.owner == owner);
        }
    }

    /**
     * Runs after a commit: results listeners always fire, object listeners when the object changed.
     * A listener registered on another thread with a Looper is posted to that Looper.
     */
    private static void notifyListeners() {
        List<Entry> snapshot;
        synchronized (LOCK) {
            LISTENERS.removeIf(e -> e.owner != null && e.owner.isClosed());
            snapshot = new ArrayList<Entry>(LISTENERS);
        }
        for (final Entry entry : snapshot) {
            // A listener whose thread has no Looper is still called, directly on the committing
            // thread. Real Realm refuses addChangeListener on a thread without a Looper by
            // throwing IllegalStateException.
            if (entry.thread == Thread.currentThread() || entry.looper == null) {
                deliver(entry);
            } else {
                new Handler(entry.looper).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(entry);
                    }
                });
            }
        }
    }

    private static void deliver(Entry entry) {
        synchronized (LOCK) {
            if (!LISTENERS.contains(entry)) {
                return;
            }
        }
        if (entry.target instanceof RealmObject) {
            String now = fingerprint(entry.target);
            if (now.equals(entry.fingerprint)) {
                return;
            }
            entry.fingerprint = now;
        }
        entry.listener.onChange(entry.target);
    }

    private static Looper currentLooper() {
        try {
            return Looper.myLooper();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }
}

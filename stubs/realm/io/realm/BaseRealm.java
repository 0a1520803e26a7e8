// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.io.Closeable;
import java.util.List;

/**
 * Base of Realm. Holds the open/closed state; the members the generated proxies call into the
 * native engine are present only so they compile and are never used by this stand-in.
 */
public abstract class BaseRealm implements Closeable {

    /** Proxy construction context (unused by the stand-in). */
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>();

    final long threadId = Thread.currentThread().getId();
    volatile boolean closed;

    /** Name of the in-memory store. */
    public String getPath() {
        return "in-memory/default.realm";
    }

    /** True after close(). */
    public boolean isClosed() {
        return closed;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    @Override
    public abstract void close();

    /** Not supported by the stand-in (native row access). */
    <E extends RealmModel> E get(Class<E> clazz, long rowIndex, boolean acceptDefaultValue, List<String> excludeFields) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    /** Not supported by the stand-in (native schema). */
    public RealmSchema getSchema() {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }

    /** Proxy construction context; not supported by the stand-in. */
    public static final class RealmObjectContext {

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
        }

        public BaseRealm getRealm() {
            throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
        }

        public Row getRow() {
            throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
        }

        public ColumnInfo getColumnInfo() {
            throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
        }

        public boolean getAcceptDefaultValue() {
            throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
        }

        public List<String> getExcludeFields() {
            throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
        }

        public void clear() {
            throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
        }
    }
}

// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

/** Called after a commit that may have changed the watched results or object. */
public interface RealmChangeListener<T> {
    void onChange(T element);
}

// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

/** Sort order. */
public enum Sort {
    ASCENDING,
    DESCENDING
}

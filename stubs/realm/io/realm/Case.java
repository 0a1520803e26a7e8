// Stand-in for Realm (in-memory, not the real engine).
package io.realm;

/** Whether string conditions compare case-sensitively. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}

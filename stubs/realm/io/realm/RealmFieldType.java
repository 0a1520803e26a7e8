// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm;

/** Column types named by the generated proxies. */
public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DATE,
    OBJECT,
    LIST
}

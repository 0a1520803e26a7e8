// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm.internal;

/** Native schema as seen by the generated proxies; not supported by the stand-in. */
public class OsSchemaInfo {

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        throw new UnsupportedOperationException("Not supported by the in-memory Realm stand-in");
    }
}

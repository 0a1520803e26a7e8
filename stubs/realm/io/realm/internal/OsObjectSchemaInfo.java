// Stand-in for Realm (in-memory, not the real engine): only what the generated proxies reference; never used by the stand-in.
package io.realm.internal;

import io.realm.RealmFieldType;

/** Native class schema as seen by the generated proxies; not supported by the stand-in. */
public class OsObjectSchemaInfo {

    private OsObjectSchemaInfo() {
    }

    /** Builds a class schema; not supported by the stand-in. */
    public static class Builder {

        public Builder(String className) {
        }

        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed,
                                            boolean isRequired) {
            return this;
        }

        public Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClassName) {
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo();
        }
    }
}

/* Stand-in for Realm's configuration: only the store's name, which names its file. */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    /** Path of the store's file. */
    public String getPath() {
        return new File(Realm.filesDir, name).getPath();
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder() {
            if (Realm.filesDir == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String name) {
            // Accepts null or empty names; Realm's builder rejects them with
            // IllegalArgumentException.
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}

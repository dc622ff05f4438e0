// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.io.Closeable;
import java.util.List;

/**
 * Base realm: its configuration, an open/closed state, and the per-thread object context a proxy
 * reads when it sets itself up.
 */
public abstract class BaseRealm implements Closeable {
    /** Per-thread context read by a proxy's realm$injectObjectContext(). */
    public static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    final RealmConfiguration configuration;

    private boolean closed;

    BaseRealm(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration is null");
        }
        this.configuration = configuration;
    }

    /** Path of the database file. */
    public String getPath() {
        return configuration.getPath();
    }

    /** The validity check a proxy runs before each read or write: throws if this realm has been closed. */
    public void b() {
        // Checks only closing; Realm's check also throws on a thread other than the one that
        // opened it.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    @Override
    public void close() {
        // Closes at once; Realm closes only when every open on that thread is matched by a close.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** What a proxy being set up reads: realm, row, column info, the creation flag and excluded fields. */
    public static class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}

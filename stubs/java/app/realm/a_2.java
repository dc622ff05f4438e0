// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package app.realm;

/**
 * Base realm: its configuration and an open/closed state. The per-thread object context a_2.i and
 * its type a_2.c_2 come from ObjectContextHolder.
 */
public abstract class a_2 implements ObjectContextHolder {
    /** The configuration; b_4.c is the file path. */
    public final Configuration b_4;

    private boolean closed;

    public a_2(Configuration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration is null");
        }
        this.b_4 = configuration;
    }

    /** Throws IllegalStateException if this realm has been closed. */
    public void b() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The realm configuration. */
    public static class Configuration {
        /** Path of the database file. */
        public final String c;

        public Configuration(String path) {
            if (path == null) {
                throw new IllegalArgumentException("path is null");
            }
            this.c = path;
        }
    }
}

// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package app.realm;

/** A realm with a schema. */
public class r extends a_2 {
    /** The schema: tables and column info per model class. */
    public final c0 j;

    public r(Configuration configuration, c0 schema) {
        super(configuration);
        if (schema == null) {
            throw new IllegalArgumentException("schema is null");
        }
        this.j = schema;
    }
}

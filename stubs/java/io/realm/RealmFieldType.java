// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm;

/** Column types a schema can declare. */
public enum RealmFieldType {
    /**
     * Realm defines many more column types.
     */
    STRING,
    BOOLEAN,
    INTEGER
}

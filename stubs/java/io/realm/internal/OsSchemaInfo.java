// Plain stand-in for the database library's internal type, used only so FollowBeanProxy compiles and runs plainly.
package io.realm.internal;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Schema of a realm: the schema of each class, by class name. */
public class OsSchemaInfo {
    private final Map<String, OsObjectSchemaInfo> byName = new LinkedHashMap<>();

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> objectSchemas) {
        for (OsObjectSchemaInfo info : objectSchemas) {
            byName.put(info.getClassName(), info);
        }
    }

    /** The schema of the named class; throws IllegalArgumentException if there is none. */
    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        OsObjectSchemaInfo info = byName.get(className);
        if (info == null) {
            throw new IllegalArgumentException("Class '" + className + "' is not in the schema");
        }
        return info;
    }
}

/*
 * Stand-in for the Realm database, which can't run on a plain JVM. A small object store with the
 * public calls the app makes: one store per configuration name, kept in memory and written as a
 * JSON file in the files folder of the context given to init. Queries return the stored objects
 * themselves, so setters called inside a transaction write to the store; copies go in and out.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {

    static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Map<Class<?>, Map<Object, Object>>> STORES = new HashMap<>();

    private final File file;
    private final Map<Class<?>, Map<Object, Object>> store;
    private final RealmSchema schema = new RealmSchema();

    private Realm(RealmConfiguration configuration, File file, Map<Class<?>, Map<Object, Object>> store) {
        super(configuration);
        this.file = file;
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Returns a new instance on every call, all sharing one store per file path; Realm instead
     * hands out a cached, reference-counted instance per thread and confines it and its objects to
     * that thread.
     */
    public static synchronized Realm getDefaultInstance() {
        if (filesDir == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        File file = new File(defaultConfiguration.getPath());
        Map<Class<?>, Map<Object, Object>> store = STORES.get(file.getAbsolutePath());
        if (store == null) {
            store = load(file);
            STORES.put(file.getAbsolutePath(), store);
        }
        return new Realm(defaultConfiguration, file, store);
    }

    /** The schema FollowBeanProxy reads; this object store keeps no tables in it. */
    public RealmSchema getSchema() {
        return schema;
    }

    public <E> RealmQuery<E> where(Class<E> cls) {
        return new RealmQuery<>(this, cls);
    }

    /**
     * A nested call simply runs, and if execute throws, changes already made to stored objects
     * stay in memory with no rollback; Realm throws on nesting and cancels the transaction.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
            save();
        }
    }

    /** Runs the transaction, then posts onSuccess to the calling thread's looper. */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess) {
        // The transaction runs on the calling thread before this returns; Realm runs it on a
        // background thread.
        executeTransaction(transaction);
        Looper looper = Looper.myLooper();
        if (looper == null) {
            onSuccess.onSuccess();
        } else {
            new Handler(looper).post(onSuccess::onSuccess);
        }
    }

    /** Stores a copy of the object, or writes its fields onto the stored one with its key. */
    @SuppressWarnings("unchecked")
    public <E> E copyToRealmOrUpdate(E object) {
        // Works outside a transaction and copies fields shallowly; Realm throws outside a write
        // transaction and copies linked objects deeply. A null object throws NullPointerException
        // here, not Realm's IllegalArgumentException.
        synchronized (store) {
            Map<Object, Object> table = table(object.getClass());
            Object key = get(primaryKey(object.getClass()), object);
            Object stored = table.get(key);
            if (stored == null) {
                stored = copy(object);
                table.put(key, stored);
            } else {
                copyFields(object, stored);
            }
            save();
            return (E) stored;
        }
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                copies.add(copy(object));
            }
        }
        return copies;
    }

    public void deleteAll() {
        // Needs no transaction here, and objects already handed out stay readable; Realm requires
        // a write transaction and invalidates the deleted objects.
        synchronized (store) {
            store.clear();
            save();
        }
    }

    /** The stored objects of a class, in insertion order; read under the store's lock. */
    List<Object> objects(Class<?> cls) {
        synchronized (store) {
            return new ArrayList<>(table(cls).values());
        }
    }

    private Map<Object, Object> table(Class<?> cls) {
        Map<Object, Object> table = store.get(cls);
        if (table == null) {
            table = new LinkedHashMap<>();
            store.put(cls, table);
        }
        return table;
    }

    static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> cls, String name) {
        for (Field field : fields(cls)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + cls.getSimpleName());
    }

    private static Field primaryKey(Class<?> cls) {
        for (Field field : fields(cls)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(cls.getSimpleName() + " has no primary key");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field field : fields(from.getClass())) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<Class<?>, Map<Object, Object>> entry : store.entrySet()) {
                JSONArray rows = new JSONArray();
                for (Object object : entry.getValue().values()) {
                    JSONObject row = new JSONObject();
                    for (Field field : fields(entry.getKey())) {
                        row.put(field.getName(), field.get(object));
                    }
                    rows.put(row);
                }
                json.put(entry.getKey().getName(), rows);
            }
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
    }

    private static Map<Class<?>, Map<Object, Object>> load(File file) {
        Map<Class<?>, Map<Object, Object>> store = new LinkedHashMap<>();
        if (!file.exists()) {
            return store;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                Class<?> cls = Class.forName(name, true, Realm.class.getClassLoader());
                Map<Object, Object> table = new LinkedHashMap<>();
                JSONArray rows = json.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    Object object = cls.getDeclaredConstructor().newInstance();
                    for (Field field : fields(cls)) {
                        if (!row.isNull(field.getName())) {
                            Object value = row.get(field.getName());
                            if (field.getType() == long.class) {
                                value = ((Number) value).longValue();
                            } else if (field.getType() == int.class) {
                                value = ((Number) value).intValue();
                            }
                            field.set(object, value);
                        }
                    }
                    table.put(get(primaryKey(cls), object), object);
                }
                store.put(cls, table);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
        return store;
    }
}

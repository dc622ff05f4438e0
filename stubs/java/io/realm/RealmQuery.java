/*
 * Stand-in for Realm's query: conditions on fields read by their Java names, joined with AND
 * unless or() comes between two of them; not() negates the next condition.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> cls;
    private Predicate<Object> condition = object -> true;
    private boolean orNext;
    private boolean notNext;
    private Comparator<Object> order;
    private long limit = -1;

    public RealmQuery(Realm realm, Class<E> cls) {
        this.realm = realm;
        this.cls = cls;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return add(fieldName, fieldValue -> same(fieldValue, value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, fieldValue -> ((Number) fieldValue).longValue() >= value);
    }

    /**
     * An empty array matches nothing here; Realm rejects it with IllegalArgumentException.
     */
    public RealmQuery<E> in(String fieldName, Object[] values) {
        return add(fieldName, fieldValue -> Arrays.stream(values).anyMatch(value -> same(fieldValue, value)));
    }

    public RealmQuery<E> not() {
        notNext = true;
        return this;
    }

    public RealmQuery<E> or() {
        orNext = true;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sort) {
        Field field = Realm.field(cls, fieldName);
        Comparator<Object> comparator = Comparator.comparing(object -> (Comparable) Realm.get(field, object),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sort == Sort.DESCENDING ? comparator.reversed() : comparator;
        return this;
    }

    /**
     * Zero gives no rows and negatives mean no limit; Realm accepts only limits above zero.
     */
    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // Runs even on a closed realm; Realm throws IllegalStateException there.
        List<E> found = new ArrayList<>();
        for (Object object : realm.objects(cls)) {
            if (condition.test(object)) {
                found.add((E) object);
            }
        }
        if (order != null) {
            found.sort((Comparator<? super E>) order);
        }
        if (limit >= 0 && found.size() > limit) {
            found = found.subList(0, (int) limit);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        Field field = Realm.field(cls, fieldName);
        Predicate<Object> next = object -> test.test(Realm.get(field, object));
        if (notNext) {
            next = next.negate();
        }
        condition = orNext ? condition.or(next) : condition.and(next);
        orNext = false;
        notNext = false;
        return this;
    }

    private static boolean same(Object fieldValue, Object value) {
        // Numbers compare by their long values, so 1.5 equals 1 here; Realm compares the stored
        // type exactly.
        if (fieldValue instanceof Number && value instanceof Number) {
            return ((Number) fieldValue).longValue() == ((Number) value).longValue();
        }
        return fieldValue == null ? value == null : fieldValue.equals(value);
    }
}

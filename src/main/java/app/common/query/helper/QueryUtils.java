/*
 * Two static shorthands over Realm queries: one starts a query for a model class, the other sorts
 * by one field, caps the row count and runs the query.
 */
package app.common.query.helper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Short forms of the store queries the list screens run.
 */
public class QueryUtils {

    public static <E> RealmQuery<E> createQuery(Realm realm, Realm instance, Class<E> cls) {
        return realm.where(cls);
    }

    public static <E> RealmResults<E> sortedResults(RealmQuery<E> query, String field, Sort sort, long limit) {
        // The limit applies after sorting. For example, DESCENDING with limit 10 gives the ten
        // highest rows.
        return query.sort(field, sort).limit(limit).findAll();
    }
}

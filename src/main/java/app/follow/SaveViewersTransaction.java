package app.follow;

import androidx.annotation.NonNull;

import app.common.query.helper.QueryUtils;
import app.model.Friendship;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Upserts viewers by "pk". A stored user only gets a new stalk time, and its other fields are not
 * refreshed. A new user is tagged relation "19". All viewers of one save share one stalk time.
 */
public class SaveViewersTransaction implements Realm.Transaction {
    public final List<Friendship> users;

    public SaveViewersTransaction(StalkersTask task, List<Friendship> users) {
        this.users = users;
    }

    @Override
    public void execute(@NonNull Realm realm) {
        long stalkTime = System.currentTimeMillis();
        for (int i = 0; i < users.size(); i++) {
            RealmQuery<Friendship> query = QueryUtils.createQuery(realm, realm, Friendship.class);
            query.equalTo("pk", users.get(i).getUserId());
            Friendship old = query.findFirst();
            if (old != null) {
                old.setStalkTime(stalkTime);
                continue;
            }
            Friendship user = users.get(i);
            user.setRelation("19");
            user.setStalkTime(stalkTime);
            realm.copyToRealmOrUpdate(user);
        }
    }

}

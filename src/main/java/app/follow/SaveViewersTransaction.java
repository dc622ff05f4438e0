package app.follow;

import androidx.annotation.NonNull;

import app.model.Friendship;

import io.realm.RealmQuery;

import java.util.List;

/**
 * Upserts viewers by "pk". A stored user only gets a new stalk time, and its other fields are not
 * refreshed. A new user is tagged source "19".
 */
public class SaveViewersTransaction implements d.a.r.a_2 {
    public final List users;

    public SaveViewersTransaction(StalkersTask task, List users) {
        this.users = users;
    }

    @Override
    public void a(@NonNull d.a.r realm) {
        for (int i = 0; i < users.size(); i++) {
            RealmQuery query = b.a.b.a.a_2.a(realm, realm, Friendship.class);
            query.a("pk", ((Friendship)users.get(i)).getUserId());
            Friendship old = (Friendship) query.b();
            if (old != null) {
                old.setStalkTime(System.currentTimeMillis());
                continue;
            }
            Friendship user = (Friendship)users.get(i);
            user.setSource("19");
            user.setStalkTime(System.currentTimeMillis());
            realm.a(user);
        }
    }

}

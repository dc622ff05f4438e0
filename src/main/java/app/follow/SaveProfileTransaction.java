/*
 * Stores one ProfileDetails in Realm, inserting it or replacing the stored object with the same
 * primary key. It then posts event 1702 inside execute, before the transaction commits. The
 * ProfileTask argument is not kept.
 */
package app.follow;

import androidx.annotation.NonNull;

import app.model.ProfileDetails;
import app.util.ViewUtils;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class SaveProfileTransaction implements Realm.Transaction {
    public final ProfileDetails profile;

    public SaveProfileTransaction(ProfileTask task, ProfileDetails profile) {
        this.profile = profile;
    }

    @Override
    public void execute(@NonNull Realm realm) {
        realm.copyToRealmOrUpdate(profile);
        ViewUtils.postEvent(1702, EventBus.getDefault());
    }
    
}

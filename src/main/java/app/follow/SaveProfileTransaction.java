package app.follow;

import androidx.annotation.NonNull;

import app.model.ProfileDetails;

/**
 * Writes the fetched profile, then passes 1702. The task argument is not kept.
 */
public class SaveProfileTransaction implements d.a.r.a_2 {
    public final ProfileDetails profile;

    public SaveProfileTransaction(ProfileTask task, ProfileDetails profile) {
        this.profile = profile;
    }

    @Override
    public void a(@NonNull d.a.r realm) {
        realm.b(profile);
        b.a.b.a.a_2.a(1702, e.a.a.c_2.b());
    }
    
}

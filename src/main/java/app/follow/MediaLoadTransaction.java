package app.follow;

import androidx.annotation.NonNull;

import app.model.ProfileDetails;
import app.model.ProfileStats;
import app.realm.RealmCollection;
import app.realm.RealmContextHolder;
import app.realm.RealmInstance;
import app.realm.RealmModel;
import app.realm.RealmResults;
import app.realm.internal.Sorts;
import app.realm.internal.options.SortInfo;

import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

import java.util.List;

/**
 * Writes the given totals onto the ProfileDetails row, then updates counts on the given
 * ProfileStats items against all stored ProfileStats.
 */
public class MediaLoadTransaction implements RealmInstance.Transaction {
    public final int offset;
    public final int limit;
    public final List items;
    public final FeedLoadTask owner;

    /**
     * Arguments are stored in order into offset and limit. execute writes offset as the follower
     * total and limit as the following total.
     */
    public MediaLoadTransaction(FeedLoadTask taskHost, int totalMedia, int followedBy, List works) {
        this.owner = taskHost;
        this.offset = totalMedia;
        this.limit = followedBy;
        this.items = works;
    }

    @Override
    public void execute(@NonNull RealmInstance realm) {
        realm.beginTransaction();
        ProfileDetails details = (ProfileDetails) new RealmQuery(realm, ProfileDetails.class).b();
        // If no ProfileDetails row is stored, the totals are not written.
        if (details != null) {
            details.setFollowerTotal(this.offset);
            details.setFollowingTotal(this.limit);
        }
        realm.beginTransaction();
        DescriptorOrdering descriptorOrdering = new DescriptorOrdering();
        TableQuery query = null;
        boolean isRealmModel = RealmModel.class.isAssignableFrom(ProfileStats.class);
        boolean isString = false;
        if (isRealmModel) {
            Table table = realm.schema.getTable(ProfileStats.class).table;
            long nativeWhere = table.nativeWhere(table.a);
            query = new TableQuery(table.b, table, nativeWhere);
        }
        realm.beginTransaction();
        SortInfo info = SortInfo.DEFAULT;
        if (info.column != null) {
            isString = true;
        }
        // A sort column on SortInfo.DEFAULT selects the sorted result builder. Otherwise the
        // results keep query order.
        OsResults ret = isString ? Sorts.build(realm.sharedRealm, query, descriptorOrdering, info) : OsResults.a(realm.sharedRealm, query, descriptorOrdering);
        RealmCollection results = 0 != 0 ? new RealmResults((RealmContextHolder) realm, ret, (String) null) : new RealmResults(realm, ret, ProfileStats.class);
        results.realm.beginTransaction();
        // Evaluate the query right away so the results are loaded
        OsResults osResults = results.osResults;
        if (!osResults.e) {
            OsResults.nativeEvaluateQueryIfNeeded(osResults.a, false);
            osResults.notifyChangeListeners(0L);
        }
        // Entries returned by subtractListOf get refreshCounts before the items are saved.
        List minusEntries = FeedLoadTask.subtractListOf(this.owner, results, this.items);
        if (minusEntries.size() > 0) {
            for (int i = 0; i < minusEntries.size(); i++) {
                ((ProfileStats) minusEntries.get(i)).refreshCounts();
            }
        }
        // Each item's pending count is folded into its count before the update. For example, a
        // count of 10 with 3 pending is saved as 13.
        for (ProfileStats pro : (List<ProfileStats>) this.items) {
            pro.setCount(pro.getCount() + pro.getPendingCount());
            realm.update(pro);
        }
    }
}

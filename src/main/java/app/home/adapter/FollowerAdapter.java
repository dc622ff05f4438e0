/*
 * Lists followers with avatar, username and full name. It shows the deletedLabel view for entries
 * whose relation string is "15" and headers split by a count read from the positions map under key
 * 1241. Taps go through FollowerClickListener to openInstagram, which tries the Instagram app
 * package first and then any handler for the same profile URL.
 */
package app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.model.Friendship;

import com.bumptech.glide.request.RequestOptions;
import com.lornevo.followers.tracker.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Friendship> followers;
    /**
     * Read only under key 1241. SparseIntArray.get returns 0 for a missing key, so a map without
     * that key means no headers at all.
     */
    public SparseIntArray positions;
    public LayoutInflater inflater;

    public FollowerAdapter(Context context, List<Friendship> followers, SparseIntArray positions) {
        this.context = context;
        this.followers = followers;
        this.positions = positions;
        inflater = LayoutInflater.from(this.context);
    }

    // Opens the profile in the Instagram app, falling back to any browser
    public final void openInstagram(String username) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.instagram.com/" + username + "/"));
        intent.setPackage("com.instagram.android");
        // resolveActivity guards startActivity, which throws ActivityNotFoundException when no
        // activity matches.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            // A second, package-free intent lets any app that handles the URL open it; if none
            // exists the tap is ignored.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.instagram.com/" + username + "/"));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return followers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FollowerViewHolder viewHolder = (FollowerViewHolder) holder;
        Friendship item = followers.get(viewHolder.getAdapterPosition());
        AppUtils.glideWith(context).load(item.getProfilePicUrl()).apply(new RequestOptions().placeholder(R.drawable.ic_holder_profile)).into(viewHolder.profile);
        viewHolder.username.setText(item.getUsername());
        viewHolder.fullname.setText(item.getFullName());
        viewHolder.itemView.setOnClickListener(new FollowerClickListener(this, item));
        // Visibility is set in both branches so a recycled row that last showed a "15" entry does
        // not keep the label.
        if (item.getRelation().equals("15")) {
            viewHolder.deletedLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deletedLabel.setVisibility(View.GONE);
        }
        // Number of new entries at the top of the list; headers mark the new and the old part
        int diff = positions.get(1241);
        // When every entry is new, only one header appears. For example, with 10 followers and a
        // count of 10, row 0 shows text_recycler_new filled with 10 and all other rows hide their
        // header.
        if (diff > 0 && diff == followers.size()) {
            if (position == 0) {
                viewHolder.titleLabel.setVisibility(View.VISIBLE);
                viewHolder.titleLabel.setText(String.format(context.getResources().getString(R.string.text_recycler_new), followers.size()));
            } else {
                viewHolder.titleLabel.setVisibility(View.GONE);
            }
        } else if (diff > 0 && diff < followers.size()) {
            if (position == 0) {
                viewHolder.titleLabel.setVisibility(View.VISIBLE);
                viewHolder.titleLabel.setText(String.format(context.getResources().getString(R.string.text_recycler_new), diff));
            } else if (position == diff) {
                viewHolder.titleLabel.setVisibility(View.VISIBLE);
                viewHolder.titleLabel.setText(String.format(context.getResources().getString(R.string.text_recycler_old), followers.size() - diff));
            } else {
                viewHolder.titleLabel.setVisibility(View.GONE);
            }
        } else {
            viewHolder.titleLabel.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_follower, parent, false);
        return new FollowerViewHolder(view, null);
    }

    /**
     * Caches the avatar, name, deleted-label and header views from adapter_item_follower; the
     * header view is shown only on the rows chosen in onBindViewHolder.
     */
    public static class FollowerViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView profile;
        public TextView username;
        public TextView fullname;
        public TextView deletedLabel;
        public TextView titleLabel;

        public FollowerViewHolder(View itemView, FollowerClickListener listener) {
            super(itemView);
            profile = itemView.findViewById(R.id.item_follower_profile);
            username = itemView.findViewById(R.id.item_follower_username);
            fullname = itemView.findViewById(R.id.item_follower_fullname);
            deletedLabel = itemView.findViewById(R.id.item_follower_deleted);
            titleLabel = itemView.findViewById(R.id.item_follower_title);
        }

    }

}

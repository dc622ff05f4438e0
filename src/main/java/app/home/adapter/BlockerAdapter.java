/*
 * Lists Friendship entries with avatar, username and full name. A tap goes through
 * BlockerClickListener to openInstagram, which first aims a profile URL at the Instagram app
 * package. If that app can't handle it, the same URL is sent without a package so that any
 * handler, such as a browser, can open it. If neither resolves, the tap does nothing.
 */
package app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class BlockerAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Friendship> blockers;
    public LayoutInflater inflater;

    public BlockerAdapter(Context context, List<Friendship> blockers) {
        this.context = context;
        this.blockers = blockers;
        inflater = LayoutInflater.from(this.context);
    }

    // Opens the profile in the Instagram app, falling back to any browser
    public final void openInstagram(String username) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.instagram.com/" + username + "/"));
        intent.setPackage("com.instagram.android");
        // Checking resolveActivity first keeps startActivity from being called with no matching
        // activity, which would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            // A new intent is built because the first one is pinned to a package; without one, any
            // app that handles the URL qualifies.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.instagram.com/" + username + "/"));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return blockers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BlockerViewHolder viewHolder = (BlockerViewHolder) holder;
        // The bound entry itself, not its index, goes to the click listener, so the tap opens
        // exactly what this row shows.
        Friendship item = blockers.get(viewHolder.getAdapterPosition());
        AppUtils.glideWith(context).load(item.getProfilePicUrl()).apply(new RequestOptions().placeholder(R.drawable.ic_holder_profile)).into(viewHolder.profile);
        viewHolder.username.setText(item.getUsername());
        viewHolder.fullname.setText(item.getFullName());
        // The listener is replaced on every bind, so a recycled row never opens the profile it
        // showed before.
        viewHolder.itemView.setOnClickListener(new BlockerClickListener(this, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_blocker, parent, false);
        return new BlockerViewHolder(view, null);
    }

    /**
     * Caches the username, full-name and circular avatar views from adapter_item_blocker.
     */
    public static class BlockerViewHolder extends RecyclerView.ViewHolder {

        public TextView username;
        public TextView fullname;
        public CircleImageView profile;

        public BlockerViewHolder(View itemView, BlockerClickListener listener) {
            super(itemView);
            username = itemView.findViewById(R.id.item_blocker_username);
            fullname = itemView.findViewById(R.id.item_blocker_fullname);
            profile = itemView.findViewById(R.id.item_blocker_profile);
        }

    }

}

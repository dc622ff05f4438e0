/*
 * Shows stored posts in a RecyclerView, one row per post with its place in the list, date, like
 * and comment counts and cover image. Every row is inflated from the same layout, and each bind
 * fills the holder's views from the post at that position.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ProfileStats;
import app.util.AppUtils;

import com.bumptech.glide.request.RequestOptions;
import com.lornevo.followers.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PostAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Held as passed in; the row count and contents follow this list.
     */
    public List<ProfileStats> posts;
    public LayoutInflater inflater;

    public PostAdapter(Context context, List<ProfileStats> mediaList) {
        this.context = context;
        this.posts = mediaList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PostViewHolder postHolder = (PostViewHolder) holder;
        ProfileStats item = posts.get(position);
        // Shown 1-based, so position 0 reads "1".
        postHolder.indexView.setText(String.valueOf(position + 1));

        TextView timeView = postHolder.timeView;
        // Taken-at time is stored in seconds
        Date date = new Date(item.getTakenAt() * 1000L);
        // Year/month/day in the device locale; a new formatter is built on each bind.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        timeView.setText(format.format(date));

        postHolder.likesView.setText(String.valueOf(item.getLikeCount()));
        postHolder.commentsView.setText(String.valueOf(item.getCommentCount()));
        // The placeholder drawable shows in the cover view while the image loads.
        AppUtils.glideWith(context).load(item.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder_post))
                .into(postHolder.coverView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the root's layout params apply.
        View view = inflater.inflate(R.layout.adapter_item_media, parent, false);
        return new PostViewHolder(view, null);
    }

    /**
     * Finds the five views once per inflated row, so later binds reuse them without searching the
     * view tree.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView indexView;
        public ImageView coverView;
        public TextView timeView;
        public TextView likesView;
        public TextView commentsView;

        public PostViewHolder(View itemView, Object object) {
            super(itemView);
            indexView = itemView.findViewById(R.id.item_post_index);
            coverView = itemView.findViewById(R.id.item_post_cover);
            timeView = itemView.findViewById(R.id.item_post_time);
            likesView = itemView.findViewById(R.id.item_post_likes);
            commentsView = itemView.findViewById(R.id.item_post_comments);
        }
    }
}

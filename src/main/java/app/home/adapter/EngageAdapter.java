/*
 * Lists Friendship entries with avatar, username, full name and their like and comment counts. A
 * tap goes through EngageClickListener to openInstagram, which first aims a profile URL at the
 * Instagram app package. If that fails to resolve, it retries the same URL with no package so any
 * handler can take it. If nothing resolves, nothing happens. Every bind rewrites all five views,
 * so recycled rows carry no stale values.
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

public class EngageAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Friendship> engagers;
    public LayoutInflater inflater;

    public EngageAdapter(Context context, List<Friendship> engagers) {
        this.context = context;
        this.engagers = engagers;
        inflater = LayoutInflater.from(this.context);
    }

    // Opens the profile in the Instagram app, falling back to any browser
    public final void openInstagram(String username) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.instagram.com/" + username + "/"));
        intent.setPackage("com.instagram.android");
        // Resolving before starting avoids ActivityNotFoundException when no activity can take the
        // intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            // Rebuilt without setPackage so the fallback is not limited to the Instagram app.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.instagram.com/" + username + "/"));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return engagers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EngageViewHolder viewHolder = (EngageViewHolder) holder;
        // Reads by the holder's adapter position; the entry itself is handed to the listener
        // below.
        Friendship item = engagers.get(viewHolder.getAdapterPosition());
        AppUtils.glideWith(context).load(item.getProfilePicUrl()).apply(new RequestOptions().placeholder(R.drawable.ic_holder_profile)).into(viewHolder.profile);
        viewHolder.username.setText(item.getUsername());
        viewHolder.fullname.setText(item.getFullName());
        // The counts are turned into strings first, because setText with an int is treated as a
        // string resource id and would look up a resource instead of showing the number.
        viewHolder.likes.setText(String.valueOf(item.getLikes()));
        viewHolder.comments.setText(String.valueOf(item.getComments()));
        // A fresh listener on each bind ties the tap to the entry now shown in this recycled row.
        viewHolder.itemView.setOnClickListener(new EngageClickListener(this, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_engage, parent, false);
        return new EngageViewHolder(view, null);
    }

    /**
     * Holds the likes, avatar, username, full-name and comments views, looked up by id from
     * adapter_item_engage.
     */
    public static class EngageViewHolder extends RecyclerView.ViewHolder {

        public TextView likes;
        public CircleImageView profile;
        public TextView username;
        public TextView fullname;
        public TextView comments;

        public EngageViewHolder(View itemView, EngageClickListener listener) {
            super(itemView);
            likes = itemView.findViewById(R.id.item_engage_likes);
            profile = itemView.findViewById(R.id.item_engage_profile);
            username = itemView.findViewById(R.id.item_engage_username);
            fullname = itemView.findViewById(R.id.item_engage_fullname);
            comments = itemView.findViewById(R.id.item_engage_comments);
        }

    }

}

/*
 * Lists the stored accounts, loading each avatar through Glide with a profile placeholder and
 * showing the username. The row whose userId equals the "ds_user_id" value in AccountStore's
 * preferences is marked as the active one. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder. Each bind also attaches an AccountClickListener that holds the adapter and the
 * holder, so a tap reads the row's position only when it happens.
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

import app.util.AppUtils;
import app.util.ViewUtils;
import app.ads.AccountStore;
import app.model.ProfileEntry;

import com.bumptech.glide.request.RequestOptions;
import com.lornevo.followers.tracker.R;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Held by reference, so getItemCount and every bind read the list as it currently is; changing
     * it needs a notify call before rows redraw.
     */
    public List<ProfileEntry> accounts;
    public LayoutInflater inflater;

    public AccountAdapter(Context context, List<ProfileEntry> accounts) {
        this.context = context;
        this.accounts = accounts;
        // Built once from the context and reused for every row inflation.
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder viewHolder = (AccountViewHolder) holder;
        // Indexes by the holder's adapter position instead of the position argument, so it is the
        // same index the click listener reads later.
        ProfileEntry account = accounts.get(viewHolder.getAdapterPosition());
        AppUtils.glideWith(context).load(account.getProfilePicUrl()).apply(new RequestOptions().placeholder(R.drawable.ic_holder_profile)).into(viewHolder.avatar);
        viewHolder.username.setText(account.username);
        // Both branches set the mark and the text color because holders are recycled. A row that
        // last showed the active account would otherwise keep its mark and light color when it is
        // reused for another account.
        if (AccountStore.getInstance(context).preferences.getString("ds_user_id", null).equals(account.userId)) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
            ViewUtils.setTextColor(context, R.color.colorBtnLight, viewHolder.username);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
            ViewUtils.setTextColor(context, R.color.textWhite, viewHolder.username);
        }
        // The listener gets the holder, not the entry, so it resolves which account was tapped at
        // click time.
        viewHolder.itemView.setOnClickListener(new AccountClickListener(this, viewHolder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_account, parent, false);
        return new AccountViewHolder(view, null);
    }

    /**
     * Caches the avatar, username and selection-mark views, looked up once by id from
     * adapter_item_account.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView username;
        public ImageView selectedMark;

        public AccountViewHolder(View itemView, AccountClickListener listener) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_account_profile);
            username = itemView.findViewById(R.id.item_account_username);
            selectedMark = itemView.findViewById(R.id.item_account_select);
        }

    }

}

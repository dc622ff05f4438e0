/*
 * Switches to a tapped account unless it is the first row or HomeActivity.isRefreshing is set;
 * during a refresh it shows the task_doing toast instead. The account is read again from
 * AccountStore.loadAccounts at the row's position, made current through AppUtils.switchAccount,
 * and the app is then restarted with that userId.
 */
package app.home.adapter;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import app.ads.AccountStore;
import app.model.ProfileEntry;

import com.lornevo.followers.tracker.R;
import com.lornevo.followers.tracker.activity.HomeActivity;

public class AccountClickListener implements View.OnClickListener {

    public final AccountAdapter adapter;
    public final AccountAdapter.AccountViewHolder viewHolder;

    public AccountClickListener(AccountAdapter adapter, AccountAdapter.AccountViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The first entry is the account currently in use
        if (viewHolder.getAdapterPosition() != 0) {
            if (!HomeActivity.isRefreshing) {
                AccountStore store = AccountStore.getInstance(adapter.context);
                // The adapter position indexes the store's freshly loaded list, so this relies on
                // that list keeping the same order as the one the adapter shows.
                ProfileEntry account = store.loadAccounts().get(viewHolder.getAdapterPosition());
                AppUtils.switchAccount(account, store);
                AppUtils.restartWithUser(adapter.context, account.userId);
            } else {
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.task_doing), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

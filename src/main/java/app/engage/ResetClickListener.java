/*
 * Deletes all Realm data once the user confirms the reset dialog. On success it posts event 1901
 * on the default EventBus and shows a reset toast through the owning fragment.
 */
package app.engage;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.util.ViewUtils;

import com.lornevo.followers.tracker.R;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

/** 重置 */
public class ResetClickListener implements DialogInterface.OnClickListener {

    public final MoreFragment fragment;

    public ResetClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The default Realm instance is opened only to start the asynchronous transaction and is
        // closed when the try block exits.
        try (Realm instance = Realm.getDefaultInstance()) {
            // 删除数据
            instance.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    realm.deleteAll();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    ViewUtils.postEvent(1901, EventBus.getDefault());
                    Toast.makeText(fragment.context, fragment.getResources().getString(R.string.toast_reset), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

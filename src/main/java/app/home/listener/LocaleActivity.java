/*
 * Base activity that passes every base context through AppUtils.wrapContext before attaching it,
 * so subclasses resolve resources through the wrapped context.
 */
package app.home.listener;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

public class LocaleActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(AppUtils.wrapContext(base));
    }

}

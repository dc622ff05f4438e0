/*
 * Opens a support contact with a translation subject when the language dialog's neutral button is
 * pressed, using the fragment's context.
 */
package app.engage;

import android.content.DialogInterface;

import app.util.AppUtils;

/** 翻译 */
public class TranslationClickListener implements DialogInterface.OnClickListener {

    public final MoreFragment fragment;

    public TranslationClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.contactSupport(fragment.context, "Sample App Translation");
    }
}

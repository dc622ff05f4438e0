/*
 * Static helpers that wrap an integer code in an IndexEntry and post it on the given EventBus, and
 * that set a TextView's colour from a colour resource resolved through a Context or a Fragment's
 * context.
 */
package app.util;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ads.IndexEntry;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the refresh chain's events and colours texts.
 */
public class ViewUtils {

    public static void postEvent(int code, EventBus bus) {
        bus.post(new IndexEntry(code));
    }

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so call this
     * overload only while the fragment is attached.
     */
    public static void setTextColor(Fragment fragment, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), colorRes));
    }
}

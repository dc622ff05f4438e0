/* Stand-in for a third-party start-up dialog that can't be had here: it shows nothing. */
package com.bubalex88.dialog;

import android.app.Activity;

public class dlg {
    public static void Show(Activity activity) {
    }
}

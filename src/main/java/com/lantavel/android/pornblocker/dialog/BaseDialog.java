/*
 * A Dialog subclass that only passes its context to Dialog.
 */
package com.lantavel.android.pornblocker.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}

/*
 * Builds ProgressDialogs themed with SmartRetailProgressDialogStyle. Each one gets the given
 * progress style, a message read from a string resource and a maximum, and is made non-cancelable.
 * The three-argument overload passes a maximum of 0, and callers get the dialog back without it
 * being shown.
 */
package com.fendatro.android.smartretailpos.helpers;

import android.app.ProgressDialog;
import android.content.Context;

import com.fendatro.android.smartretailpos.R;

public class DialogsHelper {

    public static ProgressDialog getDialog(Context context, int style, int messageResourceId, int maxValue) {

        ProgressDialog progressDialog = new ProgressDialog(context, R.style.SmartRetailProgressDialogStyle);

        progressDialog.setProgressStyle(style);
        progressDialog.setMessage(context.getResources().getString(messageResourceId));
        progressDialog.setMax(maxValue);
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    public static ProgressDialog getDialog(Context context, int style, int messageResourceId) {

        return getDialog(context, style, messageResourceId, 0);
    }
}

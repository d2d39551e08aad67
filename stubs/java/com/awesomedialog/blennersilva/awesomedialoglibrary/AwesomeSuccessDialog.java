/*
 * Stand-in for com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog of the
 * AwesomeDialog library (not served by any Maven registry): a one-button dialog on
 * android.app.AlertDialog (see AwesomeDialogBuilder for the members the app calls).
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }
}

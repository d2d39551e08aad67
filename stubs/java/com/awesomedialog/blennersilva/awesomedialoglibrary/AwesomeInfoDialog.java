/*
 * Stand-in for com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog of the
 * AwesomeDialog library (not served by any Maven registry): a yes/no dialog on
 * android.app.AlertDialog (shared members in AwesomeDialogBuilder, the negative button here).
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        negative.text = text;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negative.backgroundColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negative.textColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure click) {
        negative.click = click;
        return this;
    }
}

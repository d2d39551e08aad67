package com.solritra.dmrcmnmoneytransfer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BeansLib.CommonSettingGeSe;

/**
 * Base screen of the money-transfer module. Plain AppCompatActivity (no drawer); the dialogs take
 * the Context to show on, so they also work on an instance made with new.
 */
public class DMRCMNBasePage extends AppCompatActivity {

    public void showErrorDialog(Context context, String message) {
        showDialog(context, message, com.norvalia.R.drawable.error);
    }

    public void showSuccessDialog(Context context, String message) {
        showDialog(context, message, com.norvalia.R.drawable.success);
    }

    private void showDialog(Context context, String message, int icon) {
        new AlertDialog.Builder(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setIcon(icon)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;

/**
 * Base screen of the money-transfer module. Plain AppCompatActivity (no drawer); the dialogs take
 * the Context to show on, so they also work on an instance made with new.
 */
public class DMRCMNBasePage extends AppCompatActivity {

    public void showErrorDialog(Context context, String message) {
        BasePage.toastValidationMessage(context, message, com.norvalia.R.drawable.error);
    }

    public void showSuccessDialog(Context context, String message) {
        BasePage.toastValidationMessage(context, message, com.norvalia.R.drawable.success);
    }
}

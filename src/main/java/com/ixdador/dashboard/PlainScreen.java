package com.ixdador.dashboard;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdador.R;

/**
 * Common body of the screens that the app only opens by name: the drawer frame, the title the
 * caller matched (on the toolbar and in the page), the sign-out / recharge-status menu, and Back
 * to the screen given by the subclass (null: just finish, the caller is still underneath).
 */
public abstract class PlainScreen extends MenuScreen {
    private final int titleId;
    private final Class<?> backPage;

    protected PlainScreen(int titleId, Class<?> backPage) {
        this.titleId = titleId;
        this.backPage = backPage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getResources().getString(titleId);
        setScreen(R.layout.plain_screen, title);

        TextView txtTitle = findViewById(R.id.plain_title);
        txtTitle.setText(title);
    }

    /**
     * The screen Back returns to (with CLEAR_TOP); null finishes only.
     */
    protected Class<?> backPage() {
        return backPage;
    }

    @Override
    protected void goBack() {
        Class<?> page = backPage();
        if (page != null) {
            backTo(page);
        } else {
            finish();
        }
    }
}

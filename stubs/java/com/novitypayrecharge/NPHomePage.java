/*
 * Stand-in for com.novitypayrecharge.NPHomePage, the entry screen of the partner's live-services
 * module (a separate SDK that is not part of this code). HomePage opens it with the session and
 * access key of NWLA_GetAccessKey and a few more extras; this plain screen shows its title and
 * every extra it was handed, one "key: value" a line. Back returns to HomePage.
 */
package com.novitypayrecharge;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NPHomePage extends AppCompatActivity {

    private static final String TITLE = "Live services";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TITLE);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(TITLE);
        title.setTextSize(20);
        content.addView(title);

        TextView extrasView = new TextView(this);
        extrasView.setPadding(0, pad, 0, 0);
        extrasView.setText(describeExtras(getIntent().getExtras()));
        content.addView(extrasView);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    @SuppressWarnings("deprecation")
    private static String describeExtras(Bundle extras) {
        if (extras == null) {
            return "";
        }
        List<String> keys = new ArrayList<>(extras.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append(": ").append(extras.get(key)).append('\n');
        }
        return sb.toString().trim();
    }
}

/*
 * Splits the news text into items and shows one plain list row for each.
 */
package com.ixdador.dashboard;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdador.R;

import java.util.ArrayList;

/**
 * The news list. HomePage sets BaseActivity.newsInfo ("A..B..") from the ticker request just before
 * opening this screen.
 */
public class NewsTickerActivity extends MenuScreen {
    ListView newsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.newstickeractivity, getResources().getString(R.string.lbl_news));

        newsList = findViewById(R.id.news_list);
        ArrayList<String> items = new ArrayList<>();
        // The regex matches a literal "..": "A..B.." gives "A" and "B" (split drops trailing empty
        // strings), and the empty piece from "A....B" is skipped by the check below.
        for (String news : newsInfo.split("\\.\\.")) {
            if (!news.trim().isEmpty()) {
                items.add(news.trim());
            }
        }
        newsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    protected void goBack() {
        // slideHome reopens HomePage with the back slide animation.
        slideHome();
    }
}

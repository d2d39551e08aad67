package com.ixdador.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdador.R;

/**
 * Settings. Its one entry, Theme, opens the theme picker (CustomDialogActivity); the picked theme
 * nulls the home tiles, so HomePage rebuilds them with that theme's icons.
 */
public class settingList extends MenuScreen {
    ListView settingListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.settinglist, getResources().getString(com.norvalia.R.string.setting));

        settingListView = findViewById(R.id.setting_list);
        String[] settings = {getResources().getString(R.string.lbl_theme)};
        settingListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, settings));
        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new CustomDialogActivity().show(getFragmentManager(), "Theme");
            }
        });
    }

    @Override
    protected void goBack() {
        slideHome();
    }
}

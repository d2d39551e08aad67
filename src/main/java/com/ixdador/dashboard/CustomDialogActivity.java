/*
 * Shows a fixed list of four theme names in a dialog and, when one is tapped, records the choice
 * in Constants.themeDetail and in the theme table of the local database, then closes. onCreateView
 * must run before onActivityCreated, because the list view it looks up is where the adapter and
 * click listener are attached.
 */
package com.ixdador.dashboard;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.ixdador.R;

public class CustomDialogActivity extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView dialog_ListView;
    /**
     * Each entry is both the displayed label and the exact value saved as the theme, so renaming
     * one changes what is stored.
     */
    String[] listContent = {"Default Theme", "Theme Red", "Theme Blue", "Theme Yellow"};
    Cursor themeCursor;
    DatabaseHelper db;
    public CustomDialogActivity() {
       // empty constructor required for DialogFragment
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = view.findViewById(R.id.dialoglist);
        getDialog().setTitle("Theme");


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listContent);
        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Constants.themeDetail = listContent[position];
        db = new DatabaseHelper(getActivity());
        themeCursor = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
        // Exactly one existing row means the theme is updated in place; zero rows, or any other
        // count, leads to an insert.
        if (themeCursor.getCount() == 1) {

            if (themeCursor.moveToFirst()) {
                db.updateTheme(listContent[position]);
            }
        } else

        {
            db.insertTheme(listContent[position]);
        }
        // The cursor and the helper are closed before the dialog is dismissed, so no database
        // handle outlives this tap.
        themeCursor.close();
        db.close();

        Constants.finalArray = null;

        dismiss();
        Toast.makeText(getActivity(), listContent[position], Toast.LENGTH_SHORT).show();
    }
    }

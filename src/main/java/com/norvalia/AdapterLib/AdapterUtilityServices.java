/*
 * Fills one row per operator with its name and, when a saved logo file exists, that logo decoded
 * from storage; otherwise it shows the imagenotavailable drawable. The storage base directory is
 * read once in the constructor from a new BasePage. getView then builds each row's file path from
 * that directory, the app name and the operator's service id.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Operators of one utility tab: the logo saved by BasePage.requestForImageDownload
 * (<storage>/<app name>/<ServiceId>.jpg) when it is there, and the operator name.
 */
public class AdapterUtilityServices extends ArrayAdapter<OperatorListGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<OperatorListGeSe> data;
    File extBaseDir;

    public AdapterUtilityServices(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        // Resolved once per adapter, so every row uses the directory found at creation; a new
        // BasePage is built only to call GetExternalStorage.
        this.extBaseDir = new BasePage().GetExternalStorage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the name and the image are both overwritten below, so no
        // earlier operator's logo stays on it.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        OperatorListGeSe operator = data.get(position);
        TextView txtName = row.findViewById(R.id.ub_opr_name);
        ImageView imgLogo = row.findViewById(R.id.ub_opr_image);
        txtName.setText(operator.getServiceName());

        // Example: base /sdcard, app name App and service id 12 give /sdcard/App/12.jpg.
        File logo = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/"
                + operator.getServiceId() + ".jpg");
        if (logo.exists()) {
            // The file is decoded again on every getView call for this row; nothing is cached.
            imgLogo.setImageBitmap(BitmapFactory.decodeFile(logo.getAbsolutePath()));
        } else {
            imgLogo.setImageResource(R.drawable.imagenotavailable);
        }
        return row;
    }
}

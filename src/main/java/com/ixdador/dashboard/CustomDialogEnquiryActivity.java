package com.ixdador.dashboard;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdador.R;

/**
 * Lets the user pick a member type for the enquiry form from four labels and writes both a numeric
 * code and the label into static fields of Enquiry, then closes the dialog. The adapter built in
 * onActivityCreated and the click handler both index listContent3, so the two must keep using the
 * same array.
 */
public class CustomDialogEnquiryActivity extends DialogFragment implements AdapterView.OnItemClickListener {
    public CustomDialogEnquiryActivity() {
        // empty constructor required for DialogFragment
    }

    String[] listContent4 = {"Master Distributor", "Super Distributor", "Distributor", "Retailer", "End User"};
    String[] listContent3 = {"Super Distributor", "Distributor", "Retailer", "End User"};
    String[] listContent2 = {"Distributor", "Retailer"};

    ListView dialog_ListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = view.findViewById(R.id.dialoglist);
        getDialog().setTitle("Memebr Type");



        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, listContent3);
        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Every label in listContent3 has a case here, so each tap sets a code; for example
        // tapping "Retailer" at position 2 stores "3". A label added without a case would leave
        // mtypeNo at its previous value.
        switch (listContent3[position]) {
            case "Super Distributor":
                Enquiry.mtypeNo = "1";
                break;
            case "Distributor":
                Enquiry.mtypeNo = "2";
                break;
            case "Retailer":
                Enquiry.mtypeNo = "3";
                break;
            case "End User":
                Enquiry.mtypeNo = "4";
                break;
        }
        Enquiry.txtMtype.setText(listContent3[position]);
        this.getDialog().dismiss();
    }
}

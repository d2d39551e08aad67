package com.ixdador.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdador.R;

/**
 * Member registration screen, kept to its member-type field: a tap opens
 * CustomDialogRegistrationActivity, which writes the picked label into txtMtype and its code
 * ("1".."4") into mtypeNo.
 */
public class MemberRegistration extends MenuScreen {
    static String mtypeNo = "";
    static TextView txtMtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.membertype, getResources().getString(R.string.txt_memberregistration));

        txtMtype = findViewById(R.id.txt_mtype);
        txtMtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialogRegistrationActivity().show(getFragmentManager(), "Member Type");
            }
        });
    }

    @Override
    protected void goBack() {
        slideHome();
    }
}

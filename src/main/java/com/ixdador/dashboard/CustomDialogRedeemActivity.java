/*
 * Dialog for redeeming discount: it prefills the entry with the commission from ResponseString,
 * checks the typed amount against that commission, and sends a "BALANCE"/"DISCOUNT" request
 * through AsynctaskgetBalance. On a zero status code the dialog closes and the host activity is
 * told through DialogClickListener; any other status shows the returned message while the dialog
 * stays open. onCreateView must finish before onActivityCreated, since the latter uses the views
 * found there.
 */
package com.ixdador.dashboard;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.ixdador.R;

public class CustomDialogRedeemActivity extends DialogFragment {

    TextInputLayout til;
    String trl_amount, orid;
    BaseActivity ba;
    Button btnAccept, btnReject;
    TextView try_id, try_amnt, txtoid;
    EditText editAmount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trl_customdialoglayout, null, false);
        editAmount = view.findViewById(R.id.remarks);
        txtoid = view.findViewById(R.id.dialog_oid);
        try_id = view.findViewById(R.id.try_id);
        try_amnt = view.findViewById(R.id.try_amnt);
        btnReject = view.findViewById(R.id.btnReject);
        btnAccept = view.findViewById(R.id.btnAccept);
        til = view.findViewById(R.id.inputlayoutId);
        ba = new BaseActivity();


        getDialog().setTitle("Redeem Discount");
        // The shared layout is reused: the id and amount labels and the accept button are hidden,
        // and the reject button is relabelled as submit and carries the only action.
        try_id.setVisibility(View.GONE);
        try_amnt.setVisibility(View.GONE);
        btnAccept.setVisibility(View.GONE);
        btnReject.setText(getResources().getString(com.norvalia.R.string.btn_submit));
        til.setHint("Amount");

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editAmount.setText(ResponseString.getCommision());
        // Both the editable amount and the read-only label start at the full commission, so
        // submitting untouched redeems all of it.
        txtoid.setText(ResponseString.getCommision());


        btnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                double enteramount;
                try {
                    enteramount = Double.parseDouble(editAmount.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or malformed input is treated as no amount
                    enteramount = 0;
                }
                double totalamount = Double.parseDouble(ResponseString.getCommision());

                // Example with commission "150": typing 200 shows "Amount not more than 150.0",
                // typing 0, a negative number or text shows the enter-amount error, and typing 80
                // goes on to the request.
                if (enteramount <= 0) {
                    til.setErrorEnabled(true);
                    til.setError(getResources().getString(com.norvalia.R.string.plsenteramnt));
                    editAmount.requestFocus();
                } else if (enteramount > totalamount) {
                    til.setErrorEnabled(true);
                    til.setError("Amount not more than " + totalamount);
                    editAmount.requestFocus();
                } else {
                    callWebService(enteramount);
                }
            }
        });

    }


    public void callWebService(final double enteramount) {
        try {

            if (BaseActivity.isInternetConnected(getActivity())) {

                AsynctaskgetBalance redeemTask = new AsynctaskgetBalance(getActivity(), new callback() {
                    @Override
                    public void run(String result) {
                        // Status code "0" marks success; the host activity must implement
                        // DialogClickListener for the cast below to work.
                        if (ResponseString.getStcode().equals("0")) {
                            getDialog().dismiss();


                            DialogClickListener dialogClickListener = (DialogClickListener) getActivity();
                            dialogClickListener.onFinishEditDialog();

                        } else {
                            BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                        }
                    }
                }, "", enteramount, 0, "", "", "BALANCE", "DISCOUNT", true);

                // The task is started here with the tag "RedeemDiscount"; the callback above
                // receives the outcome.
                redeemTask.onPreExecute("RedeemDiscount");

            } else {
                BasePage.toastValidationMessage(getActivity(), (getResources().getString(com.norvalia.R.string.checkinternet)), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            // Any exception while building or starting the request is printed and reported to
            // Crashlytics, and the dialog stays open.
            e.printStackTrace();

            Crashlytics.logException(e);

        }
    }


}

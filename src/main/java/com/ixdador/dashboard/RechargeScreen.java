package com.ixdador.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.ixdador.Interfaces.clearControl;
import com.ixdador.R;

import java.util.ArrayList;

/**
 * Common body of the Prepaid, Postpaid and DTH screens: operator of the subclass's service type,
 * number and amount, then the payment choice of paymentOption; a wallet recharge goes through
 * RechargesWebServiceCall, which clears the form on success through onClearControl.
 */
public abstract class RechargeScreen extends MenuScreen implements clearControl {
    private final String serviceType;
    private final int titleId, numberHintId, numberMsgId;
    Spinner spOperator;
    EditText etNumber, etAmount;
    Button btnRecharge;
    ArrayList<OperatorListGeSe> operatorArray;

    protected RechargeScreen(String serviceType, int titleId, int numberHintId, int numberMsgId) {
        this.serviceType = serviceType;
        this.titleId = titleId;
        this.numberHintId = numberHintId;
        this.numberMsgId = numberMsgId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.recharge_screen, getResources().getString(titleId));

        spOperator = findViewById(R.id.sp_operator);
        etNumber = findViewById(R.id.et_rchnumber);
        etAmount = findViewById(R.id.et_rchamount);
        btnRecharge = findViewById(R.id.btn_recharge);
        etNumber.setHint(numberHintId);

        // The operators of this service type from the stored service list; item 0 is the
        // "Operator" prompt with an empty SMS code.
        operatorArray = OperatorList(this, serviceType, "", "");
        spOperator.setAdapter(new AdapterTrnReportOperator(this, com.norvalia.R.layout.listview_raw, operatorArray));

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = spOperator.getSelectedItemPosition();
                String number = etNumber.getText().toString().trim();
                String amount = etAmount.getText().toString().trim();
                if (position < 0 || operatorArray.get(position).getSMSCode().isEmpty()) {
                    toastValidationMessage(RechargeScreen.this, getResources().getString(com.norvalia.R.string.plsselectoperatoroption), com.norvalia.R.drawable.error);
                } else if (number.isEmpty()) {
                    toastValidationMessage(RechargeScreen.this, getResources().getString(numberMsgId), com.norvalia.R.drawable.error);
                } else if (amount.replace(".", "").isEmpty()) {
                    toastValidationMessage(RechargeScreen.this, getResources().getString(com.norvalia.R.string.plsenteramnt), com.norvalia.R.drawable.error);
                } else {
                    closeKeyboard(RechargeScreen.this);
                    paymentOption(RechargeScreen.this, number, Double.parseDouble(amount), serviceType, "DoRecharge", operatorArray.get(position).getSMSCode());
                }
            }
        });
    }

    @Override
    public void onClearControl() {
        spOperator.setSelection(0);
        etNumber.setText("");
        etAmount.setText("");
    }

    /**
     * A recharge here takes no wallet choice; the 0 of a refused recharge leaves the form as it
     * is, so the member can correct it.
     */
    @Override
    public void selectCall(int index) {
    }

    @Override
    protected void goBack() {
        slideHome();
    }
}

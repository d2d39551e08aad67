package com.solritra.dmrcmnmoneytransfer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNPOLDRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DBHelper.DMRCMNDatabaseHelper;
import com.solritra.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.dmrcmnmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRCMNAddRecipient extends DMRCMNBasePage implements AddBeneficiaryInf {
    /**
     * Bank-name input with suggestions taken from bankNameList; picking a suggestion sets
     * selectedbankID and fills the IFSC field from the matching entry in bankArray.
     */
    private KMPAutoComplTextView autoCompleteBank;
    private EditText editAcNo,editRecMobno,editIFSC,editRecName;
    private Button btnVerify,btnSubmit,btnoldbeneficiary;
    /**
     * Replaced by a new list on each successful past-beneficiary search in getoldbeneficiary, then
     * handed to viewbeneficiarylist for display.
     */
    private ArrayList<DMRCMNPOLDRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * A plain BasePage instance used here to build SOAP envelopes through soapRequestdata; the
     * progress dialog and connectivity helpers are called statically on BasePage instead.
     */
    private BasePage basePage;
    private TextView txt_verifycharge,txtupdateBank;
    /**
     * Recipients from the last successful add or OTP-submit reply. Each of those replies clears
     * and refills it, and its contents are returned to the caller as the "Beneficiary" extra.
     */
    private ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList;
    /**
     * Recipient number taken from an add reply that asked for an OTP; both the OTP submit
     * (DMRSABO) and the resend (DMRRABO) send it as RNO, so it must be set before the OTP sheet is
     * used. An add that needs no OTP resets it to "0".
     */
    private String newRecpNo;
    private Button btnSubmitOTP, btnCancelOTP;
    private View otpCustomView;
    /**
     * Built anew each time an add reply asks for an OTP; the cancel button and the OTP-submit
     * success path dismiss whichever sheet was built last.
     */
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt, tvAcLength;
    /**
     * The latest past-beneficiary list dialog; bankdetails dismisses it when the adapter reports a
     * picked row.
     */
    Dialog oldbeneficiarydilog;
    /**
     * Stays 0 until a bank is picked from the suggestions or matched in bankdetails; both Verify
     * and Submit stop with "select bank" while it is 0, and every add and verify request sends it
     * as BKID.
     */
    private int selectedbankID;
    /**
     * Full bank records in the same order as bankNameList; lookups by name walk this list to find
     * the id, IFSC and verification flag.
     */
    private ArrayList<DMRCMNBankGeSe> bankArray = new ArrayList<>();
    /**
     * Names only, fed to the auto-complete view; refilled together with bankArray from the table
     * or the server.
     */
    private ArrayList<String> bankNameList;
    private String TAG = DMRCMNAddRecipient.class.getSimpleName();
    TextView tvKycSubmit;

    CheckBox cbAutoVerify;
    /**
     * Trimmed snapshot of the form taken by the Verify or Submit click; generateOTP and the OTP
     * verify sheet read these fields later instead of the live inputs, so they reflect the values
     * of the last click.
     */
    String acNo,recName,recMobNo,ifsc;
    private BottomDialog fingerVerificationDialog;
    private View biometricCustomView;
    private EditText etOTPKYC;
    /**
     * Reference returned by each successful DMRGO reply; sent as OTPREF with the typed OTP, so a
     * resend replaces the reference used by the next submit.
     */
    String OTPREF = "";
    /**
     * Last OTP typed into the verification sheet, checked for being non-empty before it is sent.
     */
    String OTP = "";
    String DMRCMNRDCI = "";
    /**
     * Preference store for this flow; the sender mobile number under PREFS_Sender_Mob_No_KEY is
     * sent as CM or CUSTOMERNO in the requests, with "" when nothing is stored.
     */
    DMRCMNBSessionManager session;
    /**
     * Binds the views, picks between the Verify button and the auto-verify checkbox, loads the
     * bank list and wires every click handler. No network request starts here unless the local
     * bank table has no rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmnbp_addrecepients);
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo= findViewById(R.id.acno);
        editIFSC= findViewById(R.id.ifsc);
        editRecName= findViewById(R.id.rec_name);
        editRecMobno= findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        tvAcLength = findViewById(R.id.tv_acc_no_length);
        cbAutoVerify = findViewById(R.id.cb_auto_verify);
        // With Constants.SPTP equal to "0" verification happens automatically after an add when
        // the box is ticked, so the manual Verify button is hidden; for any other value the box is
        // hidden and the Verify button keeps its layout visibility.
        if(Objects.equals(Constants.SPTP, "0")) {
            btnVerify.setVisibility(View.GONE);
            cbAutoVerify.setVisibility(View.VISIBLE);
        }else{
            cbAutoVerify.setVisibility(View.GONE);
        }

        bankArray = new ArrayList<>();
        basePage=new BasePage();

        RecpArrayList = new ArrayList<DMRCMNRecepientDetailGeSe>();

        bankNameList = new ArrayList<String>();

        session=new DMRCMNBSessionManager(this);
        // Shows the stored verification charge; if none was stored the label ends with "Rs. " and
        // no amount.
        txt_verifycharge.setText("A/c Verify Charge Rs. " + session.getString(DMRCMNBSessionManager.PREFS_Verify_Charge_KEY,""));

        DMRCMNDatabaseHelper db=new DMRCMNDatabaseHelper(this);
        // Prefills the recipient mobile with the sender's stored number, which the user may
        // overwrite before submitting.
        editRecMobno.setText(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,""));
        try {

            // Columns read for each bank row; they map to id, name, IFSC string and the
            // account-verification flag.
            String[] from = new String[]{"BankID", "BankName", "IFSCStatus", "ACC_VER"};


            // Rows come back sorted by BankID ascending, so the suggestion list follows the same
            // id order.
            Cursor c = db.GetDetail(DatabaseHelper.sqtable_DMRCMNBank, from, null, null, "BankID ASC");

            // An empty or missing result falls through to the server fetch, which fills both lists
            // asynchronously and rewrites the table for later visits.
            if (c != null && c.getCount() > 0) {
                // Each row adds one record to bankArray and its name to bankNameList, keeping both
                // lists at the same index.
                if  (c.moveToFirst()){
                    do {
                        DMRCMNBankGeSe bankGeSe = new DMRCMNBankGeSe();
                        bankGeSe.setBankId(c.getInt(c.getColumnIndex("BankID")));
                        bankGeSe.setBankName(c.getString(c.getColumnIndex("BankName")));
                        bankGeSe.setIFSCCode(c.getString(c.getColumnIndex("IFSCStatus")));
                        bankGeSe.setAccountVerification(c.getInt(c.getColumnIndex("ACC_VER")));

                        bankArray.add(bankGeSe);
                        bankNameList.add(c.getString(c.getColumnIndex("BankName")));
                    } while (c.moveToNext());
                }


                // Suggestions are set once, after all rows are read.
                autoCompleteBank.setDatas(bankNameList);
            } else {
                GetIMWBankListServer();

            }

            // Closes the cursor once reading is done; an exception on the way is caught below and
            // only logged.
            c.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            // The helper is closed in finally so it is released whether the read succeeds or
            // throws.
            db.close();
        }
        // Maps the picked suggestion back to a bank record by exact name comparison.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence pickedName, int position) {

                // The loop does not stop at the first hit, so if two records share a name the
                // later one wins; for example names "X" with ids 4 then 9 leave selectedbankID at
                // 9.
                if (!bankArray.isEmpty()) {
                    for (int k = 0; k < bankArray.size(); k++) {
                        if (bankArray.get(k).getBankName().contentEquals(pickedName)) {
                            selectedbankID = bankArray.get(k).getBankId();

                            // Fills IFSC from the bank's stored IFSC string; the user can still
                            // edit it before Verify or Submit.
                            editIFSC.setText(bankArray.get(k).getIFSCCode());
                            // Verify is enabled only for banks whose verification flag is nonzero,
                            // e.g. flag 0 disables it and flag 1 enables it.
                            btnVerify.setEnabled(bankArray.get(k).getAccountVerification() != 0);
                        }
                    }
                }
            }
        });


        // Wires the OTP bottom sheet used after an add; any failure while inflating or binding
        // shows the common error.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent so it can later be attached to whichever BottomDialog is
            // built for an add reply.
            otpCustomView = inflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);
            btnCancelOTP = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            btnSubmitOTP = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            btnCancelOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the typed OTP so the reused view starts empty next time the sheet
                    // opens.
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            btnSubmitOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The OTP is trimmed, so a value of only spaces counts as empty and is refused
                    // below.
                    String enteredOTP = editOTP.getText().toString().trim();

                    if (enteredOTP.isEmpty()) {
                        showErrorDialog(DMRCMNAddRecipient.this,"Kindly Enter OTP");
                        return;
                    }
                    // The progress dialog opened here is closed in both the response and error
                    // callbacks.
                    BasePage.showProgressDialog(DMRCMNAddRecipient.this);

                    // DMRSABO request carrying newRecpNo as RNO and the typed OTP escaped through
                    // xmlText; the stored credentials, sender number, SPTP and bank value are
                    // inserted as they are.
                    String sRequest = "<MRREQ><REQTYPE>DMRSABO</REQTYPE>"
                            + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                            + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                            + "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"")  + "</CM>"
                            + "<RNO>" + newRecpNo + "</RNO>"
                            + "<OTP>" + xmlText(enteredOTP) + "</OTP>"
                            + "<SPTP>" + Constants.SPTP + "</SPTP>"
                            + "<BNKPP>" + DMRCMNBMTSend.sAPIbankname  + "</BNKPP>"
                            + "</MRREQ>";

                    // The method name passed to soapRequestdata is also used as the request tag
                    // below.
                    String soapEnvelope =basePage.soapRequestdata(sRequest,"DMRCMN_SubmitABOTP");
                    // Posted as SOAP 1.2 content to the configured base URL plus
                    // "AppService.asmx"; the callbacks below run later, after this click handler
                    // has returned.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapEnvelope.getBytes())
                            .setTag("DMRCMN_SubmitABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onResponse(String result) {
                                    Log.d(TAG, result);

                                    // An empty body skips parsing entirely and shows nothing.
                                    if (!result.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            // Cuts the JSON from the first "{" to the last "}"
                                            // inclusive, dropping the wrapper around it; e.g.
                                            // "<r>{\"MRRESP\":{}}</r>" yields "{\"MRRESP\":{}}".
                                            // With no "{" indexOf returns -1, substring throws,
                                            // and the catch shows the common error.
                                            JSONObject reply = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + reply);

                                            JSONObject jsonObj = reply.getJSONObject("MRRESP");

                                            // A missing STCODE or MRRESP throws and lands in the
                                            // catch; any code other than 0 shows the server's
                                            // STMSG.
                                            int errorCode = jsonObj.getInt("STCODE");
                                            if (errorCode == 0) {
                                                // Cleared first so the returned list holds only this
                                                // reply's recipients.
                                                RecpArrayList.clear();
                                                // STMSG is a JSON array for several recipients and a
                                                // single object for one; both shapes use the same
                                                // keys, and any other type leaves the list empty.
                                                Object object = jsonObj.get("STMSG");

                                                if (object instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                                    // Each element must have every listed key; a missing
                                                    // one throws and the whole reply falls to the common
                                                    // error.
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        DMRCMNRecepientDetailGeSe obj_recp = new DMRCMNRecepientDetailGeSe();
                                                        obj_recp.setRecepientNo(jsonObject.getString("RNO"));
                                                        obj_recp.setRecepientId(jsonObject.getString("RID"));
                                                        obj_recp.setRecepientName(jsonObject.getString("RNM"));
                                                        obj_recp.setRecepientMob(jsonObject.getString("RMNO"));
                                                        obj_recp.setRecepientBankID(jsonObject.getString("BKID"));
                                                        obj_recp.setRecepientBank(jsonObject.getString("RBNM"));
                                                        obj_recp.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        obj_recp.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        obj_recp.setAPIStatus(jsonObject.getInt("ASTATUS"));

                                                        RecpArrayList.add(obj_recp);

                                                    }
                                                }
                                                else if (object instanceof JSONObject) {
                                                    JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                                    DMRCMNRecepientDetailGeSe obj_recp = new DMRCMNRecepientDetailGeSe();
                                                    obj_recp.setRecepientNo(jsonObject.getString("RNO"));
                                                    obj_recp.setRecepientId(jsonObject.getString("RID"));
                                                    obj_recp.setRecepientName(jsonObject.getString("RNM"));
                                                    obj_recp.setRecepientMob(jsonObject.getString("RMNO"));
                                                    obj_recp.setRecepientBankID(jsonObject.getString("BKID"));
                                                    obj_recp.setRecepientBank(jsonObject.getString("RBNM"));
                                                    obj_recp.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                    obj_recp.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                    obj_recp.setAPIStatus(jsonObject.getInt("ASTATUS"));

                                                    RecpArrayList.add(obj_recp);
                                                }



                                                // Clears the form and the OTP field only after the
                                                // list was parsed, so a parse failure keeps the
                                                // user's input.
                                                autoCompleteBank.setText("");
                                                editAcNo.setText("");
                                                editIFSC.setText("");
                                                editRecMobno.setText("");
                                                editRecName.setText("");
                                                editOTP.setText("");
                                                btmOTPDialog.dismiss();

                                                // Runs when OK is tapped: hands the refreshed list
                                                // back to the caller and closes this screen.
                                                Closure closureOK = new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // The recipient list goes back as "Beneficiary", as in
                                                        // onBackPressed.
                                                        setResult(RESULT_OK, new Intent().putExtra("Beneficiary", RecpArrayList));
                                                        finish();
                                                    }
                                                };

                                                // Not cancellable, so OK is the only way out and the
                                                // screen always finishes through closureOK on this
                                                // path.
                                                new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
                                                        .setTitle(CommonSettingGeSe.getAppName())
                                                        .setMessage("Beneficiary added successfully")
                                                        .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                        .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_success, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                        .setCancelable(false)
                                                        .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                        .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                        .setPositiveButtonClick(closureOK)
                                                        .show();

                                            } else {
                                                showErrorDialog(DMRCMNAddRecipient.this, jsonObj.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                        }

                                    }

                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A nonzero error code comes with a server response, so its
                                    // code and body are logged; otherwise only the detail text is
                                    // logged.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    } else {

                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    // Closes the progress dialog opened by the click before
                                    // showing the generic error.
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            });




                }
            });

            // Asks the server to resend the add-beneficiary OTP for the recipient in newRecpNo.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BasePage.showProgressDialog(DMRCMNAddRecipient.this);

                    // DMRRABO request: same identity fields as the OTP submit but without an OTP
                    // value.
                    String sRequest = "<MRREQ><REQTYPE>DMRRABO</REQTYPE>"
                            + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                            + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                            + "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"") + "</CM>"
                            + "<RNO>" + newRecpNo + "</RNO>"
                            + "<SPTP>" + Constants.SPTP + "</SPTP>"
                            + "<BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>"
                            + "</MRREQ>";

                    String soapEnvelope = basePage.soapRequestdata(sRequest, "DMRCMN_ResendABOTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapEnvelope.getBytes())
                            .setTag("DMRCMN_ResendABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onResponse(String result) {
                                    Log.d(TAG, result);

                                    if (!result.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject reply = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + reply);

                                            JSONObject jsonObj = reply.getJSONObject("MRRESP");

                                            int errorCode = jsonObj.getInt("STCODE");
                                            // After a successful resend the link is disabled;
                                            // nothing in this class enables it again, so only one
                                            // successful resend is possible per screen instance.
                                            if (errorCode == 0) {
                                                resendOTPtxt.setEnabled(false);

                                            }
                                            // The server message is shown as a toast whether the
                                            // resend succeeded or not.
                                            Toast.makeText(DMRCMNAddRecipient.this, jsonObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                        }

                                    }

                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    } else {

                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });

                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
            // Shown if building the OTP sheet fails during onCreate.
            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
        }

        // Reloads the bank list from the server on demand, replacing both lists and the local
        // table on success.
        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetIMWBankListServer();
            }
        });

        // Opens the account-number search for past beneficiaries.
        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Getoldbeneficiarydialog();
            }
        });

        // Verifies the account before adding; stores the trimmed inputs in the shared fields that
        // generateOTP and the OTP sheet read later.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acNo= editAcNo.getText().toString().trim();
                ifsc= editIFSC.getText().toString().trim();

                recName= editRecName.getText().toString().trim();
                recMobNo= editRecMobno.getText().toString().trim();

                // Checks run in order and the first failure shows its message, focuses the field
                // and stops.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                // Typed text that was never matched to a bank leaves selectedbankID at 0 and is
                // refused here.
                if (selectedbankID == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                    return;
                }

                // Length zero after trimming means the account number is empty; name and mobile
                // are not checked for verification.
                if (acNo.length() <= 0 ) {
                    showErrorDialog(DMRCMNAddRecipient.this,"Please Enter Account No");
                    editAcNo.requestFocus();
                    return;
                }

                if (ifsc.isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this,"Please Enter IFSC Code");
                    editIFSC.requestFocus();

                    return;
                }
                // For SPTP other than "2" verification goes straight out with KYCTYPE 0 and empty
                // OTP fields; for "2" an OTP is generated first and verification follows from
                // generateOTP with KYCTYPE 2.
                if(!Constants.SPTP.equals("2")) {
                    verifyBeneficiary(recName, acNo, ifsc, "", "", "", 0);
                } else {
                    generateOTP(false);
                }
            }

        });

        // Adds the beneficiary; validates bank, account number, name, mobile and IFSC in that
        // order before sending.
        btnSubmit.setOnClickListener(v -> {

            acNo= editAcNo.getText().toString().trim();
            ifsc= editIFSC.getText().toString().trim();
            recName= editRecName.getText().toString().trim();
            recMobNo= editRecMobno.getText().toString().trim();

            if (autoCompleteBank.getText().toString().isEmpty()) {
                showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.plsselectbank));
                autoCompleteBank.requestFocus();
                return;
            }

            if (selectedbankID == 0) {
                showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.plsselectbank));
                autoCompleteBank.requestFocus();
                return;
            }

            if (acNo.isEmpty()) {
                showErrorDialog(DMRCMNAddRecipient.this,"Please Enter Account No");
                editAcNo.requestFocus();

                return;
            }

            if (recName.isEmpty()) {
                showErrorDialog(DMRCMNAddRecipient.this,"Please Enter Recipient Name");
                editRecName.requestFocus();

                return;
            }

            // Only the length is checked; e.g. "98765" (5 characters) is refused, while any
            // 10-character entry passes.
            if (recMobNo.length() != 10) {
                showErrorDialog(DMRCMNAddRecipient.this,"Please Enter Recipient Mobile No");
                editRecMobno.requestFocus();

                return;
            }

            if (ifsc.isEmpty()) {
                showErrorDialog(DMRCMNAddRecipient.this,"Please Enter IFSC Code");
                editIFSC.requestFocus();

                return;
            }

            try {
                // Without a connection the click does nothing and shows no message.
                if (BasePage.isInternetConnected(DMRCMNAddRecipient.this)) {

                    BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                    // DMRAB request: the user-typed name, mobile, account number and IFSC are
                    // escaped with xmlText; the bank id is numeric and inserted directly.
                    String sRequest = "<MRREQ><REQTYPE>DMRAB</REQTYPE>"
                            + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                            + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                            + "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"") + "</CM>"
                            + "<RNM>" + xmlText(recName) + "</RNM>"
                            + "<RMNO>" + xmlText(recMobNo) + "</RMNO>"
                            + "<BKID>" + selectedbankID + "</BKID>"
                            + "<ACNO>" + xmlText(acNo) + "</ACNO>"
                            + "<IFSC>" + xmlText(ifsc) + "</IFSC>"
                            + "<SPTP>" + Constants.SPTP + "</SPTP>"
                            + "<BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>"
                            + "</MRREQ>";

                    String soapEnvelope = basePage.soapRequestdata(sRequest, "DMRCMN_AddBeneficiary");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapEnvelope.getBytes())
                            .setTag("DMRCMN_AddBeneficiary")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onResponse(String result) {
                                    Log.d(TAG, result);

                                    if (!result.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            JSONObject reply = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + reply);

                                            JSONObject jsonObj = reply.getJSONObject("MRRESP");

                                            int errorCode = jsonObj.getInt("STCODE");
                                            if (errorCode == 0) {


                                                // The presence of OTPREQ means the add awaits an
                                                // OTP; a value of 1 opens the OTP sheet, while any
                                                // other value returns with no dialog and leaves
                                                // RecpArrayList unchanged.
                                                if (jsonObj.has("OTPREQ")) {
                                                    if (jsonObj.getInt("OTPREQ") == 1) {
                                                        newRecpNo = jsonObj.getString("RNO");
                                                        // The server may send the OTP itself to prefill the
                                                        // field; otherwise the field is cleared.
                                                        editOTP.setText(jsonObj.has("OTP") ? jsonObj.getString("OTP") : "");
                                                        // A new BottomDialog is built on each add, but it
                                                        // reuses the single otpCustomView inflated in
                                                        // onCreate. Its fields therefore keep whatever the
                                                        // previous dialog left in them, unless the cancel
                                                        // and success paths clear them. The view leaves
                                                        // the previous sheet first, as a view has one parent.
                                                        if (otpCustomView.getParent() != null) {
                                                            ((ViewGroup) otpCustomView.getParent()).removeView(otpCustomView);
                                                        }
                                                        btmOTPDialog = new BottomDialog.Builder(DMRCMNAddRecipient.this)
                                                                .setTitle("Add Beneficiary OTP")
                                                                .setIcon(CommonSettingGeSe.getAppIcon())
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                    }
                                                    // Returning here defers list refresh and success
                                                    // handling to the OTP-submit response.
                                                    return;
                                                }


                                                // No OTP step: the add is complete, so the stored
                                                // recipient number is reset.
                                                newRecpNo = "0";

                                                // Cleared before refilling so the list mirrors this
                                                // reply; the same array-or-object handling as the
                                                // OTP submit follows.
                                                RecpArrayList.clear();
                                                Object object = jsonObj.get("STMSG");

                                                if (object instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        DMRCMNRecepientDetailGeSe obj_recp = new DMRCMNRecepientDetailGeSe();
                                                        obj_recp.setRecepientNo(jsonObject.getString("RNO"));
                                                        obj_recp.setRecepientId(jsonObject.getString("RID"));
                                                        obj_recp.setRecepientName(jsonObject.getString("RNM"));
                                                        obj_recp.setRecepientMob(jsonObject.getString("RMNO"));
                                                        obj_recp.setRecepientBankID(jsonObject.getString("BKID"));
                                                        obj_recp.setRecepientBank(jsonObject.getString("RBNM"));
                                                        obj_recp.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                        obj_recp.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                        obj_recp.setAPIStatus(jsonObject.getInt("ASTATUS"));

                                                        RecpArrayList.add(obj_recp);
                                                    }
                                                }
                                                else if (object instanceof JSONObject) {
                                                    JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                                    DMRCMNRecepientDetailGeSe obj_recp = new DMRCMNRecepientDetailGeSe();
                                                    obj_recp.setRecepientNo(jsonObject.getString("RNO"));
                                                    obj_recp.setRecepientId(jsonObject.getString("RID"));
                                                    obj_recp.setRecepientName(jsonObject.getString("RNM"));
                                                    obj_recp.setRecepientMob(jsonObject.getString("RMNO"));
                                                    obj_recp.setRecepientBankID(jsonObject.getString("BKID"));
                                                    obj_recp.setRecepientBank(jsonObject.getString("RBNM"));
                                                    obj_recp.setRecepientIFSC(jsonObject.getString("RIFSC"));
                                                    obj_recp.setRecepientAcNo(jsonObject.getString("RACNO"));
                                                    obj_recp.setAPIStatus(jsonObject.getInt("ASTATUS"));

                                                    RecpArrayList.add(obj_recp);
                                                }
                                                // With auto-verify ticked the first returned
                                                // recipient is verified and verifyAutoBeneficiary
                                                // closes the screen afterwards; if STMSG held no
                                                // recipient, get(0) throws and the catch shows the
                                                // common error.
                                                if (cbAutoVerify.isChecked()) {
                                                    verifyAutoBeneficiary(RecpArrayList.get(0).getRecepientName(),
                                                            RecpArrayList.get(0).getRecepientAcNo(),
                                                            RecpArrayList.get(0).getRecepientIFSC(),
                                                            RecpArrayList.get(0).getRecepientBankID(),
                                                            RecpArrayList.get(0).getRecepientId());
                                                } else {
                                                    // Without auto-verify the success dialog's OK
                                                    // returns the list and finishes, as on the
                                                    // OTP-submit path.
                                                    Closure closureOK = new Closure() {
                                                        @Override
                                                        public void exec() {
                                                            setResult(RESULT_OK, new Intent().putExtra("Beneficiary", RecpArrayList));
                                                            finish();
                                                        }
                                                    };

                                                    new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
                                                            .setTitle(CommonSettingGeSe.getAppName())
                                                            .setMessage("Beneficiary added successfully")
                                                            .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_success, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                            .setCancelable(false)
                                                            .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                            .setPositiveButtonClick(closureOK)
                                                            .show();
                                                }
                                            } else {
                                                showErrorDialog(DMRCMNAddRecipient.this, jsonObj.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                        }

                                    }

                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    } else {

                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();

                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            });

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });

    }



    /**
     * Sends a DMRVB verification for a recipient that was just added, with KYCTYPE 0, empty PID,
     * OTPREF, OTP and BNKPP, and recID as BENEID. Whatever STCODE comes back, the server message
     * is appended to a success dialog whose OK returns RecpArrayList and finishes, since the add
     * itself already succeeded.
     */
    public void verifyAutoBeneficiary(String recipientName,
                                      String recAcNo,String recIFSC,String bankId,String recID) {
        try {
            if (BasePage.isInternetConnected(this)) {
                BasePage.showProgressDialog(this);
                // A local session read with the same key as the field; the sender number goes out
                // as CM.
                DMRCMNBSessionManager session = new DMRCMNBSessionManager(this);
                String sRequest = "<MRREQ><REQTYPE>DMRVB</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                        + "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"") + "</CM>"
                        + "<BN>" + xmlText(recipientName) + "</BN>"
                        + "<BKID>" + selectedbankID + "</BKID>"
                        + "<ACNO>" + xmlText(recAcNo) + "</ACNO>"
                        + "<IFSC>" + xmlText(recIFSC) + "</IFSC>"
                        + "<SPTP>" + Constants.SPTP + "</SPTP>"
                        + "<TMOD>" + "APP" + "</TMOD>"
                        + "<LT>" + ResponseString.getLattitude() + "</LT>"
                        + "<LG>" + ResponseString.getLongitude() + "</LG>"
                        + "<GAC>" + ResponseString.getAccurncy() + "</GAC>"
                        + "<PID>" + "" + "</PID>"
                        + "<OTPREF>" + "" + "</OTPREF>"
                        + "<OTP>" + "" + "</OTP>"
                        + "<KYCTYPE>" + "0" + "</KYCTYPE>"
                        + "<BNKPP>" + "" + "</BNKPP>"
                        + "<BENEID>" + recID + "</BENEID>"
                        + "</MRREQ>";

                String soapEnvelope = new BasePage().soapRequestdata(sRequest, "DMRCMN_VerifyBeneficiary");
                // A client with 3-minute connect, read and write timeouts is built per call and
                // passed to this request only, so other requests keep the library's default
                // client.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapEnvelope.getBytes())
                        .setTag("DMRCMN_VerifyBeneficiary")
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String result) {
                                Log.d(TAG, result);

                                if (!result.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject reply = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + reply);

                                        JSONObject jsonObj = reply.getJSONObject("MRRESP");

                                        int errorCode = jsonObj.getInt("STCODE");
                                        // STMSG is read as a string here, so an array or object in
                                        // STMSG throws and leads to the common error.
                                        String msgString = jsonObj.getString("STMSG");

                                        Closure closureOK = new Closure() {
                                            @Override
                                            public void exec() {
                                                setResult(RESULT_OK, new Intent().putExtra("Beneficiary", RecpArrayList));
                                                finish();
                                            }
                                        };

                                        // Not cancellable, so the user leaves this screen only
                                        // through OK.
                                        new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage("Beneficiary added successfully\n" + "Verify : " + msgString)
                                                .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_success, com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                .setCancelable(false)
                                                .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogSuccessBackgroundColor)
                                                .setPositiveButtonTextColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.white)
                                                .setPositiveButtonClick(closureOK)
                                                .show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        // A fresh DMRCMNBasePage is used to show the error with
                                        // this activity as context.
                                        new DMRCMNBasePage().showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                    }

                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                } else {

                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                new DMRCMNBasePage().showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the bank list (DMRGBL) and, on success, replaces the in-memory lists, the local bank
     * table and the suggestions; without a connection no request is made.
     */
    private void GetIMWBankListServer() {
        DMRCMNDatabaseHelper dbh = new DMRCMNDatabaseHelper(DMRCMNAddRecipient.this);
        if (BasePage.isInternetConnected(DMRCMNAddRecipient.this)) {

            BasePage.showProgressDialog(DMRCMNAddRecipient.this);

            // Only the stored credentials are sent; the user's text is not part of this request.
            String data = "<MRREQ><REQTYPE>DMRGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";

            String soapEnvelope = basePage.soapRequestdata(data, "DMRCMN_GetBankList");

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapEnvelope.getBytes())
                        .setTag("DMRCMN_GetBankList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String result) {
                                if (!result.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject reply = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + reply);

                                        JSONObject jsonObj = reply.getJSONObject("MRRESP");
                                        int errorCode = jsonObj.getInt("STCODE");
                                        // Only a successful reply replaces data; a failure leaves
                                        // the previous lists and table as they were.
                                        if (errorCode == 0) {
                                            // Both lists are cleared together so their indexes
                                            // stay aligned while refilling.
                                            bankNameList.clear();
                                            bankArray.clear();
                                            Object object = jsonObj.get("STMSG");

                                            if (object instanceof JSONArray) {
                                                JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    DMRCMNBankGeSe bankGeSe = new DMRCMNBankGeSe();
                                                    // Server keys BANKID, BANKNAME, MASTERIFSC and
                                                    // ACCVERIFY fill the same fields the table read in
                                                    // onCreate fills.
                                                    bankGeSe.setBankId(jsonObject.getInt("BANKID"));
                                                    bankGeSe.setBankName(jsonObject.getString("BANKNAME"));
                                                    bankGeSe.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                                    bankGeSe.setAccountVerification(jsonObject.getInt("ACCVERIFY"));
                                                    bankArray.add(bankGeSe);
                                                    bankNameList.add(jsonObject.getString("BANKNAME"));



                                                }
                                            }
                                            else if (object instanceof JSONObject) {
                                                JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                                DMRCMNBankGeSe bankGeSe = new DMRCMNBankGeSe();
                                                bankGeSe.setBankId(jsonObject.getInt("BANKID"));
                                                bankGeSe.setBankName(jsonObject.getString("BANKNAME"));
                                                bankGeSe.setIFSCCode(jsonObject.getString("MASTERIFSC"));
                                                bankGeSe.setAccountVerification(jsonObject.getInt("ACCVERIFY"));
                                                bankArray.add(bankGeSe);
                                                bankNameList.add(jsonObject.getString("BANKNAME"));
                                            }

                                            // All rows are deleted before the insert so the table
                                            // holds exactly this reply's banks and the next
                                            // onCreate reads them instead of calling the server.
                                            dbh.DeleteAllRows(DatabaseHelper.sqtable_DMRCMNBank);

                                            dbh.insertimwBank(DatabaseHelper.sqtable_DMRCMNBank, bankArray);

                                            // Suggestions are swapped after the table write, so a
                                            // picked name is looked up in the refreshed bankArray.
                                            autoCompleteBank.setDatas(bankNameList);
                                        } else {
                                            showErrorDialog(DMRCMNAddRecipient.this, jsonObj.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                    } finally {

                                        // Runs after parsing, whether it succeeded or threw.
                                        dbh.close();
                                    }

                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                } else {

                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // The progress dialog is closed before the generic error appears.
                                BasePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                            }
                        });

        }
    }

    /**
     * Opens the search dialog from the shared oldbeneficiary layout with the account field and
     * submit button shown; viewbeneficiarylist reuses the same layout with them hidden.
     */
    private void Getoldbeneficiarydialog() {

        final Dialog searchDialog = new Dialog(this, R.style.DialogSlideAnim);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(R.layout.dmrcmn_oldbenlist);
        searchDialog.setCancelable(true);

        final EditText etaccountno = searchDialog.findViewById(R.id.acno);

        Button btnsubmit = searchDialog.findViewById(R.id.btnSubmit);
        btnsubmit.setVisibility(View.VISIBLE);
        etaccountno.setVisibility(View.VISIBLE);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the search starts; the trimmed account number is sent
                // even when empty.
                searchDialog.dismiss();
                getoldbeneficiary(etaccountno.getText().toString().trim());

            }
        });

        searchDialog.show();

    }

    /**
     * Searches past beneficiaries by account number with request type DSB on the "DMRService.asmx"
     * endpoint, not AppService; a successful non-empty result opens the list dialog.
     */
    private void getoldbeneficiary(String accno) {
        try {
            if (BasePage.isInternetConnected(this)) {
                BasePage.showProgressDialog(this);

                // The account number is escaped with xmlText; CTN is a fixed value.
                String sRequest = "<MRREQ><REQTYPE>DSB</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                        + "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"").trim() + "</CM>"
                        + "<AN>" + xmlText(accno) + "</AN>"
                        + "<CTN>" + "DMRCMN_Beneficiary" + "</CTN>"
                        + "</MRREQ>";

                String soapEnvelope = basePage.soapRequestdata(sRequest, "DMR_SearchBeneficiary");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapEnvelope.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String result) {
                                Log.d(TAG, result);

                                if (!result.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject reply = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + reply);

                                        JSONObject jsonObj = reply.getJSONObject("MRRESP");

                                        int errorCode = jsonObj.getInt("STCODE");
                                        if (errorCode == 0) {

                                            // A new list per successful reply, so earlier results
                                            // are never mixed in.
                                            OLDRecpArrayList = new ArrayList<>();

                                            Object object = jsonObj.get("STMSG");

                                            if (object instanceof JSONArray) {
                                                JSONArray jsonArray = jsonObj.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    DMRCMNPOLDRecepientDetailGeSe obj_recp = new DMRCMNPOLDRecepientDetailGeSe();
                                                    obj_recp.setRecepientName(jsonObject.getString("BN"));
                                                    obj_recp.setRecepientBank(jsonObject.getString("BKN"));
                                                    obj_recp.setRecepientIFSC(jsonObject.getString("IFS"));
                                                    obj_recp.setRecepientAcNo(jsonObject.getString("ACN"));
                                                    // VER is kept as a string here, unlike ASTATUS on
                                                    // the add path, which is read as an int.
                                                    obj_recp.setAPIStatus(jsonObject.getString("VER"));
                                                    obj_recp.setLsttrndate(jsonObject.getString("LTD"));
                                                    OLDRecpArrayList.add(obj_recp);

                                                }
                                            }
                                            else if (object instanceof JSONObject) {
                                                JSONObject jsonObject = jsonObj.getJSONObject("STMSG");
                                                DMRCMNPOLDRecepientDetailGeSe obj_recp = new DMRCMNPOLDRecepientDetailGeSe();
                                                obj_recp.setRecepientName(jsonObject.getString("BN"));
                                                obj_recp.setRecepientBank(jsonObject.getString("BKN"));
                                                obj_recp.setRecepientIFSC(jsonObject.getString("IFS"));
                                                obj_recp.setRecepientAcNo(jsonObject.getString("ACN"));
                                                obj_recp.setAPIStatus(jsonObject.getString("VER"));
                                                obj_recp.setLsttrndate(jsonObject.getString("LTD"));

                                                OLDRecpArrayList.add(obj_recp);


                                            }

                                            // A successful reply with no entries shows nothing at
                                            // all.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        } else {
                                            showErrorDialog(DMRCMNAddRecipient.this, jsonObj.getString("STMSG"));
                                        }


                                    } catch (Exception ex) {
                                        ex.printStackTrace();

                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();

                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the found beneficiaries in a list; the adapter receives this activity as its
     * AddBeneficiaryInf, so picking a row calls bankdetails.
     */
    private void viewbeneficiarylist(ArrayList<DMRCMNPOLDRecepientDetailGeSe> benList) {

        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.dmrcmn_oldbenlist);
        oldbeneficiarydilog.setCancelable(true);
        RecyclerView mRecyclerView = oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btnsubmit = oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        final EditText etaccountno = oldbeneficiarydilog.findViewById(R.id.acno);
        OldBeneficiaryAdapter mAdapter = new OldBeneficiaryAdapter(this, benList, R.layout.oldbeneficiary_list, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // The search field and button are hidden because this dialog only lists results.
        btnsubmit.setVisibility(View.GONE);
        etaccountno.setVisibility(View.GONE);
        oldbeneficiarydilog.show();

    }
    /**
     * Back returns the current recipient list when it has entries and reports a cancel when it is
     * empty, so the caller receives the latest added list even without tapping OK.
     */
    @Override
    public void onBackPressed() {
        if  (RecpArrayList.size() >0){
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", RecpArrayList);
            setResult(RESULT_OK, intent);
        } else{
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Fills the form from a picked past beneficiary. A stored bank name must appear inside the
     * picked name, ignoring case; e.g. "Sample Bank Main" matches "sample bank". If several match,
     * each overwrites the fields and the last in bankArray sets selectedbankID. If none match, or
     * bankArray is empty, the form and selectedbankID stay unchanged.
     */
    @Override
    public void bankdetails(String bankname, String mobileno, String accountno, String name, String ifscno) {
        // The list dialog closes before matching, even when no bank matches.
        oldbeneficiarydilog.dismiss();

        if (!bankArray.isEmpty()) {
            for (int k = 0; k < bankArray.size(); k++) {
                if (bankname.toLowerCase().contains(bankArray.get(k).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(k).getBankId();
                    editIFSC.setText(ifscno);
                    editAcNo.setText(accountno);
                    editRecName.setText(name);
                    // The field shows the picked name as given, not the stored bank name used for
                    // the match.
                    autoCompleteBank.setText(bankname);

                }
            }
        }
    }

    /**
     * Requests an OTP for the sender (DMRGO) and stores the returned OTPREF. With resend false the
     * reply decides the next step: OTPREQ 1 opens the verify sheet, any other value verifies at
     * once with KYCTYPE 2 and no OTP. With resend true only a success message is shown.
     */
    public void generateOTP(boolean resend) {
        try {
            BasePage.showProgressDialog(this);
            String sRequest = "<MRREQ><REQTYPE>DMRGO</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<CUSTOMERNO>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CUSTOMERNO>"
                    + "<LT>" + ResponseString.getLattitude() + "</LT>"
                    + "<LG>" + ResponseString.getLongitude() + "</LG>"
                    + "<GAC>" + ResponseString.getAccurncy() + "</GAC>"
                    + "<SPTP>" + Constants.SPTP + "</SPTP>"
                    + "<BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>"
                    + "</MRREQ>";

            String soapEnvelope = basePage.soapRequestdata(sRequest, "DMRCMN_GenerateOTP");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapEnvelope.getBytes())
                    .setTag("DMRCMN_GenerateOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String result) {
                            Log.d(TAG, result);

                            if (!result.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject reply = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                    Log.d("TAG", "" + reply);

                                    JSONObject jsonObj = reply.getJSONObject("MRRESP");

                                    int errorCode = jsonObj.getInt("STCODE");
                                    if (errorCode == 0) {
                                        // Stored before branching, so a resend replaces the
                                        // reference the verify sheet will send.
                                        OTPREF = jsonObj.getString("OTPREF");

                                        if (!resend) {
                                            // OTPREQ must be present when resend is false; a
                                            // missing key throws and the catch shows the common
                                            // error.
                                            if (jsonObj.getInt("OTPREQ") == 1) {
                                                showFingerprintDialog();
                                            } else {
                                                verifyBeneficiary(recName, acNo,
                                                        ifsc, OTPREF, "", "", 2);
                                            }
                                        } else {
                                            showSuccessDialog(DMRCMNAddRecipient.this, "OTP Send Successfully");
                                        }

                                    } else {
                                        showErrorDialog(DMRCMNAddRecipient.this, jsonObj.getString("STMSG"));

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();

                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the verification sheet from a freshly inflated layout on each call; its resend link
     * calls generateOTP(true) and its submit sends the typed OTP with the stored OTPREF and
     * KYCTYPE 2 through verifyBeneficiary.
     */
    public void showFingerprintDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        biometricCustomView = inflater.inflate(R.layout.dmrcmn_biometric_dialog, null);
        TextView tvResendOTP = biometricCustomView.findViewById(R.id.tv_resend_otp);
        etOTPKYC = biometricCustomView.findViewById(R.id.et_otp);
        tvKycSubmit = biometricCustomView.findViewById(R.id.tv_kyc_submit);
        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOTP(true);
            }
        });
        tvKycSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read into the OTP field, and an empty entry shows an inline error instead of
                // sending.
                OTP = etOTPKYC.getText().toString().trim();
                if (OTP.isEmpty()) {
                    etOTPKYC.setError("Please Enter OTP");
                    return;
                }
                // Uses the snapshot from the last Verify click, not the current form contents.
                verifyBeneficiary(recName, acNo,
                        ifsc, OTPREF, DMRCMNRDCI, OTP, 2);
            }
        });
        // Cancellable, unlike the add OTP sheet; verifyBeneficiary dismisses it after a successful
        // reply.
        fingerVerificationDialog = new BottomDialog.Builder(this)
                .setTitle("Verify")
                .setIcon(com.norvalia.R.drawable.icon)
                .setCancelable(true)
                .setCustomView(biometricCustomView)
                .build();
        fingerVerificationDialog.show();
    }

    /**
     * Encodes user text before it goes into an XML request, so characters like &, <, > and quotes
     * cannot break the request tags. For example, "A&B" becomes "A&amp;B". A null value passes
     * through as null, and string concatenation then writes the word "null" into the tag.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Sends a DMRVB verification for the current form snapshot with the given OTP details and KYC
     * type. On success it closes the verify sheet if one exists, shows the server message and may
     * fill the recipient name; it does not touch RecpArrayList or close the screen, so the user
     * still has to Submit.
     */
    public void verifyBeneficiary(String recipientName,
                                  String recAcNo, String recIFSC, String OTPREF, String PID, String OTP, int KYCTYPE) {
        try {
            if (BasePage.isInternetConnected(this)) {
                BasePage.showProgressDialog(this);
                // Name, account, IFSC and OTP are escaped with xmlText; PID and OTPREF are
                // inserted as they are.
                String sRequest = "<MRREQ><REQTYPE>DMRVB</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                        + "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"") + "</CM>"
                        + "<BN>" + xmlText(recipientName) + "</BN>"
                        + "<BKID>" + selectedbankID + "</BKID>"
                        + "<ACNO>" + xmlText(recAcNo) + "</ACNO>"
                        + "<IFSC>" + xmlText(recIFSC) + "</IFSC>"
                        + "<SPTP>" + Constants.SPTP + "</SPTP>"
                        + "<TMOD>" + "APP" + "</TMOD>"
                        + "<LT>" + ResponseString.getLattitude() + "</LT>"
                        + "<LG>" + ResponseString.getLongitude() + "</LG>"
                        + "<GAC>" + ResponseString.getAccurncy() + "</GAC>"
                        + "<PID>" + PID + "</PID>"
                        + "<OTPREF>" + OTPREF + "</OTPREF>"
                        + "<OTP>" + xmlText(OTP) + "</OTP>"
                        + "<KYCTYPE>" + KYCTYPE + "</KYCTYPE>"
                        + "<BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>"
                        + "</MRREQ>";

                String soapEnvelope = basePage.soapRequestdata(sRequest, "DMRCMN_VerifyBeneficiary");
                // Per-call client with 3-minute timeouts for this verification request only.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();

                AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapEnvelope.getBytes())
                        .setTag("DMRCMN_VerifyBeneficiary")
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String result) {
                                Log.d(TAG, result);

                                if (!result.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        JSONObject reply = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + reply);

                                        JSONObject jsonObj = reply.getJSONObject("MRRESP");

                                        int errorCode = jsonObj.getInt("STCODE");
                                        if (errorCode == 0) {
                                            // Null when no verify sheet was ever shown, as on the
                                            // direct path for SPTP other than "2".
                                            if (fingerVerificationDialog != null)
                                                fingerVerificationDialog.dismiss();
                                            showSuccessDialog(DMRCMNAddRecipient.this, jsonObj.getString("STMSG"));
                                            // A returned RNM replaces the name field, so a
                                            // following Submit sends the name reported by
                                            // verification.
                                            if (jsonObj.has("RNM")) {
                                                editRecName.setText(jsonObj.getString("RNM"));
                                            }
                                        } else {
                                            showErrorDialog(DMRCMNAddRecipient.this, jsonObj.getString("STMSG"));

                                        }

                                    } catch (Exception e) {
                                        // The progress dialog is closed again here, since the
                                        // exception may have occurred before the close at the top
                                        // of the try.
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                    }

                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                } else {

                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

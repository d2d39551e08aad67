/*
 * Runs a screen that sends money to a UPI ID, typed in or read from a QR code by the camera. Each
 * server call builds an MRREQ string with the stored mobile number, the SMS password and the mode
 * in Constants.SPTPUPI, wraps it with soapRequestdata, posts it with AndroidNetworking, and reads
 * STCODE and STMSG from the JSON cut out of the reply, where 0 means success. Submit validates the
 * form and fetches the charge, and only Yes in the charge dialog calls GetFinalData to post the
 * transfer. In mode "15" a typed UPI ID triggers a delayed customer lookup that fills the extra
 * payee fields.
 */
package com.ixdador.dashboard;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.ixdador.R;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionListener so that the location request made by requestPermission reports
 * back to onPermissionsGranted and onPermissionsDenied on this activity.
 */
public class DMRUPIActivity extends BasePage implements PermissionListener {
    private static final String TAG = "ContentValues";
    RecyclerView recyclerview;
    /**
     * Raw text of the last barcode the detector handed over. It is kept after the scan panel
     * closes.
     */
    String intentData = "";
    SurfaceView surfaceView;
    private CameraSource cameraSource = null;
    TextView txtBarcodeValue, tv_verify;
    EditText edtsendmobno, edtsendname, edtupiid, et_amount, edtupiname, pin;
    AlertDialog.Builder builder;
    Button btn_submit;
    /**
     * UPI ID cut from the last scanned QR payload. The UPI ID field is set to the same value.
     */
    String upiid = "";
    LinearLayout layout_scandata, layout_scantext;
    ImageView imgclose;
    /**
     * Kept as a field because the Yes closure of the charge dialog reads it when tapped, not when
     * Submit ran, and sends String.valueOf(amount). An entry of 250 therefore goes out as "250.0".
     */
    double amount;
    /**
     * Starts true and is set false once a scan has filled the UPI ID.
     */
    Boolean scanboolen = true;
    int trnMode;
    /**
     * Permissions currently being asked for. onCreate sets camera with or without location, and
     * getlocation narrows the list to fine location alone. onPermissionsGranted compares its
     * accepted count against whichever list is held at that moment.
     */
    String[] PERMISSIONS;
    Boolean isFetchedDetails = false;
    EditText etAadhaar, etPan, etAddress, etCity, etPinCode, etEmail;
    Spinner spState;
    CheckBox cbVerify;
    private EasyLocationUtility locationUtility;
    /**
     * Charge text taken from STMSG of the last successful charge lookup and shown in the confirm
     * dialog. It is cleared when the lookup returns a non-zero code.
     */
    String TrnCharge = "";
    /**
     * Static, so every instance of this activity shares it. The state spinner's adapter is built
     * from this same list, and GetFinalData and both state-matching loops rely on spinner
     * positions equalling its indices.
     */
    public static ArrayList<StateData> stateArray = new ArrayList<StateData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_upi);
        Intent intent = getIntent();
        // The SPTP extra goes into the shared Constants field. Every request below sends it as
        // SPTP, and it decides whether the mode "15" branches run.
        Constants.SPTPUPI = intent.getStringExtra("SPTP");
        // The type extra only supplies the action bar title, which is wrapped in a white font tag.
        String TypeUpi = intent.getStringExtra("type");
        ActionBar ab = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(com.norvalia.R.color.statusBarColor));
        ab.setBackgroundDrawable(colorDrawable);
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + TypeUpi + "</font>"));
        // If coordinates are already stored, only the camera is asked for. Otherwise location is
        // asked for as well, and getlocation runs here only when all three permissions are already
        // granted.
        if (!ResponseString.getLongitude().isEmpty() && !ResponseString.getLattitude().isEmpty()) {
            PERMISSIONS = new String[]{Manifest.permission.CAMERA};
            if (!hasPermissions(this, PERMISSIONS)) {
                // Request code 1 is the same code the scanner uses when it asks for the camera.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            }
        } else {
            PERMISSIONS = new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA};
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
        }
        // One builder is kept for the success dialog of GetFinalData. Each success sets its title,
        // icon, message and button again before showing it.
        builder = new AlertDialog.Builder(this);
        surfaceView = findViewById(R.id.surfaceView);
        edtsendmobno = findViewById(R.id.sender_mobile);
        edtsendname = findViewById(R.id.sender_name);
        edtupiid = findViewById(R.id.et_upi);
        et_amount = findViewById(R.id.et_amount);
        tv_verify = findViewById(R.id.tv_verify);
        edtupiname = findViewById(R.id.et_name);
        recyclerview = findViewById(R.id.recyclerview);
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
        btn_submit = findViewById(R.id.btnSubmit);
        layout_scandata = findViewById(R.id.layout_scandata);
        layout_scantext = findViewById(R.id.layout_scantext);
        imgclose = findViewById(R.id.imgclose);
        pin = findViewById(R.id.pPin);
        cbVerify = findViewById(R.id.cb_verify);
        etAadhaar = findViewById(R.id.et_aadhaar);
        etPan = findViewById(R.id.et_pan);
        etAddress = findViewById(R.id.et_address);
        etCity = findViewById(R.id.et_city);
        spState = findViewById(R.id.sp_state);
        etPinCode = findViewById(R.id.et_pincode);
        etEmail = findViewById(R.id.et_email);
        // Mode "15" hides the manual verify link and instead looks up customer data while the UPI
        // ID is being typed.
        if (Constants.SPTPUPI.equals("15")) {
            tv_verify.setVisibility(View.GONE);
            edtupiid.addTextChangedListener(new TextWatcher() {
                // runnable holds the lookup that is still waiting, so the next keystroke can
                // cancel it.
                private Runnable runnable;
                private Handler handler = new Handler();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke cancels the waiting lookup, so only the last pause in typing
                    // can lead to a request.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String input = s.toString().trim();
                    // The pattern is letters, digits, dot, underscore or hyphen, then one "@",
                    // then letters only. "shop.one@bank" matches and starts the 1200 ms wait.
                    // "shop@bank1" does not, so nothing is queued, and the lookup from the earlier
                    // keystroke was already removed.
                    if (input.matches("^[a-zA-Z0-9._-]+@[a-zA-Z]+$")) {
                        // Look up customer data once the user stops typing
                        runnable = () -> verifyCyrusUPI(input);

                        // The handler belongs to the main thread where onCreate runs, so
                        // verifyCyrusUPI runs there after 1200 ms with the text captured at that
                        // keystroke.
                        handler.postDelayed(runnable, 1200);
                    }
                }
            });
        }
        // The first tap builds the detector and camera, and later taps restart the camera. After
        // that the hint row is swapped for the camera panel.
        layout_scantext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initialiseDetectorsAndSources();
                layout_scandata.setVisibility(View.VISIBLE);
                layout_scantext.setVisibility(View.GONE);
            }
        });
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the preview. The CameraSource stays built so the next tap can start
                // it again.
                cameraSource.stop();
                layout_scandata.setVisibility(View.GONE);
                layout_scantext.setVisibility(View.VISIBLE);
            }
        });
        // The flag still holds its initial true here, so the verify link is clickable from the
        // start.
        if (scanboolen == true) {
            tv_verify.setClickable(true);
        }
        edtupiid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the UPI ID shows the verify link again, including in mode "15" where
                // it starts hidden. The scan handler hides the link after setting the text for
                // this reason.
                if (tv_verify.getVisibility() == View.GONE) {
                    tv_verify.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify checks only the sender fields and that the UPI ID is non-empty and
                // contains "@", then hands off to getVerify.
                String Upiid = edtupiid.getText().toString();
                String sendername = edtsendname.getText().toString();
                String sendermobile = edtsendmobno.getText().toString();
                if (sendermobile.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Mobile No", com.norvalia.R.drawable.error);
                    edtsendmobno.requestFocus(0);
                    return;
                }
                if (sendername.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Name", com.norvalia.R.drawable.error);
                    edtsendname.requestFocus(0);
                    return;
                }
                if (Upiid.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter UPI ID", com.norvalia.R.drawable.error);
                    edtupiid.requestFocus(0);
                    return;
                }
                if (!Upiid.contains("@")) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Valid UPI ID", com.norvalia.R.drawable.error);
                    edtupiid.requestFocus(0);
                    return;
                }
                getVerify(Upiid, sendername, sendermobile);
            }
        });
        // Submit validates in this order: sender mobile, sender name, UPI ID, payee name, amount,
        // SMS PIN, then the extra fields in mode "15". It stops at the first failure with a toast
        // and puts focus on that field, and only after all checks pass is the charge requested.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UPI ID, names and amount read here are what the dialog closure uses. The
                // mode "15" fields are read again from the views by GetFinalData when Yes is
                // tapped.
                String sendername = edtsendname.getText().toString();
                String sendermobile = edtsendmobno.getText().toString();
                String Upiid = edtupiid.getText().toString();
                String name = edtupiname.getText().toString();
                String aadhaar = etAadhaar.getText().toString().trim();
                String pan = etPan.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                String city = etCity.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                String pinCode = etPinCode.getText().toString().trim();
                // A non-empty amount is parsed before the checks run. The empty case is reported
                // further down, after the sender and payee checks, and the value is parsed again
                // once it is known to be non-empty.
                if (!et_amount.getText().toString().isEmpty()) {
                    amount = Double.parseDouble(et_amount.getText().toString());
                }
                if (sendermobile.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Mobile No", com.norvalia.R.drawable.error);
                    edtsendmobno.requestFocus(0);
                    return;
                }
                if (sendername.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Sender Name", com.norvalia.R.drawable.error);
                    edtsendname.requestFocus(0);
                    return;
                }
                if (Upiid.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter UPI ID", com.norvalia.R.drawable.error);
                    edtupiid.requestFocus(0);
                    return;
                }
                if (!Upiid.contains("@")) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Valid UPI ID", com.norvalia.R.drawable.error);
                    edtupiid.requestFocus(0);
                    return;
                }
                if (name.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Name", com.norvalia.R.drawable.error);
                    edtupiname.requestFocus(0);
                    return;
                }
                // Names shorter than three characters get the same message as an empty name, so
                // "Al" is rejected.
                if (name.length() < 3) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter Name", com.norvalia.R.drawable.error);
                    edtupiname.requestFocus(0);
                    return;
                }
                if (et_amount.getText().toString().isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.plsenteramnt), com.norvalia.R.drawable.error);
                    et_amount.requestFocus(0);
                    return;
                }
                amount = Double.parseDouble(et_amount.getText().toString());
                // Zero and negative amounts stop here, for example "0" or "-5".
                if (amount <= 0) {
                    toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.plsentercrectamnt), com.norvalia.R.drawable.error);
                    et_amount.requestFocus(0);
                    return;
                }
                String smspin = pin.getText().toString();
                // checkSMSPin from BasePage decides whether the typed PIN is accepted. A false
                // result stops Submit with the shared PIN error text.
                if (checkSMSPin(DMRUPIActivity.this, smspin) == false) {
                    toastValidationMessage(DMRUPIActivity.this, BasePage.ErrorSMSPin, com.norvalia.R.drawable.error);
                    pin.requestFocus();
                    return;
                }
                // The extra payee details are required only in mode "15". They are sent by
                // GetFinalData, not in the charge request.
                if (Constants.SPTPUPI.equals("15")) {
                    if (email.isEmpty()) {
                        toastValidationMessage(DMRUPIActivity.this, "Please Enter Email", com.norvalia.R.drawable.error);
                        etEmail.requestFocus();
                        return;
                    }
                    // Exactly four characters are accepted, for example "1234". Any other length,
                    // including empty, is rejected.
                    if (aadhaar.length() != 4) {
                        toastValidationMessage(DMRUPIActivity.this, "Please Enter Last 4 Digits of Aadhaar No", com.norvalia.R.drawable.error);
                        etAadhaar.requestFocus();
                        return;
                    }
                    if (pan.isEmpty()) {
                        toastValidationMessage(DMRUPIActivity.this, "Please Enter PAN No", com.norvalia.R.drawable.error);
                        etPan.requestFocus();
                        return;
                    }
                    if (address.isEmpty()) {
                        toastValidationMessage(DMRUPIActivity.this, "Please Enter Address", com.norvalia.R.drawable.error);
                        etAddress.requestFocus();
                        return;
                    }
                    if (city.isEmpty()) {
                        toastValidationMessage(DMRUPIActivity.this, "Please Enter City", com.norvalia.R.drawable.error);
                        etCity.requestFocus();
                        return;
                    }
                    // Position 0 of the state spinner counts as no choice, so a real state must be
                    // picked.
                    if (spState.getSelectedItemPosition() == 0) {
                        toastValidationMessage(DMRUPIActivity.this, "Please Select State", com.norvalia.R.drawable.error);
                        spState.requestFocus();
                        return;
                    }
                    if (pinCode.isEmpty()) {
                        toastValidationMessage(DMRUPIActivity.this, "Please Enter Pin Code", com.norvalia.R.drawable.error);
                        etPinCode.requestFocus();
                        return;
                    }
                }
                try {
                    // The progress dialog opened here is closed on every reply path: after STCODE
                    // is read, in the parse catch, on an empty body, in onError, and in the outer
                    // catch.
                    showProgressDialog(DMRUPIActivity.this);
                    // Only the sender mobile is HTML-escaped. RNO and MODE go out as the fixed
                    // values 0 and 6, and the double amount concatenates as text, so 250 becomes
                    // "250.0".
                    String upireq = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                            "<CM>" + TextUtils.htmlEncode(edtsendmobno.getText().toString()) + "</CM>" +
                            "<RNO>" + 0 + "</RNO>" +
                            "<AMT>" + amount + "</AMT>" +
                            "<MODE>" + 6 + "</MODE>" +
                            "<SPTP>" + Constants.SPTPUPI + "</SPTP>" +
                            "</MRREQ>";
                    // soapRequestdata from BasePage wraps the MRREQ string for the named service
                    // method.
                    String soap = soapRequestdata(upireq, "DMRCMN_GetTransactionCharge");

                    // This request alone takes its base address from CommonSettingGeSe. The other
                    // three requests in this class post to a fixed address.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soap.getBytes())
                            .setTag("DMRCMN_GetTransactionCharge")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty()) {
                                        try {
                                            // The JSON is cut from the first "{" to the last "}"
                                            // inclusive, which drops the SOAP envelope around it.
                                            // For example, "<r>{"MRRESP":{...}}</r>" yields
                                            // {"MRRESP":{...}}. A reply with no "{" makes
                                            // substring throw, and the catch then shows the common
                                            // error.
                                            JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"),
                                                    response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + jObj);
                                            JSONObject jssubObj = jObj.getJSONObject("MRRESP");
                                            int STCode = jssubObj.getInt("STCODE");
                                            // The dialog closes only after STCODE has been read. A
                                            // parse failure before this point closes it in the
                                            // catch instead.
                                            closeProgressDialog();
                                            if (STCode == 0) {
                                                // On success STMSG carries the charge text itself,
                                                // which the dialog message shows next to the amount.
                                                TrnCharge = jssubObj.getString("STMSG");
                                                String msg = "UPI ID : " + Upiid + "\n"
                                                        + "Name : " + name + "\n"
                                                        + "Amount :" + String.valueOf(amount) + "\n"
                                                        + "Charge :" + TrnCharge
                                                        ;
                                                // Yes is the only path to the transaction. No just
                                                // closes the dialog and nothing is sent.
                                                new AwesomeInfoDialog(DMRUPIActivity.this)
                                                        .setTitle(getResources().getString(R.string.app_name))
                                                        .setMessage(msg)
                                                        .setColoredCircle(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                        .setDialogIconAndColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.drawable.ic_dialog_info, com.norvalia.R.color.white)
                                                        .setCancelable(true)
                                                        .setPositiveButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_yes_button))
                                                        .setPositiveButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                        .setPositiveButtonTextColor(com.norvalia.R.color.white)
                                                        .setNegativeButtonText(getString(com.awesomedialog.blennersilva.awesomedialoglibrary.R.string.dialog_no_button))
                                                        .setNegativeButtonbackgroundColor(com.awesomedialog.blennersilva.awesomedialoglibrary.R.color.dialogInfoBackgroundColor)
                                                        .setNegativeButtonTextColor(com.norvalia.R.color.white)
                                                        .setPositiveButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {
                                                                // amount is read from the field at tap time and
                                                                // turned into text before being passed on.
                                                                GetFinalData(String.valueOf(amount), Upiid, sendermobile, sendername, name);
                                                            }
                                                        })
                                                        .setNegativeButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                toastValidationMessage(DMRUPIActivity.this, jssubObj.getString("STMSG"), com.norvalia.R.drawable.error);
                                                // Clearing the charge after a refused lookup means
                                                // no earlier charge text stays held.
                                                TrnCharge = "";
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            closeProgressDialog();
                                            toastValidationMessage(DMRUPIActivity.this, getResources().getString(com.solritra.dmrcmnmoneytransfer.R.string.common_error), com.norvalia.R.drawable.error);
                                        }
                                    } else {
                                        closeProgressDialog();
                                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(com.solritra.dmrcmnmoneytransfer.R.string.common_error), com.norvalia.R.drawable.error);
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // In AndroidNetworking an error code of 0 means no HTTP
                                    // response arrived, so only the detail is logged because there
                                    // is no body.
                                    if (error.getErrorCode() != 0) {
                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    closeProgressDialog();
                                    toastValidationMessage(DMRUPIActivity.this, getResources().getString(com.solritra.dmrcmnmoneytransfer.R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            });

                } catch (Exception e) {
                    closeProgressDialog();
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Asks the server for stored customer data for the typed UPI ID (DMRUCD) and uses the reply to
     * show and fill the extra payee fields. It is called only from the delayed watcher in mode
     * "15".
     */
    void verifyCyrusUPI(String text) {
        try {
            // Without a connection it toasts and returns before any progress dialog opens.
            if (!isInternetConnected(this)) {
                BasePage.toastValidationMessage(this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                return;
            }
            // Only the UPI ID is HTML-escaped. The mobile number and password are inserted as
            // stored.
            String xml = "<MRREQ><REQTYPE>DMRUCD</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                    "<UPIID>" + TextUtils.htmlEncode(text) + "</UPIID>" +
                    "<SPTP>" + Constants.SPTPUPI + "</SPTP>" +
                    "</MRREQ>";

            String soap = soapRequestdata(xml, "DMRCMN_UPICustomerData");
            showProgressDialog(this);
            AndroidNetworking.post("https://www.service-host.example/mRechargewsa/AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soap.getBytes())
                    .setTag("DMRCMN_UPICustomerData")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog closes before the body is checked, so an empty body ends
                            // quietly with no message.
                            closeProgressDialog();
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1));

                                    JSONObject jSubObject = jObj.getJSONObject("MRRESP");
                                    int stcode = jSubObject.getInt("STCODE");
                                    // Code 0 means a known customer, and STMSG is then an object
                                    // of saved fields. Code 2 shows the empty fields and fills
                                    // them from the stored defaults. Any other code only shows the
                                    // message.
                                    if (stcode == 0) {
                                        // initPayoutView must run first because it reloads
                                        // stateArray and the spinner adapter that the state match
                                        // below indexes into.
                                        initPayoutView();
                                        JSONObject msg = jSubObject.getJSONObject("STMSG");
                                        // Each getString throws if its key is absent, which skips
                                        // the later fields and ends in the outer catch with the
                                        // common error. Fields already set keep their values.
                                        etAadhaar.setText(msg.getString("BAN"));
                                        etPan.setText(msg.getString("BPN"));
                                        etAddress.setText(msg.getString("BAD"));
                                        etCity.setText(msg.getString("BCT"));
                                        etPinCode.setText(msg.getString("BPC"));
                                        etEmail.setText(msg.getString("BEM"));
                                        boolean stateExist = false;
                                        // The inner try keeps a missing or non-numeric BST from
                                        // failing the whole fill, and the spinner just keeps its
                                        // position.
                                        try {
                                            for (int i = 0; i < stateArray.size(); i++) {
                                                if (stateArray.get(i).getStateID() == msg.getInt("BST")) {
                                                    spState.setSelection(i);
                                                    stateExist = true;
                                                }

                                                // Stops at the first match, so if two entries share
                                                // an ID the earlier index wins.
                                                if (stateExist) {
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    } else if (stcode == 2) {
                                        initPayoutView();
                                        initDefault();
                                        toastValidationMessage(DMRUPIActivity.this, jSubObject.getString("STMSG"), com.norvalia.R.drawable.error);
                                    } else {
                                        toastValidationMessage(DMRUPIActivity.this, jSubObject.getString("STMSG"), com.norvalia.R.drawable.error);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e(TAG, "onError: " + error.getErrorBody());
                            closeProgressDialog();
                            toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the state list from the local database into the shared stateArray and binds a new
     * adapter built from it, keeping spinner positions and stateArray indices in step. It then
     * makes the extra payee fields and the verify checkbox visible.
     */
    void initPayoutView() {
        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        SPStateAdapter mStateAdapter = new SPStateAdapter(this, com.solritra.dmrcmnmoneytransfer.R.layout.listview_raw, stateArray);
        mStateAdapter.notifyDataSetChanged();
        spState.setAdapter(mStateAdapter);
        etAadhaar.setVisibility(View.VISIBLE);
        etPan.setVisibility(View.VISIBLE);
        etAddress.setVisibility(View.VISIBLE);
        etCity.setVisibility(View.VISIBLE);
        spState.setVisibility(View.VISIBLE);
        etPinCode.setVisibility(View.VISIBLE);
        etEmail.setVisibility(View.VISIBLE);
        cbVerify.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the payee fields from values stored in ResponseString and selects the matching state.
     * It is used when the lookup reports code 2.
     */
    void initDefault() {
        boolean stateExists = false;
        for (int i = 0; i < stateArray.size(); i++) {
            // Matches on state ID and stops at the first hit. With no match the spinner keeps its
            // current position.
            if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                spState.setSelection(i);
                stateExists = true;
            }

            if (stateExists) {
                break;
            }
        }
        // Appending "" turns each stored value into text for setText.
        etAddress.setText(ResponseString.getFirmCity() + "");
        etCity.setText(ResponseString.getFirmCity() + "");
        etEmail.setText(ResponseString.getFirmEmail() + "");
        etPinCode.setText(ResponseString.getPincode() + "");
    }

    /**
     * The first call builds the barcode detector and camera source and starts the camera through
     * the surface callback. Later calls reuse both and start the camera directly, so a non-null
     * cameraSource marks that setup is done.
     */
    private void initialiseDetectorsAndSources() {
        if (cameraSource == null) {

            // ALL_FORMATS lets any barcode type through. The processor below takes the payload
            // text whatever the format.
            BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this)
                    .setBarcodeFormats(Barcode.ALL_FORMATS)
                    .build();
            // 1920 by 1080 is only a requested preview size, and CameraSource chooses a supported
            // size close to it.
            cameraSource = new CameraSource.Builder(this, barcodeDetector)
                    .setRequestedPreviewSize(1920, 1080)
                    .setAutoFocusEnabled(true)
                    .build();
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    try {
                        String[] permission_Array = new String[]{Manifest.permission.CAMERA};
                        // Without camera permission it asks for it with request code 1 and
                        // returns, leaving the preview unstarted.
                        if (ActivityCompat.checkSelfPermission(DMRUPIActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (!BasePage.hasPermissions(DMRUPIActivity.this, permission_Array)) {
                                ActivityCompat.requestPermissions(DMRUPIActivity.this, permission_Array, 1);
                            }
                            return;
                        }
                        // start needs a ready surface, which is why the first open starts the
                        // camera from surfaceCreated.
                        cameraSource.start(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    // The preview is tied to this surface, so the camera stops when the surface
                    // goes away.
                    cameraSource.stop();
                }
            });

            barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
                @Override
                public void release() {
                }

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {
                    // Detections arrive on the detector's own thread, so the form is updated by
                    // posting onto the main thread.
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    // Frames with no codes are ignored. A frame with several codes uses only the
                    // first one, valueAt(0).
                    if (barcodes.size() != 0) {
                        txtBarcodeValue.post(new Runnable() {
                            @Override
                            public void run() {
                                // Extract payee address (pa) and payee name (pn) from the UPI QR payload
                                intentData = barcodes.valueAt(0).displayValue;
                                String[] payload = intentData.split("pa=");
                                // A payload without "pa=" is ignored, and the camera keeps running
                                // for another frame.
                                if (payload.length < 2) {
                                    return;
                                }
                                String afterPa = payload[1].trim();
                                upiid = afterPa.split("&")[0];
                                String[] pnSplit = afterPa.split("&pn=");
                                // A missing "&pn=" leaves the name empty. Only "%20" is turned
                                // into a space, and other percent codes stay as they are.
                                String payeeName = pnSplit.length > 1 ? pnSplit[1].split("&")[0] : "";
                                if (payeeName.contains("%20")) {
                                    payeeName = payeeName.replace("%20", " ");
                                }
                                // setText fires the UPI ID watchers, which show the verify link
                                // again and in mode "15" queue a lookup. Hiding the link therefore
                                // has to come after this line.
                                edtupiid.setText(upiid);
                                edtupiname.setText(payeeName);
                                layout_scandata.setVisibility(View.GONE);
                                layout_scantext.setVisibility(View.VISIBLE);
                                scanboolen = false;
                                tv_verify.setVisibility(View.GONE);
                                // Stops the preview after the first usable read. The panels were
                                // already swapped back above.
                                cameraSource.stop();
                            }
                        });
                    }

                }
            });
        } else {
            try {
                String[] permission_Array = new String[]{Manifest.permission.CAMERA};
                // On later opens it asks for the camera if needed, and otherwise starts on the
                // existing surface holder.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (!BasePage.hasPermissions(DMRUPIActivity.this, permission_Array)) {
                        ActivityCompat.requestPermissions(DMRUPIActivity.this, permission_Array, 1);
                    }
                } else {
                    cameraSource.start(surfaceView.getHolder());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    /**
     * Posts the transfer (UPITR) once Yes is tapped in the charge dialog. amount already arrives
     * as text, for example "250.0". Typed values are HTML-escaped, while credentials and location
     * are sent as stored. Mode "15" adds the verify flag and the payee details, read from the
     * views at this moment.
     */
    private void GetFinalData(String amount, String Upi, String Sendermo, String Sendername, String name) {
        String transactionReq = "";
        if (Constants.SPTPUPI.equals("15")) {
            String aadhaar = etAadhaar.getText().toString().trim();
            String pan = etPan.getText().toString().trim();
            String address = etAddress.getText().toString().trim();
            String city = etCity.getText().toString().trim();
            String email = etEmail.getText().toString().trim();
            String pinCode = etPinCode.getText().toString().trim();
            // The state name is looked up by spinner position in stateArray, which relies on
            // initPayoutView having built the adapter from that same list.
            String state = stateArray.get(spState.getSelectedItemPosition()).getStateName();
            // Location values come from ResponseString as getlocation stored them. BAV is 1 when
            // the verify checkbox is ticked and 0 otherwise.
            transactionReq = "<MRREQ><REQTYPE>UPITR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CUMOB>" + TextUtils.htmlEncode(Sendermo) + "</CUMOB>" +
                    "<CUNM>" + TextUtils.htmlEncode(Sendername) + "</CUNM>" +
                    "<UPIID>" + TextUtils.htmlEncode(Upi) + "</UPIID>" +
                    "<BNM>" + TextUtils.htmlEncode(name) + "</BNM>" +
                    "<AMT>" + TextUtils.htmlEncode(amount) + "</AMT>" +
                    "<LT>" + ResponseString.getLattitude() + "</LT>" +
                    "<LG>" + ResponseString.getLongitude() + "</LG>" +
                    "<GAC>" + ResponseString.getAccurncy() + "</GAC>" +
                    "<TMOD>APP</TMOD>" +
                    "<SPTP>" + Constants.SPTPUPI + "</SPTP>" +
                    "<BAV>" + (cbVerify.isChecked() ? 1 : 0) + "</BAV>" +
                    "<BADNO>" + TextUtils.htmlEncode(aadhaar) + "</BADNO>" +
                    "<BPNNO>" + TextUtils.htmlEncode(pan) + "</BPNNO>" +
                    "<BADD>" + TextUtils.htmlEncode(address) + "</BADD>" +
                    "<BCT>" + TextUtils.htmlEncode(city) + "</BCT>" +
                    "<BSTT>" + TextUtils.htmlEncode(state) + "</BSTT>" +
                    "<BPCD>" + TextUtils.htmlEncode(pinCode) + "</BPCD>" +
                    "<BEML>" + TextUtils.htmlEncode(email) + "</BEML>" +
                    "</MRREQ>";
        } else {
            transactionReq = "<MRREQ><REQTYPE>UPITR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<CUMOB>" + TextUtils.htmlEncode(Sendermo) + "</CUMOB>" +
                    "<CUNM>" + TextUtils.htmlEncode(Sendername) + "</CUNM>" +
                    "<UPIID>" + TextUtils.htmlEncode(Upi) + "</UPIID>" +
                    "<BNM>" + TextUtils.htmlEncode(name) + "</BNM>" +
                    "<AMT>" + TextUtils.htmlEncode(amount) + "</AMT>" +
                    "<LT>" + ResponseString.getLattitude() + "</LT>" +
                    "<LG>" + ResponseString.getLongitude() + "</LG>" +
                    "<GAC>" + ResponseString.getAccurncy() + "</GAC>" +
                    "<TMOD>APP</TMOD>" +
                    "<SPTP>" + Constants.SPTPUPI + "</SPTP>" +
                    "</MRREQ>";
        }

        // The progress dialog opens once the request text is built. onResponse closes it first, so
        // an empty body ends with no message.
        String soap = soapRequestdata(transactionReq, "DMRCMN_UPITransaction");
        showProgressDialog(this);
        AndroidNetworking.post("https://www.service-host.example/mRechargewsa/AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soap.getBytes())
                .setTag("DMRCMN_UPITransaction")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"),
                                        response.lastIndexOf("}") + 1));
                                JSONObject jssubObj = jObj.getJSONObject("MRRESP");

                                int STCode = jssubObj.getInt("STCODE");
                                String STMSG = jssubObj.getString("STMSG");

                                if (STCode == 0) {

                                    // The shared builder gets its title, icon, message and button
                                    // again on each success. setPositiveButton replaces the
                                    // listener set by an earlier success.
                                    builder.setTitle(R.string.app_name);
                                    builder.setIcon(com.norvalia.R.drawable.success);
                                    builder.setMessage(STMSG);

                                    builder.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {

                                                // The OK button is made unclickable before the
                                                // dialog is dismissed, so a quick second tap does
                                                // not run the clearing again.
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                                    dialog.dismiss();
                                                    // The form is emptied after success for the next
                                                    // transfer. The mode "15" fields and checkbox are
                                                    // cleared only in that mode.
                                                    edtsendmobno.setText("");
                                                    edtsendname.setText("");
                                                    edtupiid.setText("");
                                                    edtupiname.setText("");
                                                    et_amount.setText("");
                                                    pin.setText("");
                                                    if (Constants.SPTPUPI.equals("15")) {
                                                        etAadhaar.setText("");
                                                        etPan.setText("");
                                                        etAddress.setText("");
                                                        etCity.setText("");
                                                        etEmail.setText("");
                                                        etPinCode.setText("");
                                                        cbVerify.setChecked(false);
                                                    }
                                                    try {
                                                        // The new balance is taken from the reply when it
                                                        // carries BALANCE. This happens when OK is tapped,
                                                        // using the reply object captured by the listener.
                                                        if (jssubObj.has("BALANCE")) {
                                                            ResponseString.setBal(jssubObj.getString("BALANCE"));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                    // Not cancelable, so clearing the form and updating the
                                    // balance happen through OK.
                                    builder.setCancelable(false);
                                    builder.show();

                                } else {
                                    // A non-zero code shows STMSG and leaves the form as typed.
                                    toastValidationMessage(DMRUPIActivity.this, STMSG, com.norvalia.R.drawable.error);
                                }

                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Code, body and detail are logged together only when a response arrived.
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            Log.d(TAG, error.getErrorDetail());
                        }
                        closeProgressDialog();
                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), com.norvalia.R.drawable.error);
                    }
                });
    }

    /**
     * Asks the server to confirm the UPI ID (UPIVR), sending the sender details and the stored
     * location, and writes the returned payee name into the name field.
     */
    private void getVerify(String Upiid, String sendername, String sendermobile) {
        try {
            // Without a connection it only toasts and sends nothing.
            if (BasePage.isInternetConnected(this)) {
                BasePage basePage = new BasePage();
                String verifyReq = "<MRREQ><REQTYPE>UPIVR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<CUMOB>" + TextUtils.htmlEncode(sendermobile) + "</CUMOB>" +
                        "<CUNM>" + TextUtils.htmlEncode(sendername) + "</CUNM>" +
                        "<UPIID>" + TextUtils.htmlEncode(Upiid) + "</UPIID>" +
                        "<LT>" + ResponseString.getLattitude() + "</LT>" +
                        "<LG>" + ResponseString.getLongitude() + "</LG>" +
                        "<GAC>" + ResponseString.getAccurncy() + "</GAC>" +
                        "<TMOD>APP</TMOD>" +
                        "<SPTP>" + Constants.SPTPUPI + "</SPTP>" +
                        "</MRREQ>";
                // A separate BasePage instance is used only to build the SOAP text.
                String soap = basePage.soapRequestdata(verifyReq, "DMRCMN_UPIVerify");
                BasePage.showProgressDialog(DMRUPIActivity.this);
                AndroidNetworking.post("https://www.service-host.example/mRechargewsa/AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soap.getBytes())
                        .setTag("DMRCMN_UPIVerify")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"),
                                                response.lastIndexOf("}") + 1));
                                        JSONObject jssubObj = jObj.getJSONObject("MRRESP");

                                        int STCode = jssubObj.getInt("STCODE");

                                        BasePage.closeProgressDialog();
                                        Log.d("Tester", jssubObj.toString());
                                        if (STCode == 0) {
                                            String msg = jssubObj.getString("STMSG");
                                            String beneficiaryName = "";
                                            // RNM holds the payee name. Without it the name field
                                            // is set to empty, and the toast says pending instead
                                            // of successful.
                                            if (jssubObj.has("RNM")) {
                                                beneficiaryName = jssubObj.getString("RNM");
                                            }
                                            if (jssubObj.has("LIMIT")) {
                                                String limit = jssubObj.getString("LIMIT");
                                            }
                                            edtupiname.setText(beneficiaryName);
                                            if (jssubObj.has("RNM")) {
                                                toastValidationMessage(DMRUPIActivity.this, "Verify Successful \n" + jssubObj.getString("STMSG"), com.norvalia.R.drawable.success);

                                            } else {
                                                toastValidationMessage(DMRUPIActivity.this, "Verify Pending \n" + jssubObj.getString("STMSG"), com.norvalia.R.drawable.success);

                                            }
                                        } else {
                                            toastValidationMessage(DMRUPIActivity.this, jssubObj.getString("STMSG"), com.norvalia.R.drawable.error);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                BasePage.closeProgressDialog();
                                toastValidationMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                            }
                        });
            } else {
                toastValidationMessage(this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both fine and coarse permission. It takes the last known location from the best
     * coarse, no-cost provider, enabled or not, and stores it as text: latitude 12.9716 becomes
     * "12.9716", accuracy is in metres. With no last known location it asks for location through
     * PermissionHelper and asks the same provider for one fresh fix.
     */
    private void getlocation() {
        // Without both permissions nothing is read or asked for, and the stored coordinates keep
        // their earlier values.
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            Location loc = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (loc != null) {
                // Stored as text because the requests append these values straight into their
                // MRREQ strings.
                ResponseString.setLattitude(loc.getLatitude() + "");
                ResponseString.setLongitude(loc.getLongitude() + "");
                ResponseString.setAccurncy(loc.getAccuracy() + "");
            } else {
                locationUtility = new EasyLocationUtility(this);
                // PERMISSIONS now holds only fine location, which changes the count
                // onPermissionsGranted compares against.
                PERMISSIONS = new String[]{ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
                // One fresh fix is asked of the same provider and kept as above when it comes.
                getCurrentLocation(this, locationManager, locationManager.getBestProvider(criteria, false));

            }
        }
    }

    /**
     * Asks through PermissionHelper for the location group with request code 5000, but only when
     * some entry of the given list is missing. Results come back to onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    private void requestPermission(String[] permissions) {
        if (!BasePage.hasPermissions(this, permissions)) {
            PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build()
                    .requestPermissions();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        if (PERMISSIONS.length == acceptedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {

    }


}

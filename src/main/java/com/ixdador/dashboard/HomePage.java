/*
 * Runs the home dashboard screen. On creation it shows the firm name and balance in the action
 * bar, starts one-time background fetches chosen by comparing member type with RT level, fills a
 * grid from Constants.finalArray, and asks for location permissions. A receiver registered for
 * "home_bal_update" refreshes the news ticker and balance subtitle through static view fields.
 * Once permitted, the location is read into ResponseString. selectCall sets colorcode and then
 * calls GetAccessKeySdk, which reads that location when it opens NPHomePage with the session data
 * returned by a SOAP access-key request.
 */
package com.ixdador.dashboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.LoginLib;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.novitypayrecharge.NPHomePage;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.Interfaces.clearControl;
import com.ixdador.R;
import com.ixdador.adapter.GridviewAdapter;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Handles dialog clicks through selectCall and onFinishEditDialog, and permission results through
 * onPermissionsGranted and onPermissionsDenied. Its fields are shared between lifecycle callbacks,
 * the broadcast receiver and network callbacks, so the order in which those run decides what each
 * one sees.
 */
public class HomePage extends BaseActivity implements DialogClickListener, clearControl, PermissionListener {
    public static final int MG_Intent_Code = 1236;
    Integer colorcode;
    /**
     * Static so the receiver and later instances reach the ticker view. It is reassigned on each
     * onCreate, and the receiver checks it for null before writing.
     */
    static TextView textViewMarqToLeft;
    RelativeLayout rootlayout;
    /**
     * Static for the same reason as the ticker, and set in onCreate. setHomeBal writes the
     * subtitle only while this is non-null.
     */
    static ActionBar actionBar;
    static String bal;

    static int versionCode;
    DatabaseHelper db;
    GridView gridView;
    GridviewAdapter mAdapter;
    /**
     * Location permissions to check or request. onCreate fills it by SDK level, getlocation
     * narrows it to fine location, and selectCall resets it to fine plus coarse, so its contents
     * depend on which of these ran last.
     */
    String[] PERMISSIONS;
    private String imei = "";
    private PermissionHelper permissionHelper;
    /**
     * Request code handed to PermissionHelper, separate from the code 1 used with
     * ActivityCompat.requestPermissions.
     */
    private int PERMISSIONS_REQUEST = 5000;
    /**
     * Filled only by a successful access-key response and then copied into the NPHomePage intent.
     */
    String sessionid,accesskey,accesstimeout;
    private EasyLocationUtility locationUtility;
    /**
     * Handles one intent carrying either or both flags: "isNews" replaces the ticker text and
     * "isBal" re-reads the balance. Both are applied when both are true.
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isNews", false)) {
                // Kept for the HomePage that a later CLEAR_TOP start creates.
                newsInfo = intent.getStringExtra("news");
                if (textViewMarqToLeft != null)
                    textViewMarqToLeft.setText(newsInfo);
            }
            if (intent.getBooleanExtra("isBal", false)) {
                setHomeBal(context);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        // Installed only when the current default handler is not already an ExceptionHandler, so
        // recreating the activity does not wrap one handler inside another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(HomePage.this));
        }
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getColor(com.norvalia.R.color.statusBarColor)));
        String firmname = ResponseString.getFirm();
        bal = ResponseString.getBal();
        // The firm name is wrapped in a white font tag and rendered through Html.fromHtml.
        // setHomeBal uses the same markup for the subtitle.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + firmname + "</font>"));
        setHomeBal(this);
        enabledReceiver(this);

        db = new DatabaseHelper(this);
        // Registers the balance and news receiver. onResume registers it again, and onPause
        // unregisters it.
        registerBroadCast(this, update_broadcast, "home_bal_update");

        // The value passed to checkUpdates in both role branches below.
        versionCode = 7;

        gridView = findViewById(R.id.gridView1);
        rootlayout = findViewById(R.id.rootLayout);

        textViewMarqToLeft = findViewById(R.id.home_foter);
        // A single-line TextView only runs its marquee while it is selected, so both calls are
        // needed for the ticker to scroll.
        textViewMarqToLeft.setSelected(true);
        textViewMarqToLeft.setSingleLine(true);
        textViewMarqToLeft.setText(newsInfo);

        // On API 33 and above, notification permission replaces the storage pair.
        // onRequestPermissionsResult needs every entry granted before it reads the location, so a
        // denied notification prompt also blocks location there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
        }
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        try {
            // Parses only when both strings are non-empty. If either is empty, or parseInt throws,
            // Constants keeps its earlier membertype and rtlevel, and the exception is logged and
            // shown as a toast.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
            Toast.makeText(this, getResources().getString(com.norvalia.R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }


        try {
            // Chooses the role branch. For example, membertype 5 and rtlevel 5 take the
            // operator-list branch, while membertype 3 and rtlevel 5 take the member-list branch.
            // The same comparison chooses the menu in onCreateOptionsMenu.
            if (Constants.membertype >= Constants.rtlevel) {
                // Guards the one-time fetches. The flag is cleared at the end of the block, so a
                // later pass with the same flag skips the news, operator list and update check.
                if (required1) {
                    NewsWebServiceCall(this);

                    // The operator table is cleared before the count check, so the service list is
                    // requested again whenever the clear leaves no rows. The cursor is closed
                    // afterwards whether or not the request ran.
                    db.deleteData(DatabaseHelper.sqtable_OperatorList);
                    Cursor c = db.getRecordList(DatabaseHelper.sqtable_OperatorList);
                    if (c == null || c.getCount() <= 0) {
                        AsynctaskOperatorList websvc = new AsynctaskOperatorList(this, new operatorListCallback() {
                            @Override
                            public void run(ArrayList<OperatorListGeSe> apibeans) {

                            }
                        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);
                        // Starts the fetch by calling onPreExecute with the method name. The empty
                        // callback means results are not handled here.
                        websvc.onPreExecute("GetServiceList");
                    }
                    if (c != null)
                        c.close();
                    checkUpdates(this, versionCode);
                    required1 = false;
                }
                // Builds the grid's function list only when none exists yet. The adapter below is
                // given Constants.finalArray, so this must run before it.
                if (Constants.finalArray == null) {
                    LoginLib.setHashMap();
                    LoginLib.setFunctions();
                }
            } else {
                // Same one-time pattern as the other branch, using its own flag. A failure in the
                // member-list request is logged without stopping the update check or the flag
                // reset.
                if (required) {
                    NewsWebServiceCall(this);
                    try {
                        AsynctaskMemberList memlist = new AsynctaskMemberList(this, new MemberListCallback() {//Callback to interface
                            @Override
                            public void run(ArrayList<MemebrListGeSe> apibeans) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                        memlist.onPreExecute("GetMemberList");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                    checkUpdates(this, versionCode);
                    required = false;
                }
                if (Constants.finalArray == null) {
                    LoginLib.setHashMap();
                    LoginLib.setFunctions();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        mAdapter = new GridviewAdapter(this, R.layout.gridview_row, Constants.finalArray, rootlayout);
        mAdapter.notifyDataSetChanged();
        gridView.setAdapter(mAdapter);

        try {
            // Wrapped separately so a failure here does not stop the ticker click listener from
            // being attached.
            GetStateList(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without a connection the tap does nothing: no dialog is shown and no request
                    // is sent.
                    if (isInternetConnected(HomePage.this)) {
                        AsynctaskNewsTicker asyncT = new AsynctaskNewsTicker(HomePage.this, new callback() {//Callback to interface
                            @Override
                            public void run(String retval) {
                                // The progress dialog shown before the request is closed first, on
                                // success and on failure alike.
                                closeProgressDialog();
                                // A status code of "0" stores the reply in BaseActivity.newsInfo,
                                // opens NewsTickerActivity with a slide animation and finishes
                                // this screen. Any other code shows the server message as an error
                                // toast.
                                if (ResponseString.getStcode().equals("0")) {
                                    BaseActivity.newsInfo = retval;
                                    Intent in = new Intent(HomePage.this, NewsTickerActivity.class);
                                    startActivity(in);
                                    HomePage.this.overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
                                    finish();
                                } else {
                                    try {
                                        toastValidationMessage(HomePage.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
                                    } catch (NullPointerException ne) {
                                        ne.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });

                        showProgressDialog(HomePage.this);
                        asyncT.onPreExecute("GetNewsList");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the navigation drawer if it is open. Otherwise it asks for confirmation, and
        // confirming logs out instead of simply finishing.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START))
            fullLayout.closeDrawer(GravityCompat.START);
        else
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Do you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            HomePage.this.overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
                            logout(HomePage.this);
                        }
                    }).create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Uses the same membertype and rtlevel comparison as onCreate, so the menu matches the
        // role branch taken there.
        if (Constants.membertype >= Constants.rtlevel)
            inflater.inflate(com.norvalia.R.menu.menu_rt, menu);
        else
            inflater.inflate(com.norvalia.R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items return true, and any other item also returns true without any action.
        if (item.getItemId() == R.id.action_signout) {
            logout(HomePage.this);
        } else if (item.getItemId() == com.norvalia.R.id.action_recharge_status) {
            lastRechargeStatus(this);
        }

        return true;
    }

    @Override
    protected void onResume() {
        // Pairs with the unregister in onPause, so updates are received only while the screen is
        // in the foreground.
        registerBroadCast(this, update_broadcast, "home_bal_update");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        unregisterBroadCast(this, update_broadcast);
        // Closes any progress dialog left open by an unfinished request before the activity leaves
        // the foreground.
        closeProgressDialog();
        super.onPause();
    }


    @Override
    public void onFinishEditDialog() {

        // Runs after an edit dialog finishes. On status "0" the home UI is refreshed before the
        // confirmation alert appears. Any other status shows only an error toast.
        if (ResponseString.getStcode().equals("0")) {

            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setTitle(R.string.app_name);
            alt_bld.setMessage(ResponseString.getStmsg());

            alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            updateHomeUI(this);
            alt_bld.show();
        } else {
            toastValidationMessage(HomePage.this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the balance again from ResponseString on every call instead of trusting the cached
     * static, and writes it only while actionBar exists. Exceptions are logged and the subtitle is
     * left as it was.
     */
    public void setHomeBal(Context context) {
        try {
            if (actionBar != null) {
                bal = ResponseString.getBal();
                actionBar.setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + context.getResources().getString(com.norvalia.R.string.bal) + ": " + bal + "</font>"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onClearControl() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {

        // Acts only when the number of accepted permissions equals the current PERMISSIONS length.
        // requestPermission then asks again only for those still not granted.
        if (PERMISSIONS.length == acceptedPermissionList.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the whole PERMISSIONS array instead of reading grantResults, so the location
        // is read only when every listed permission is held.
        if (hasPermissions(this, PERMISSIONS))
        {
            getlocation();
        }
    }

@SuppressLint("MissingPermission")
private void getlocation() {
    LocationManager locationManager;
    // Proceeds only when both fine and coarse location are granted. Otherwise nothing is stored,
    // and ResponseString keeps its earlier coordinates.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setCostAllowed(false);
        // Coarse accuracy with no cost allowed. Passing false to getBestProvider lets it return a
        // provider even if that provider is disabled.
        String provider = locationManager.getBestProvider(criteria, false);

        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            // Coordinates are stored as strings by concatenation, for example a latitude of 12.5
            // becomes "12.5". GetAccessKeySdk reads them back as intent extras.
            ResponseString.setLattitude(location.getLatitude() + "");
            ResponseString.setLongitude(location.getLongitude() + "");
            ResponseString.setAccurncy(location.getAccuracy() + "");

        } else {
            // With no cached fix, PERMISSIONS is narrowed to fine location only.
            // onPermissionsGranted later compares the accepted list against this shorter array.
            // One fresh fix is asked of the same provider and kept as above when it comes.
            locationUtility = new EasyLocationUtility(this);
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
            requestPermission(PERMISSIONS);
            getCurrentLocation(this, locationManager, provider);
        }
    }
}
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\n"
                + "Select Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }


    private void requestPermission(String[] permissions) {
        // Builds and starts a PermissionHelper request for the location group only while some
        // listed permission is still missing. Its results come back through onPermissionsGranted
        // and onPermissionsDenied.
        if (!hasPermissions(this, permissions)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(PERMISSIONS_REQUEST)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();

            permissionHelper.requestPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {
    }


    @Override
    public void selectCall(int pos) {

        // Resets PERMISSIONS to the location pair, then either requests it or reads the location
        // at once. The permission request is asynchronous, so GetAccessKeySdk below runs right
        // away with whatever location ResponseString holds at that moment.
        locationUtility = new EasyLocationUtility(this);
        PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS,1);
        }else
        {
            getlocation();
        }
        // Must be set before the access-key reply arrives. The success path checks it for null and
        // shows the "Empty Response" toast when it is missing.
        colorcode = getColor(com.norvalia.R.color.colorPrimaryApp);
        GetAccessKeySdk(pos);
    }



    private void GetAccessKeySdk(int pos) {
        try {
            if (isInternetConnected(HomePage.this)) {
                // A double hyphen in the notify key is collapsed to one before it is sent as the
                // DID element. The request is sent only while connected, and otherwise nothing
                // happens.
                String notifyKey = ResponseString.getNotifyKey().replace("--", "-");
                showProgressDialog(HomePage.this);
                // The XML request carries the mobile number, SMS password and notify key, and is
                // wrapped for the NWLA_GetAccessKey operation before being posted as a SOAP body
                // to OtherService.asmx.
                String soapRequest = soapRequestdata("<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><DID>" + notifyKey + "</DID></MRREQ>", "NWLA_GetAccessKey");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("NWLA_GetAccessKey")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body only closes the dialog.
                                closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        // Keeps the text from the first "{" to the last "}"
                                        // inclusive, so JSON inside a SOAP envelope such as
                                        // "<r>{"MRRESP":{...}}</r>" is parsed as JSON alone. A
                                        // body with no braces makes substring throw, and the catch
                                        // below shows the common error toast.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject responseObj = new JSONObject(response);
                                        JSONObject responsefinalObj = responseObj.getJSONObject("MRRESP");
                                        final int stcode = responsefinalObj.getInt("STCODE");
                                        // STCODE 0 reads SESSIONID, ACCESSKEY and ACCESSTO.
                                        // org.json getString throws when a key is missing, so a
                                        // partial reply ends in the catch block. Any other STCODE
                                        // shows STMSG as an error.
                                        if (stcode == 0) {
                                            String stmsg = responsefinalObj.getString("STMSG");
                                            sessionid = responsefinalObj.getString("SESSIONID");
                                            accesskey = responsefinalObj.getString("ACCESSKEY");
                                            accesstimeout = responsefinalObj.getString("ACCESSTO");
                                            if (sessionid != null && accesskey != null && accesstimeout != null && colorcode != null) {
                                                Intent in = new Intent(HomePage.this, NPHomePage.class);
                                                in.putExtra("sesionkey", sessionid);
                                                in.putExtra("app_name", getResources().getString(R.string.app_name));
                                                in.putExtra("accesskey", accesskey);

                                                // Only when pos is 424 are a service type of "6" and
                                                // an ATstatus of true added to the intent.
                                                if (pos == 424) {
                                                    in.putExtra("Sertype", "6");
                                                    in.putExtra("ATstatus", true);
                                                }
                                                in.putExtra("Latitude", ResponseString.getLattitude());
                                                in.putExtra("Longitude", ResponseString.getLongitude());
                                                in.putExtra("Accuracy", ResponseString.getAccurncy());
                                                in.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                                in.putExtra("Colour", "#1b6dc1");
                                                // Started for result with request code 33.
                                                // onActivityResult only passes the result to the
                                                // superclass.
                                                startActivityForResult(in, 33);
                                            } else {
                                                toastValidationMessage(HomePage.this, "Empty Response", com.norvalia.R.drawable.error);
                                            }
                                        } else {
                                            String stmsg = responsefinalObj.getString("STMSG");
                                            toastValidationMessage(HomePage.this, stmsg, com.norvalia.R.drawable.error);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                            toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                                    }
                                }
                            }
                            @Override
                            public void onError(ANError error) {
                                // A non-zero error code also logs the code and body, and a zero
                                // code logs only the detail. In both cases the dialog closes and
                                // the common error toast is shown.
                                if (error.getErrorCode() != 0) {
                                    Log.d("APP_TAG-->", "onError errorCode : " + error.getErrorCode());
                                    Log.d("APP_TAG-->", "onError errorBody : " + error.getErrorBody());
                                    Log.d("APP_TAG-->", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("APP_TAG-->", "onError errorDetail : " + error.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

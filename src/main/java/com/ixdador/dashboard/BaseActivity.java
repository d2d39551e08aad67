/*
 * Shared base for the dashboard screens. On creation it installs a crash handler, unless one is
 * already the process default, and registers two receivers. One receiver fetches the Firebase
 * messaging token and sends it to the server. The other turns drawer menu picks into navigation,
 * logout or a last-recharge lookup. The token receiver is removed in onPause and added again in
 * onResume, while the drawer receiver stays until onDestroy. Logout goes through Volley, the news
 * feed through Fast Android Networking, and payments through the Asynctask helpers, whose
 * callbacks read their outcome from the static ResponseString holder. Static fields such as
 * selectedWallet and levelDialog are shared by all subclasses.
 */
package com.ixdador.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.Interfaces.clearControl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends BasePage {

    /**
     * Base of the web-service addresses used here: logout posts to service.asmx/DoLogout and the
     * news call to service.asmx, each appended to this value.
     */
    public static final String MAINURL = "https://www.rechargeportal.example/mRechargewsa/";
    public static final String TAG = "APP_TAG-->";
    /**
     * Form field name under which logout sends its request string from sRequestClass.
     */
    public static final String REQUESTATTR = "sRequest";
    public static final int getContact_requestcode = 3;
    /**
     * Status code of the last news response. NewsWebServiceCall stores it here and in
     * ResponseString, and for a single-item STMSG it treats "0" as success.
     */
    public static String stcode;
    /**
     * Replaced with a new list on each NewsWebServiceCall, then filled with each NEWS text in
     * response order.
     */
    public static ArrayList<String> newsArray;
    /**
     * All news items joined, each followed by "..", so items A and B give "A..B..". The same text
     * is set on the home marquee.
     */
    public static String newsInfo = "";
    public static Boolean required = true;
    public static Boolean required1 = true;
    public static Boolean isDTHDisplayrtype = false;
    public static String mSMSTo = "9999999999";
    public static String mOpcode;
    public static String base_tag = "B";
    public static String DBNAME = "PayMoreDB";
    public static String DB_PATH = "/data/data/com.ixdador/databases/";
    static String footer_url = "https://www.rechargeportal.example/";
    /**
     * One-based wallet choice shared by both walletSelection dialogs. The list opens with item
     * selectedWallet - 1 checked, a tap stores which + 1, and Cancel resets it to 1. Because it is
     * static, the last choice carries over between screens.
     */
    static int selectedWallet = 1;
    /**
     * Not read: callAlertBox tests Constants.toastDialog, which toastValidationMessage sets, and
     * shows nothing while that is null or already showing.
     */
    static AlertDialog toastDialog;
    /**
     * Payment option dialog from paymentOption. Its click handler dismisses it, and each new call
     * replaces the reference with the newest dialog.
     */
    static AlertDialog levelDialog;
    static String tcLink = "";
    public static final int level = 3;
    String msg;
    String news;
    Object objectType;
    StringBuilder sb;
    String newsId;
    String balance;
    String logout;
    DatabaseHelper db;
    TextView name;
    SessionManage session;

    /**
     * On any broadcast, asks Firebase for the current registration token, stores it in a fresh
     * SessionManage, then sends it to the server. The intent's "success_dialog" and "progressNeed"
     * extras, each false when absent, are passed on to sendTokenToServer.
     */
    BroadcastReceiver token_send = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure the token is neither stored nor sent; only a warning is
                            // logged.
                            if (!task.isSuccessful()) {
                                Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            String token = task.getResult();
                            // The session field is replaced here, so later uses of session in this
                            // activity see the instance that holds the new token.
                            session = new SessionManage(context);
                            session.setToken(token);

                            // Errors from sending are logged to Crashlytics and shown as a generic
                            // error toast instead of escaping the listener.
                            try {
                                sendTokenToServer(BaseActivity.this, session, intent.getBooleanExtra("success_dialog", false), intent.getBooleanExtra("progressNeed", false));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(BaseActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    });


        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default handler is process-wide, so this check stops each new screen from wrapping
        // it again. The first screen to reach this line installs it with its own context.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, "BaseActivity"));

        // token_send is registered here and again in onResume, and removed in onPause.
        // drawer_broadcast is registered only here and stays registered until onDestroy.
        registerBroadCast(this, token_send, "token_send");
        registerBroadCast(this, drawer_broadcast, "drawer_menu");
    }
    /**
     * Posts the logout request and then moves to LoginActivity whether the server answers or
     * fails. Both listeners clear Constants.finalArray, disable NetworkStateReceiver, cancel other
     * requests under the "Logout" tag, close the progress dialog, start login with a cleared task,
     * and finish the caller. The context must be an Activity, because it is cast in order to
     * finish it.
     */
    public void logout(final Context context) {

        // Tag used to cancel the request
        String tag_string_req = "Logout";

        // Captured once as a final, so the anonymous getParams can send it when Volley builds the
        // request body.
        final String logoutRequest = sRequestClass.getLogout();
        showProgressDialog(context);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                MAINURL + "service.asmx/DoLogout", new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();

                Log.d(TAG, response.toString());
                Constants.finalArray = null;
                disabledReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll(tag_string_req);
                closeProgressDialog();
                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TOP with NEW_TASK drops any activities above an existing LoginActivity.
                // Finishing the caller then removes the screen that logged out.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Constants.finalArray = null;
                disabledReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll(tag_string_req);
                closeProgressDialog();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put(REQUESTATTR, logoutRequest);

                return param;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under the same tag the listeners cancel, so any other pending request under that
        // tag is dropped once this one returns.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enables the NetworkStateReceiver component without killing the app. logout calls
     * disabledReceiver, so the receiver stops getting broadcasts after the user leaves.
     */
    public static void enabledReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Counterpart of enabledReceiver. PackageManager keeps this setting across restarts until the
     * component is enabled again.
     */
    public static void disabledReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Maps the "menu_name" extra to an action by comparing it with menu string resources, and each
     * branch closes the drawer first. Home, transaction status, contact and notifications open
     * their screen and finish this one. WhatsApp opens a chat and keeps this screen, logout calls
     * logout, and mini statement loads the last recharges before opening LastRecharge. The checks
     * are separate ifs, so a value that matches none of them does nothing.
     */
    BroadcastReceiver drawer_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("menu_name");

            if(value.equals(getResources().getString(R.string.home_page)))
            {
                fullLayout.closeDrawer(Gravity.START);
                Intent intent1 = new Intent(context, HomePage.class);
                BaseActivity.this.startActivity(intent1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                BaseActivity.this.finish();
            }
            if(value.equals(getResources().getString(R.string.trnstatus)))
            {
                fullLayout.closeDrawer(Gravity.START);
                Intent intent1 = new Intent(context, TransactionStatus.class);
                BaseActivity.this.startActivity(intent1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                BaseActivity.this.finish();
            }
            if(value.equals(getResources().getString(R.string.contactus)))
            {
                fullLayout.closeDrawer(Gravity.START);
                Intent intent1 = new Intent(context, ContactUs.class);
                BaseActivity.this.startActivity(intent1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                BaseActivity.this.finish();
            }
            if(value.equals(getResources().getString(R.string.whatsapp)))
            {
                fullLayout.closeDrawer(Gravity.START);

                // The chat title from ResponseString is appended after a fixed prefix to form a
                // WhatsApp chat address, which is opened with ACTION_VIEW. This screen is not
                // finished.
                Uri uri = Uri.parse("https://wa.me/91" + ResponseString.getChatTitle());
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                BaseActivity.this.startActivity(intent1);
            }

            if (value.equals(getResources().getString(R.string.notification_txt))) {
                fullLayout.closeDrawer(Gravity.START);
                Intent intent1 = new Intent(context, NotificationList.class);
                BaseActivity.this.startActivity(intent1);
                // No transition animation is set here, unlike the home, status, contact and
                // statement branches.
                BaseActivity.this.finish();
            }

            if (value.equals(getResources().getString(R.string.btn_logout))) {
                fullLayout.closeDrawer(Gravity.START);

                logout(BaseActivity.this);
            }

            if (value.equals(getResources().getString(R.string.ministatement))) {
                fullLayout.closeDrawer(Gravity.START);
                try {
                    // The recharge list is fetched first. Only a "0" status in ResponseString
                    // opens LastRecharge with returnPage "home"; otherwise the server message is
                    // shown and the user stays here.
                    if (isInternetConnected(BaseActivity.this)) {
                        LastRechargeCallback lrCallback = new LastRechargeCallback() {
                            @Override
                            public void run(ArrayList<LastRechargeGeSe> lastRechargeGeSeArray) {
                                if (ResponseString.getStcode().equals("0")) {
                                    Intent intent1 = new Intent(BaseActivity.this, LastRecharge.class);
                                    intent1.putExtra("returnPage", "home");
                                    startActivity(intent1);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    BaseActivity.this.finish();
                                } else {
                                    toastValidationMessage(BaseActivity.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        };

                        // The task is started by calling onPreExecute with the web method name, as
                        // the payment calls here also do; the callback runs when it finishes.
                        AsynctaskLastRecharge lastRechargeList = new AsynctaskLastRecharge(BaseActivity.this, lrCallback, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                        lastRechargeList.onPreExecute("GetLastRecharge");
                    } else
                        toastValidationMessage(context, getResources().getString(R.string.checkinternet), R.drawable.error);
                } catch (Exception ex) {
                    // Exceptions while starting the lookup are only printed and reported to
                    // Crashlytics; the user sees nothing.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        }
    };

    /**
     * Requests the news list as a SOAP post and shows the joined items on HomePage's marquee. The
     * GNL request carries the trimmed mobile number and SMS password from ResponseString. Without
     * a connection nothing is sent and no message is shown. sb and newsArray are reset before the
     * check, so a skipped or failed request leaves them empty, while newsInfo keeps its last text.
     */
    public void NewsWebServiceCall(final Context context) {

        sb = new StringBuilder();
        newsArray = new ArrayList<String>();

        try {
            if (isInternetConnected(context)) {

                String requestXml = "<MRREQ><REQTYPE>GNL</REQTYPE>" + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "</MRREQ>";

                // soapRequestdata wraps the XML for the GetNewsList method, and the same name tags
                // the request.
                String req = soapRequestdata(requestXml, "GetNewsList");

                AndroidNetworking.post(MAINURL + "service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(req.getBytes())
                        .setTag("GetNewsList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body is ignored. Otherwise the JSON is cut from the
                                // first "{" to the last "}", which drops any text around it, such
                                // as a SOAP wrapper. For example, <x>{"MRRESP":{...}}</x> yields
                                // just the object.
                                if (!response.isEmpty()) {
                                    try {
                                        JSONObject newsMainObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject jsonObject = newsMainObject.getJSONObject("MRRESP");
                                        stcode = jsonObject.getString("STCODE");
                                        ResponseString.setStcode(stcode);
                                        objectType = jsonObject.get("STMSG");

                                        // STMSG may be an array of items or a single item object;
                                        // each branch appends NEWS plus ".." to sb and adds NEWS
                                        // to newsArray. Any other type, such as a plain message
                                        // string, appends nothing, so the marquee is set to empty
                                        // text.
                                        if (objectType instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject newsItem = jsonArray.getJSONObject(i);
                                                newsId = newsItem.getString("NEWSID");
                                                news = newsItem.getString("NEWS");

                                                sb.append(news);
                                                sb.append("..");

                                                newsArray.add(news);
                                            }

                                        } else if (objectType instanceof JSONObject) {
                                            if (stcode.equals("0")) {
                                                JSONObject newsItem = jsonObject.getJSONObject("STMSG");
                                                newsId = newsItem.getString("NEWSID");
                                                news = newsItem.getString("NEWS");

                                                sb.append(news);
                                                sb.append("..");

                                                newsArray.add(news);
                                            } else {
                                                // With a non-zero status, the single STMSG is stored
                                                // as the message, sb stays empty and the marquee is
                                                // cleared.
                                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                            }
                                        }

                                        newsInfo = sb.toString();
                                        // HomePage.textViewMarqToLeft is a static view, so
                                        // HomePage must already have set it. A failure here is
                                        // caught below and shown as an error toast.
                                        HomePage.textViewMarqToLeft.setText(newsInfo);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(BaseActivity.this, TAG + "  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A non-zero code means the server answered with an error status;
                                // zero means a connection, parse or cancel failure. Both cases end
                                // in the same common error toast.
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                                }

                                toastValidationMessage(BaseActivity.this, getResources().getString(com.ixdador.R.string.common_error), R.drawable.error);
                            }
                        });
            }

        } catch (Exception e) {
            // Exceptions while building the request, such as a null mobile number or password
            // before trim, are only printed.
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread so background callbacks can call it. A message that arrives while
     * another is showing is dropped, not queued.
     */
    public void callAlertBox(final Context c, final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (Constants.toastDialog != null && !Constants.toastDialog.isShowing()) {
                    toastValidationMessage(c, msg, R.drawable.error);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps the token fetch from being triggered while the
        // screen is in the background; onResume registers it again.
        unregisterBroadCast(this, token_send);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // drawer_broadcast lives for the whole activity: it is registered in onCreate and removed
        // only here.
        unregisterBroadCast(this, drawer_broadcast);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        registerBroadCast(this, token_send, "token_send");
        super.onResume();
    }

    /**
     * Choice 0 pays from the wallet using the given method name. Choice 1 goes online with the
     * fixed "PGPaymentProcess". innerWallet becomes the message type, or the msgType argument
     * on the online path.
     */
    public void paymentOption(final Context c, final String mobile, final double txtAmount, final String innerWallet, final String method_name, final String mOpcode) {

        // The wallet entry shows the current balance from ResponseString, for example "Wallet Rs
        // 250.00". Index 0 maps to the wallet and index 1 to online payment.
        CharSequence wallet[] = new CharSequence[]{"Wallet Rs " + ResponseString.getBal(), "Online Payment"};
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("Select Payment Option");
        // -1 checks no item, so the first tap fires the listener and runs the chosen payment at
        // once.
        builder.setSingleChoiceItems(wallet, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        RechargesWebServiceCall(c, mobile, txtAmount, innerWallet, method_name, mOpcode);
                        break;
                    case 1:
                        OnlinePaymentWebServiceCall(c, mobile, txtAmount, innerWallet, "PGPaymentProcess", mOpcode);
                        break;

                }

                // levelDialog already holds this dialog, because create and show below finish
                // before any click can happen.
                levelDialog.dismiss();
            }

        });
        levelDialog = builder.create();
        levelDialog.show();
	}

    /**
     * The online path of paymentOption: the same request as the wallet path under method_name
     * ("PGPaymentProcess"), without a wallet debit. The server's answer is shown either way.
     */
    public void OnlinePaymentWebServiceCall(final Context context, final String custMobno, final double amount, final String msgType, final String method_name, final String oprCode) {
        try {
            if (isInternetConnected(context)) {
                // Unlike the wallet path, success shows the message without clearing the form or
                // refreshing the home screen, and failure does not reset the caller's wallet
                // choice.
                new AsynctaskgetBalance(context, new callback() {
                    @Override
                    public void run(String result) {
                        if (ResponseString.getStcode().equals("0")) {
                            new AlertDialog.Builder(context).setTitle(com.ixdador.R.string.app_name)
                                    .setMessage(ResponseString.getStmsg()).setPositiveButton("OK", null).show();
                        } else {
                            toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, custMobno, amount, 0, msgType, oprCode, "BALANCE", "DISCOUNT", true).onPreExecute(method_name);
            } else {
                // With no connection, a short toast is shown instead of the error toast used
                // elsewhere.
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs the wallet payment through AsynctaskgetBalance and reacts to the status it leaves in
     * ResponseString. On "0" it refreshes the home balance and shows the server message, and OK
     * clears the caller's form through onClearControl. Any other status calls selectCall(0) and
     * shows the message as an error. The context must implement clearControl, because both
     * branches cast it.
     */
    public void RechargesWebServiceCall(final Context context, final String custMobno, final double amount, final String msgType, final String methodName, final String oprCode) {


        // Built up front, so the callback only fills in the title, message and button once the
        // result is known.
        final AlertDialog.Builder infoBuilder = new AlertDialog.Builder(context);


        try {
            if (isInternetConnected(context)) {
                AsynctaskgetBalance asynctaskGetBalance = new AsynctaskgetBalance(context, new callback() {
                    @Override
                    public void run(String result) {
                        if (ResponseString.getStcode().equals("0")) {
                            infoBuilder.setTitle(com.ixdador.R.string.app_name);
                            infoBuilder.setMessage(ResponseString.getStmsg());
                            infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ((clearControl) context).onClearControl();
                                }
                            });
                            // The home balance is refreshed before the dialog appears.
                            updateHomeUI(context);
                            infoBuilder.show();
                        } else {
                            ((clearControl) context).selectCall(0);
                            toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, custMobno, amount, 0, msgType, oprCode, "BALANCE", "DISCOUNT",true);
                asynctaskGetBalance.onPreExecute(methodName);
            } else {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Does nothing when no view has focus. The focused view's window token comes from activity, while the
     * input service comes from this activity.
     */
    public void closeKeyboard(Activity activity) {

        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Static variant that reports the choice to a listener instead of the context. OK passes the
     * one-based selectedWallet, while Cancel resets it to 1 and calls nothing. The dialog is not
     * cancelable, so only the buttons close it. For example, with three wallets, tapping the third
     * item sets 3 and OK calls onSelectWallet(3).
     */
    public static void walletSelection(final Context context, CharSequence[] sWallet, final OnWalletSelectListener callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Wallet Selection");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBack.onSelectWallet(selectedWallet);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedWallet = 1;
                dialog.dismiss();
            }
        });

        // selectedWallet is one-based and the list is zero-based, hence the minus one; the default
        // of 1 checks the first item.
        builder.setSingleChoiceItems(sWallet, selectedWallet - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedWallet = which + 1;
            }
        });

        builder.create().show();
    }
    /**
     * Instance variant: OK hands the one-based choice to the context's selectCall, so the context
     * must implement clearControl.
     */
    public void walletSelection(final Context context, CharSequence[] sWallet) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Wallet Selection");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((clearControl) context).selectCall(selectedWallet);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap has already changed selectedWallet, so Cancel sets it to 1, not back to
                // the value it had before the dialog opened.
                selectedWallet = 1;
                dialog.dismiss();
            }
        });

        builder.setSingleChoiceItems(sWallet, selectedWallet - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedWallet = which + 1;
            }
        });

        builder.create().show();
    }

    /**
     * Opens the file in an outside viewer, choosing the type by whether the path contains an image
     * or PDF extension anywhere. Image extensions are checked first, and a name like "a.pdf.txt"
     * is treated as PDF. Other files get a URI with no type. The context must be an Activity,
     * since the viewer is started for a result with request code 1.
     */
    public void showFile(File file, Context context) {
        try {
            // A file: URI may not leave the app, so the viewer gets a content: URI of the
            // manifest's FileProvider and the right to read it.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Pick the MIME type from the file extension so Android knows
            // which application should open the file
            if (file.toString().contains(".jpeg") || file.toString().contains(".jpg") || file.toString().contains(".png")) {
                // Image file
                intent.setDataAndType(contentUri, "image/*");
            } else if (file.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(contentUri, "application/pdf");
            } else {
                // Other files
                intent.setData(contentUri);
            }
            // Start the intent
            ((Activity) context).startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            // Shown when no installed app handles the intent's data and type.
            toastValidationMessage(context, "File supported application is not installed in your device", R.drawable.error);
            Crashlytics.logException(ex);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
            Crashlytics.logException(ex);
        }
    }

    /**
     * Receives the one-based wallet index chosen in the static walletSelection when OK is pressed.
     */
    public interface OnWalletSelectListener {
        void onSelectWallet(int wallet);
    }

}

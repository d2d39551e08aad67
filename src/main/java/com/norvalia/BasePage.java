package com.norvalia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.DrawerListAdapter;
import com.norvalia.AsyncLib.AsyncSendToken;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OfflenTrnGese;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the drawer by calling setContentView(layoutId); they can override useToolbar
 * and useDrawerToggle to hide the toolbar or swap the hamburger for an up indicator, and they
 * receive non-built-in drawer taps through the "drawer_menu" broadcast.
 */
public class BasePage extends LocationPermissionActivity implements NavigationView.OnNavigationItemSelectedListener {
    public DrawerLayout fullLayout;
    /**
     * Timeout in milliseconds for the Volley requests in this class; it is passed to
     * DefaultRetryPolicy with one retry and a backoff multiplier of 1.0, so a silent server can
     * hold a request for about 60 s per attempt.
     */
    public static int connectTimeout = 60000;
    /**
     * Holds the message for the rule that checkSMSPin last failed; callers read it after a false
     * result to show the user why the PIN was refused.
     */
    public static String ErrorSMSPin = "";
    /**
     * Rebuilt from scratch by setmDrawerList on every call, so this reference changes; the adapter
     * receives the new items through clear and addAll in the refresh handler.
     */
    ArrayList<drawer_listview_item> drawerArray;
    drawer_listview_item drawerlist;
    DrawerListAdapter adapter;

    SwipeRefreshLayout swipeRefreshLayout;

    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * Page opened in the browser when the version footer under the drawer is tapped.
     */
    static String footer_url = "https://www.vendor.example/";

    public ListView mDrawerList;
    /**
     * Static so the static setOnlyBalance and updateHomeUI can reach the header without an
     * instance; each onCreate points them at its own header, and they stay null until the first
     * BasePage has been built.
     */
    static TextView name, footer, userbal, userOutstanding, userdisc;
    AsynctaskMemberList memberListTask;
    AsynctaskNewsTicker newsTickerTask;
    View mHeader;

    public static HashMap<String, Integer> PaymentModeList;
    AsynctaskPaymentMode payAsynctask;
    static String tcLink = "";

    /**
     * Drawer titles loaded from string resources in onCreate; the click handler compares the
     * tapped row's text with these values, so they must match the titles that setmDrawerList puts
     * in the list.
     */
    String home, logout, trnstatus, balance, msg, contactus, lastrecharge, comingsoon, notification, syncUser, ctc, chat;
    SessionManage session;
    DatabaseHelper db;

    AsynctaskPatternList patternListTask;
    AsynctaskGroupList groupListTask;

    @Override
    public void setContentView(int layoutResID) {
        // The shell is inflated without a parent, and the drawer header is inflated separately so
        // it can be added to the ListView as a header view once the list exists.
        fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);
        mHeader = getLayoutInflater().inflate(R.layout.nav_header, null, false);
        FrameLayout framelayout = fullLayout.findViewById(R.id.activity_content);
        // The subclass layout is attached inside the shell's content frame, so the subclass's own
        // view IDs resolve through findViewById once the shell becomes the content view.
        getLayoutInflater().inflate(layoutResID, framelayout, true);
        super.setContentView(fullLayout);
        // Runs the drawer wiring only after super.setContentView, because every findViewById in
        // onCreate needs the shell to be the activity's content view; calling it earlier would
        // return null views.
        onCreate();
        SystemBarUtils.applySystemBarPadding(this);
    }

    /**
     * Not the Activity lifecycle callback: this overload runs from setContentView, after the
     * subclass's own onCreate has started, and sets up labels, header, drawer list, toolbar and
     * listeners in that order.
     */
    protected void onCreate() {
        home = getResources().getString(R.string.home_page);
        trnstatus = getResources().getString(R.string.trnstatus);
        balance = getResources().getString(R.string.balance);
        contactus = getResources().getString(R.string.contactus);
        logout = getResources().getString(R.string.btn_logout);
        syncUser = getResources().getString(R.string.syncuser);
        lastrecharge = getResources().getString(R.string.ministatement);
        comingsoon = getResources().getString(R.string.comingsoon);
        notification = getResources().getString(R.string.notification_txt);
        ctc = getResources().getString(R.string.ctc_tequest);
        chat = getResources().getString(R.string.whatsapp);

        db = new DatabaseHelper(BasePage.this);
        mDrawerList = findViewById(R.id.drawer_list);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.navigationView);


        name = mHeader.findViewById(R.id.header_userName);
        userbal = mHeader.findViewById(R.id.userBal);
        userdisc = mHeader.findViewById(R.id.userDisc);
        userOutstanding = mHeader.findViewById(R.id.userOutstanding);
        footer = findViewById(R.id.footer);

        // The member type and RT level are parsed only when the session holds a value;
        // setmDrawerList compares the two to decide whether the mini-statement entry appears, and
        // a non-numeric value would throw NumberFormatException out of setContentView.
        if (!ResponseString.getMemberType().isEmpty())
            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());

        if (!ResponseString.getRTLevel().isEmpty())
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());


        // Must run after the label strings above are loaded (the items carry them as titles) and
        // before the adapter is created at the adapter line, which takes drawerArray as its data.
        setmDrawerList();

        name.setText(ResponseString.getFirm());
        userbal.setText(ResponseString.getBal());
        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());
        footer.setText("Version : " + CommonSettingGeSe.getVersion());

        swipeRefreshLayout = findViewById(R.id.srl_main);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);

        // A trigger distance of 10 dips makes a short downward pull on the drawer enough to start
        // a refresh.
        swipeRefreshLayout.setDistanceToTriggerSync(10);// in dips
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // The spinner is kept for a fixed 4000 ms, and only when it stops does the
                        // refresh start the balance request and rebuild the drawer list, so the
                        // balance arrives after the spinner has gone.
                        swipeRefreshLayout.setRefreshing(true);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                                setBalance();
                                // setmDrawerList builds a new ArrayList and reassigns drawerArray,
                                // so the adapter's items are swapped by clear followed by addAll;
                                // this also picks up rights or CTC status that changed since the
                                // last build.
                                setmDrawerList();
                                adapter.clear();
                                adapter.addAll(drawerArray);
                            }
                        }, 4000);
                    }
                }
        );

        adapter = new DrawerListAdapter(BasePage.this, R.layout.drawer_listview_item, drawerArray);

        // The header is added before setAdapter and marked non-selectable; it takes position 0,
        // which is why the click handler identifies rows by their title text instead of by
        // position.
        mDrawerList.addHeaderView(mHeader, null, false);
        mDrawerList.setAdapter(adapter);

        // When a subclass turns the toolbar off it is hidden, and setUpNavView still runs
        // afterwards to attach the navigation listener and drawer toggle.
        if (useToolbar()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        setUpNavView();

        mDrawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first visible row is the top of the
                // list, so scrolling the drawer upwards does not start a refresh until the list is
                // back at the top.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(footer_url));
                startActivity(browse);
            }
        });

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing depends on the visible title text: renaming a string resource or giving
                // two entries the same title changes which branch runs.
                TextView txtTitle = view.findViewById(R.id.title);
                final String txt = txtTitle.getText().toString();
                if (txt.equals(getResources().getString(R.string.balance))) {
                    fullLayout.closeDrawer(GravityCompat.START);
                    try {
                        if (isInternetConnected(BasePage.this)) {

                            // The final true asks this balance task for its interactive form,
                            // while setBalance passes false; when it finishes, the header and home
                            // screen are refreshed and a non-cancelable dialog shows the new
                            // balance and discount read back from ResponseString.
                            new AsynctaskgetBalance(BasePage.this, new callback() {
                                public void run(String value) {
                                    String msg = "Your Current Balance is " + ResponseString.getBal() +
                                            "\nYour Discount is " + ResponseString.getCommision();
                                    updateHomeUI(BasePage.this);
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                                    builder.setMessage(msg)
                                            .setCancelable(false)
                                            .setTitle(CommonSettingGeSe.getAppName())
                                            .setIcon(R.drawable.information)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {

                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", true).onPreExecute("GetBalance");


                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                } else if (txt.equals(ctc)) {
                    fullLayout.closeDrawer(GravityCompat.START);
                    try {
                        if (isInternetConnected(BasePage.this)) {

                            // Asks the server to record a click-to-call request; on STCODE "0"
                            // nothing more happens here, and any other code closes the shared
                            // progress dialog and shows the server's STMSG.
                            new AsyncTaskCommon(BasePage.this, new callback() {
                                @Override
                                public void run(String result) {
                                    if (ResponseString.getStcode().equals("0")) {

                                    } else {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(BasePage.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            },
                                    "",
                                    "").onPreExecute("GetClickToCallCounter");

                        } else {
                            BasePage.toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                } else if (txt.equals(getResources().getString(R.string.syncuser))) {
                    fullLayout.closeDrawer(GravityCompat.START);
                    // The shared progress dialog is shown before the connectivity check; the
                    // offline branch clears it again because toastValidationMessage closes the
                    // progress dialog before showing its alert.
                    if (!isFinishing())
                        showProgressDialog(BasePage.this);

                    try {
                        if (isInternetConnected(BasePage.this)) {
                            session = new SessionManage(BasePage.this);
                            new LoginLib(BasePage.this);
                            // Member types "1" and "2" sync through a chain in which each task's
                            // callback starts the next: pattern list, group list, member list,
                            // payment modes, then news; other member types sync the service list
                            // and then news.
                            if (ResponseString.getMemberType().equals("1") || ResponseString.getMemberType().equals("2")) {//Admin pattern and group
                                // All five task fields are assigned before the chain is started
                                // with the pattern list request, so each callback finds its
                                // successor already built when it runs.
                                patternListTask = new AsynctaskPatternList(BasePage.this, new PGinterface() {
                                    @Override
                                    public void run(ArrayList<PatternGroupGeSe> value) {
                                        groupListTask.onPreExecute("GetGroupList");
                                    }
                                }, "PATTERNID", "PATTERNNAME");
                                groupListTask = new AsynctaskGroupList(BasePage.this, new PGinterface() {
                                    @Override
                                    public void run(ArrayList<PatternGroupGeSe> value) {
                                        memberListTask.onPreExecute("GetMemberList");
                                    }
                                }, "GROUPID", "GROUPNAME");

                                memberListTask = new AsynctaskMemberList(BasePage.this, new MemberListCallback() {
                                    public void run(ArrayList<MemebrListGeSe> value) {
                                        payAsynctask.onPreExecute("GetPaymentMode");
                                    }
                                }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                                payAsynctask = new AsynctaskPaymentMode(BasePage.this, new ListCallback() {
                                    @Override
                                    public void run(ArrayList<String> value) {
                                        newsTickerTask.onPreExecute("GetNewsList");

                                    }
                                }, "ID", "NAME", false);

                                // When news arrives the home screen gets a "home_bal_update"
                                // broadcast carrying the news text with isBal false and isNews
                                // true, then a "token_send" broadcast that asks for the success
                                // dialog without a progress dialog.
                                newsTickerTask = new AsynctaskNewsTicker(BasePage.this, new callback() {
                                    @Override
                                    public void run(String value) {
                                        Intent intent = new Intent("home_bal_update");
                                        intent.putExtra("news", value);
                                        intent.putExtra("isBal", false);
                                        intent.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);

                                        Intent tokenIntent = new Intent("token_send");
                                        tokenIntent.putExtra("success_dialog", true);
                                        tokenIntent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(tokenIntent);
                                    }
                                });

                                patternListTask.onPreExecute("GetPatternList", 0);

                            } else {
                                // The same news-then-broadcast ending as the admin chain, here
                                // reached after the operator and service list from GetServiceList
                                // has been fetched.
                                newsTickerTask = new AsynctaskNewsTicker(BasePage.this, new callback() {

                                    public void run(String value) {
                                        Intent intent = new Intent("home_bal_update");
                                        intent.putExtra("news", value);
                                        intent.putExtra("isBal", false);
                                        intent.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);

                                        Intent tokenIntent = new Intent("token_send");
                                        tokenIntent.putExtra("success_dialog", true);
                                        tokenIntent.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(tokenIntent);
                                    }
                                });

                                new AsynctaskOperatorList(BasePage.this, new operatorListCallback() {

                                    public void run(ArrayList<com.norvalia.BeansLib.OperatorListGeSe> value) {
                                        newsTickerTask.onPreExecute("GetNewsList");
                                    }
                                }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", false)
                                        .onPreExecute("GetServiceList");
                            }

                        } else {
                            toastValidationMessage(BasePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                } else {
                    // Every other title, including Home, transaction status, notification, contact
                    // and logout, is handed to whatever receiver the current screen registered for
                    // "drawer_menu"; the drawer is not closed here, so that receiver decides what
                    // to do with it.
                    Intent intent = new Intent("drawer_menu");
                    intent.putExtra("menu_name", txt);
                    LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(intent);

                }
            }
        });
    }


    /**
     * Silent balance refresh used by pull-to-refresh: it passes false where the drawer's balance
     * entry passes true, shows no dialog, and only updates the header and home screen through
     * updateHomeUI.
     */
    protected void setBalance() {
        try {
            if (isInternetConnected(BasePage.this)) {
                new AsynctaskgetBalance(BasePage.this, new callback() {

                    public void run(String value) {
                        msg = "Your Current Balance is " + ResponseString.getBal();
                        updateHomeUI(BasePage.this);
                    }
                }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", false).onPreExecute("GetBalance");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Fetches the balance through the SOAP endpoint directly: a BAL request with the session
     * mobile number and SMS password is wrapped by soapRequestdata and posted with Fast Android
     * Networking at high priority.
     */
    public void BalanceFetch() {
        try {
            String req = "<MRREQ><REQTYPE>BAL</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            String envelope = soapRequestdata(req, "GetBalance");

            String url = CommonSettingGeSe.getURL() + "Service.asmx";

            AndroidNetworking.post(url).setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("GetBalance")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The SOAP reply carries a JSON object inside the XML; cutting
                                    // from the first "{" to the last "}" isolates it, so a body
                                    // like <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}; a
                                    // reply with no brace throws from substring and is caught
                                    // below.
                                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject obj = json.getJSONObject("MRRESP");

                                    int stcode = obj.getInt("STCODE");

                                    // STCODE 0 means STMSG is an object whose BALANCE, DISCOUNT
                                    // and OS values are stored in the session before the UI
                                    // refresh; for other codes, parse failures and network errors
                                    // the stored values stay unchanged.
                                    if (stcode == 0) {

                                        JSONObject balances = obj.getJSONObject("STMSG");
                                        ResponseString.setBal(balances.getString("BALANCE"));
                                        ResponseString.setCommision(balances.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(balances.getString("OS"));


                                        updateHomeUI(BasePage.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                        }

                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pushes the session's balance into the drawer header, then tells the home screen with a
     * "home_bal_update" broadcast flagged isBal true and isNews false so it refreshes its own
     * balance views.
     */
    public static void updateHomeUI(Context context){
        setOnlyBalance();

        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal", true);
        intent.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * Each static view is checked for null because these fields stay unset until a BasePage
     * instance has run onCreate.
     */
    public static void setOnlyBalance(){
        if (userdisc != null) {
            userdisc.setText(ResponseString.getCommision());
        }
        if (userOutstanding!= null)
            userOutstanding.setText(ResponseString.getOutstanding());
        if (userbal != null)
            userbal.setText(ResponseString.getBal());
    }
    /**
     * Builds the drawer rows in a fixed order: Home, Balance, chat when allowed, transaction
     * status, mini statement when the member level allows, click-to-call when enabled, sync,
     * notification, contact us and logout; with every optional entry present there are 10 rows,
     * with none of them 7.
     */
    protected void setmDrawerList() {

        boolean isChat = false;
        // The chat entry appears when any right equals 209, 309 or 408, which are the codes paired
        // with the chat label in SDMenuCode, DTMenuCode and RTMenuCode respectively.
        for (int i = 0; i < ResponseString.getRights().length; i++) {
            if (ResponseString.getRights()[i].equalsIgnoreCase("209") || ResponseString.getRights()[i].equalsIgnoreCase("309")
                    || ResponseString.getRights()[i].equalsIgnoreCase("408")) {
                isChat = true;
            }
        }

        drawerArray = new ArrayList<drawer_listview_item>();

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(home);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_homepage);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(balance);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_wallet);
        drawerArray.add(drawerlist);

        if (isChat) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(chat);
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_chat);
            drawerArray.add(drawerlist);
        }


        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(trnstatus);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_trnstatus);
        drawerArray.add(drawerlist);

        // Mini statement is shown when the member type is at or above the RT level; for example
        // type 4 with RT level 4 shows it, while type 2 with RT level 4 does not.
        if (Constants.membertype >= Constants.rtlevel) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(lastrecharge);
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_ministatement);
            drawerArray.add(drawerlist);
        }

        if (ResponseString.getCTCStatus()) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(ctc);
            drawerlist.setDrawerMenuIcon(R.drawable.ctc);
            drawerArray.add(drawerlist);
        }

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(syncUser);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_synchronize);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(notification);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_notification);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(contactus);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_contactus);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(logout);
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_signout);
        drawerArray.add(drawerlist);

    }

    /**
     * Hook for subclasses: returning false replaces the hamburger toggle with an up indicator in
     * setUpNavView.
     */
    protected boolean useDrawerToggle() {
        return true;
    }

    /**
     * Hook for subclasses: returning false hides the toolbar instead of making it the support
     * action bar.
     */
    protected boolean useToolbar() {
        return true;
    }

    /**
     * The toggle is registered as the drawer listener and syncState aligns its icon with the
     * drawer's current open or closed state; without the toggle, the up indicator is set only when
     * a support action bar exists.
     */
    protected void setUpNavView() {
        navigationView.setNavigationItemSelectedListener(this);

        if (useDrawerToggle()) { // use the hamburger menu
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, fullLayout, toolbar, R.string.o_drawer, R.string.c_drawer);

            fullLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
        } else if (useToolbar() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getDrawable(R.drawable.ic_water));
        }
    }

    /**
     * Closes the drawer and forwards the item to onOptionsItemSelected, so navigation-view items
     * are handled by the same code as options-menu items in subclasses.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        fullLayout.closeDrawer(GravityCompat.START);
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a non-cancelable alert with the app name as title; it first closes the shared progress
     * dialog, so every error path that calls it also clears the spinner, and it stores the alert
     * in Constants.toastDialog in place of any earlier one.
     */
    public static void toastValidationMessage(Context con, String message, int icon) {
        try {
            closeProgressDialog();
            final AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setMessage(message)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            Constants.toastDialog = builder.create();
            Constants.toastDialog.setCancelable(false);
            Constants.toastDialog.show();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the date by hand: DecimalFormat "00" pads day and month to two digits and the month
     * is incremented because Calendar.MONTH counts from 0, so day 5 of month index 2 becomes
     * "05/03/" followed by the year; any exception returns null.
     */
    public static String convertDatetoString(Date date) {
        String dateinString = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            final int month = cal.get(Calendar.MONTH);
            final int day = cal.get(Calendar.DAY_OF_MONTH);
            final int year = cal.get(Calendar.YEAR);
            dateinString = df.format(day) + "/" + df.format((month + 1)) + "/" + year;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return dateinString;
    }

    /**
     * Fetch the current date and time from the system.
     */
    public static String getDateTime() {
        // Formats the current moment as dd-MM-yyyy HH:mm:ss in the default locale, the same
        // pattern convertDateTime parses back.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Parses text in the dd-MM-yyyy HH:mm:ss pattern; text in any other shape leaves the result
     * null, so callers must check for null.
     */
    public static Date convertDateTime(String s) {
        Date rDate = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            rDate = dateFormat.parse(s);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rDate;
    }

    /**
     * Both dates are turned into dd/MM/yyyy text and parsed back, which drops the time of day; the
     * result is true when the given date is today or later, so a moment earlier today still counts
     * as today.
     */
    public static boolean checkDate(Date dob) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar dobDt = Calendar.getInstance();
        Calendar curDate = Calendar.getInstance();
        dobDt.setTime(sdf.parse(convertDatetoString(dob)));
        curDate.setTime(sdf.parse(convertDatetoString(new Date())));

        if (dobDt.after(curDate) || dobDt.equals(curDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the session's device token through AsyncSendToken; STCODE "0" marks the token as
     * mapped in the session and anything else marks it unmapped, and isDisplay decides whether the
     * refresh-success dialog follows while isDialog is passed to the task.
     */
    public void sendTokenToServer(final Context context, final SessionManage sessionMng, final boolean isDisplay, final boolean isDialog) throws Exception {

        // Replaces the db field with a helper built on the given context, which other methods of
        // this instance that read db then share.
        db = new DatabaseHelper(context);

        try {
            if (BasePage.isInternetConnected(context)) {

                new AsyncSendToken(context, new callback() {

                    public void run(String value) {
                        boolean tokenStatus = false;
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            tokenStatus = true;
                        }

                        sessionMng.setTokenStatus(tokenStatus);
                        if (isDisplay) {
                            showRefereshSuccess(context);
                        }
                    }

                }, sessionMng.getToken()).onPreExecute("MapDeviceID", isDialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, logging each
     * network's state on the way; it returns false when the connectivity service or the list is
     * missing.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMgr != null) {
            NetworkInfo[] networkInfos = connectivityMgr.getAllNetworkInfo();
            if (networkInfos != null) {

                for (NetworkInfo netInfo : networkInfos) {
                    Log.i("Class", netInfo.getState().toString());
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Only one progress dialog exists at a time, in Constants.pleaseWaitDialog; while it is
     * showing, this call does nothing, otherwise a new non-cancelable spinner is built and shown
     * unless the activity is finishing or destroyed.
     */
    public static void showProgressDialog(Context con) {
        try {
            if (!showProgressDialogrunng()) {
                Constants.pleaseWaitDialog = new ProgressDialog(con);
                Constants.pleaseWaitDialog.setMessage(con.getResources().getString(R.string.waitMsg));
                Constants.pleaseWaitDialog.setTitle(CommonSettingGeSe.getAppName());
                Constants.pleaseWaitDialog.setIndeterminate(true);
                Constants.pleaseWaitDialog.setIcon(CommonSettingGeSe.getAppIcon());
                Constants.pleaseWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                Constants.pleaseWaitDialog.setCancelable(false);

                // The context is cast to Activity; a non-Activity context raises
                // ClassCastException, which is caught below and turned into an error alert instead
                // of a spinner.
                if (!Constants.pleaseWaitDialog.isShowing() && !((Activity) con).isFinishing() && !((Activity) con).isDestroyed()) {
                    Constants.pleaseWaitDialog.show();
                }

            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            BasePage.toastValidationMessage(con, con.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    public static boolean showProgressDialogrunng() {
        return Constants.pleaseWaitDialog != null && Constants.pleaseWaitDialog.isShowing();
    }

    /**
     * Dismisses the shared progress dialog if it is showing; the reference stays in Constants, and
     * showProgressDialog replaces it on the next call.
     */
    public static void closeProgressDialog() {
        if (Constants.pleaseWaitDialog != null) {
            if (Constants.pleaseWaitDialog.isShowing()) {
                Constants.pleaseWaitDialog.dismiss();
            }
        }
    }

    // Wraps the URL-encoded request in a SOAP 1.2 envelope with the login header
    public String soapRequestdata(String sRequest, String SoapAction) {
        String req = null;
        try {
            // URL-encoding lets the inner XML travel as plain text inside sRequest, for example
            // "<MRREQ>" becomes "%3CMRREQ%3E"; the SOAP action name is used for both the opening
            // and closing body element, and the header carries the session's login id and
            // password.
            String urlencoder = URLEncoder.encode(sRequest, "utf-8");
            req = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header><NRSoapHeader xmlns=\"http://tempuri.org/\"><UserID>"
                    + ResponseString.getLoginId() + "</UserID><Password>" + ResponseString.getLoginPassword()
                    + "</Password><Version>2.2.2-non-native</Version></NRSoapHeader></soap:Header><soap:Body><" + SoapAction
                    + " xmlns=\"http://tempuri.org/\"><sRequest>" + urlencoder + "</sRequest></" + SoapAction
                    + "></soap:Body></soap:Envelope>";
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            // A null return reaches callers that call getBytes on the envelope, so an encoding
            // failure surfaces as an exception in the caller.
            return null;
        }
        return req;
    }

    /**
     * Maps a Volley error to a user message prefixed with the caller's tag; NoConnectionError is
     * tested before NetworkError because in Volley it is a subclass of NetworkError and would
     * otherwise get the generic network message.
     */
    public String ErrorChecking(Context con, String TAG, VolleyError error) {
        String errorMessage = "";
        if (error instanceof TimeoutError) {
            errorMessage = TAG + "  " + con.getResources().getString(R.string.timeout) + " " + con.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NoConnectionError) {
            // For a no-connection error the device's connectivity is checked again: with a network
            // up the message blames the connection to the server, without one it asks the user to
            // check the internet.
            if (BasePage.isInternetConnected(con)) {
                errorMessage = TAG + "  " + con.getResources().getString(R.string.connection_error) + " "
                        + con.getResources().getString(R.string.tryAgain);
            } else {
                errorMessage = TAG + "  " + con.getString(R.string.checkinternet);
            }

        } else if (error instanceof AuthFailureError) {
            errorMessage = TAG + "  " + con.getResources().getString(R.string.networkAuth) + " " + con.getResources().getString(R.string.tryAgain);
        } else if (error instanceof ServerError) {
            errorMessage = TAG + "  " + con.getResources().getString(R.string.serverError) + " " + con.getResources().getString(R.string.tryAgain);
        } else if (error instanceof NetworkError) {
            errorMessage = TAG + "  " + con.getResources().getString(R.string.networkError) + " " + con.getResources().getString(R.string.tryAgain);
        } else {
            errorMessage = TAG + "  " + con.getResources().getString(R.string.error_occured) + " " + con.getResources().getString(R.string.tryAgain);
        }
        return errorMessage;
    }

/**
 * Loads the distributor-level home labels into the shared Constants fields and returns them in a
 * fixed order of 16; index i here matches SDMenuCode()[i] and SDDTDrwableList()[i], so entries
 * must be added or moved in all three arrays together.
 */
public static String[] addedSDHomeList(Context con) {

    Constants.register = con.getResources().getString(R.string.txt_Registration);
    Constants.topup = con.getResources().getString(R.string.txt_topup);
    Constants.mdebit = con.getResources().getString(R.string.txt_mdebit);
    Constants.voucher = con.getResources().getString(R.string.txt_voucher);
    Constants.complaint = con.getResources().getString(R.string.txt_complaint);
    Constants.complaint_status = con.getResources().getString(R.string.txt_complaint_status);
    Constants.reports = con.getResources().getString(R.string.txt_reports);
    Constants.voucher_summary = con.getResources().getString(R.string.txt_vouchersummary);
    Constants.setting = con.getResources().getString(R.string.setting);
    Constants.topuprequest = con.getResources().getString(R.string.topuprequest);
    Constants.topuprequestlist = con.getResources().getString(R.string.topuprequestlist);
    Constants.redeem = con.getResources().getString(R.string.redeem);
    Constants.chat = con.getResources().getString(R.string.whatsapp);
    Constants.dth_activation = con.getResources().getString(R.string.dth_activation);
    Constants.trnstatus = con.getResources().getString(R.string.trnstatus);
    Constants.kyc_upload = con.getResources().getString(R.string.kyc_upload);
    Constants.addmoney = con.getResources().getString(R.string.addmoney);

    String homelist[] = {Constants.register, Constants.topup, Constants.mdebit, Constants.voucher, Constants.voucher_summary,
            Constants.complaint, Constants.complaint_status, Constants.trnstatus, Constants.chat,
            Constants.addmoney, Constants.topuprequest, Constants.topuprequestlist, Constants.redeem,
            Constants.setting, Constants.reports, Constants.kyc_upload};

    return homelist;
}

    /**
     * Same labels and order as addedSDHomeList; the two tiers differ only in their codes, which
     * DTMenuCode pairs with these 16 entries index by index.
     */
    public static String[] addedDTHomeList(Context con) {

        Constants.register = con.getResources().getString(R.string.txt_Registration);
        Constants.topup = con.getResources().getString(R.string.txt_topup);
        Constants.mdebit = con.getResources().getString(R.string.txt_mdebit);
        Constants.voucher = con.getResources().getString(R.string.txt_voucher);
        Constants.complaint = con.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = con.getResources().getString(R.string.txt_complaint_status);
        Constants.reports = con.getResources().getString(R.string.txt_reports);
        Constants.voucher_summary = con.getResources().getString(R.string.txt_vouchersummary);
        Constants.setting = con.getResources().getString(R.string.setting);
        Constants.topuprequest = con.getResources().getString(R.string.topuprequest);
        Constants.topuprequestlist = con.getResources().getString(R.string.topuprequestlist);
        Constants.redeem = con.getResources().getString(R.string.redeem);
        Constants.chat = con.getResources().getString(R.string.whatsapp);
        Constants.dth_activation = con.getResources().getString(R.string.dth_activation);
        Constants.trnstatus = con.getResources().getString(R.string.trnstatus);
        Constants.kyc_upload = con.getResources().getString(R.string.kyc_upload);
        Constants.addmoney = con.getResources().getString(R.string.addmoney);

        String homelist[] = {Constants.register, Constants.topup, Constants.mdebit, Constants.voucher, Constants.voucher_summary,
                Constants.complaint, Constants.complaint_status, Constants.trnstatus, Constants.chat,
                Constants.addmoney, Constants.topuprequest, Constants.topuprequestlist, Constants.redeem,
                Constants.setting, Constants.reports, Constants.kyc_upload};

        return homelist;
    }

    /**
     * Retailer home labels, 30 entries; index i pairs with RTMenuCode()[i] and with the same index
     * in each RTDrwableList theme array, for example index 14 is chat, code "408" and the chat
     * icon.
     */
    public static String[] addedRTHomeList(Context con) {

        Constants.trnstatus = con.getResources().getString(R.string.trnstatus);
        Constants.postpaid = con.getResources().getString(R.string.lbl_postpaid);
        Constants.prepaid = con.getResources().getString(R.string.lbl_prepaid);
        Constants.dth = con.getResources().getString(R.string.lbl_dth);
        Constants.liveservices = con.getResources().getString(R.string.liveservices);
        Constants.liveaeps = con.getResources().getString(R.string.liveaeps);
        Constants.bus_private = con.getResources().getString(R.string.bus_private);
        Constants.topuprequest = con.getResources().getString(R.string.topuprequest);
        Constants.bus_st = con.getResources().getString(R.string.bus_st);
        Constants.flight = con.getResources().getString(R.string.flightbooking);
        Constants.hotel = con.getResources().getString(R.string.hotelbooking);
        Constants.offlineservices = con.getResources().getString(R.string.offlineservices);
        Constants.complaint = con.getResources().getString(R.string.txt_complaint);
        Constants.complaint_status = con.getResources().getString(R.string.txt_complaint_status);
        Constants.chat = con.getResources().getString(R.string.whatsapp);
        Constants.reports = con.getResources().getString(R.string.txt_reports);
        Constants.setting = con.getResources().getString(R.string.setting);
        Constants.irctc = con.getResources().getString(R.string.irctc_booking);
        Constants.movie_booking = con.getResources().getString(R.string.movie_booking);
        Constants.ecommerce = con.getResources().getString(R.string.ecommerce);
        Constants.kyc_upload = con.getResources().getString(R.string.kyc_upload);
        Constants.onlinetopup = con.getResources().getString(R.string.onlinetopup);
        Constants.pendingtrn = con.getResources().getString(R.string.pendingtrn);
        Constants.aepssettlemnt = con.getResources().getString(R.string.aepsetlemnt);
        Constants.moneytransfer = con.getResources().getString(R.string.m_payout);
        Constants.i4tPayout = con.getResources().getString(R.string.i4t_payout);
        Constants.i4tUpi = con.getResources().getString(R.string.i4t_upi);
        Constants.scanandpay = con.getResources().getString(R.string.scanandpay);
        Constants.dth_activation = con.getResources().getString(R.string.dth_activation);
        Constants.addmoney = con.getResources().getString(R.string.addmoney);
        Constants.redeem = con.getResources().getString(R.string.redeem);

        String homelist[] = {Constants.prepaid, Constants.dth, Constants.postpaid,
                Constants.liveservices, Constants.liveaeps, Constants.moneytransfer, Constants.i4tPayout,
                Constants.scanandpay, Constants.i4tUpi, Constants.dth_activation, Constants.offlineservices,
                Constants.complaint, Constants.complaint_status, Constants.trnstatus, Constants.chat,
                Constants.addmoney, Constants.topuprequest, Constants.redeem,
                Constants.aepssettlemnt, Constants.bus_private, Constants.bus_st, Constants.hotel,
                Constants.flight, Constants.irctc, Constants.movie_booking, Constants.ecommerce,
                Constants.setting, Constants.reports, Constants.kyc_upload, Constants.onlinetopup};

        return homelist;
    }

    /**
     * Menu codes in the same order as addedRTHomeList; the codes are not sequential, so the
     * position in this array, not the numeric value, ties a code to its label and icon.
     */
    public static String[] RTMenuCode() {
        String RTMenuCode[] = {"401", "402", "403", "466", "424", "415", "462", "431", "463", "418", "404",
                "405", "406", "407", "408", "438", "409", "410", "427", "411", "412", "413", "414", "419", "420", "421",
                "416", "417", "423", "435"};

        return RTMenuCode;
    }

    /**
     * Codes for the 16 entries of addedSDHomeList in the same order; "217" sits at index 9, paired
     * with the add-money label.
     */
    public static String[] SDMenuCode() {
        String SDMenuList[] = {"201", "202", "203", "204", "205", "206", "207", "208", "209", "217", "210", "211", "212", "213",
                "214", "215"};

        return SDMenuList;
    }

    /**
     * Codes for the 16 entries of addedDTHomeList in the same order; "317" sits at index 9, paired
     * with the add-money label.
     */
    public static String[] DTMenuCode() {
        String DTMenuList[] = {"301", "302", "303", "304", "305", "306", "307", "308", "309", "317", "310", "311", "312",
                "313", "314", "315"};

        return DTMenuList;
    }

    /**
     * Icons for both the SD and DT home lists, 16 entries aligned by index with their labels; the
     * top-up icon appears twice, at index 1 for top-up and index 10 for the top-up request.
     */
    public  static  int[] SDDTDrwableList() {

        int RTSDDrwableList[] = {
                R.drawable.registration,
                R.drawable.topup,
                R.drawable.memberdebit,
                R.drawable.voucher,
                R.drawable.voucher_summary,
                R.drawable.complaint_registration,
                R.drawable.complaint_status,
                R.drawable.trnstatus,
                R.drawable.whatsapp,
                R.drawable.addmoney,
                R.drawable.topup,
                R.drawable.topup_requestlist,
                R.drawable.wallet,
                R.drawable.setting,
                R.drawable.reports,
                R.drawable.upload_kyc
        };
        return RTSDDrwableList;
    }

    /**
     * Themed icons for the 30 retailer entries in the label order; several services share one
     * icon, such as the four money-transfer slots at indexes 5 to 8 and the two bus slots at 19
     * and 20.
     */
    public  static int[] RTDrwableListThemeRed(){

        int RTDrwableListThemeRed[] = {
                R.drawable.theme1_prepaid_rtlr,
                R.drawable.theme1_dth_rtlr,
                R.drawable.theme1_postpaid_rtlr,
                R.drawable.offlineservices,
                R.drawable.aeps,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.theme1_moneytransfer_rtlr,
                R.drawable.theme1_dth_rtlr,
                R.drawable.theme1_offlineservices_rtlr,
                R.drawable.theme1_complaint_entry_rtlr,
                R.drawable.theme1_complaint_status_rtlr,
                R.drawable.theme1_trnstatus_rtlr,
                R.drawable.theme1_chat,
                R.drawable.addmoney,
                R.drawable.theme1_topuprequest,
                R.drawable.theme1_redeem,
                R.drawable.aepsettlement,
                R.drawable.theme1_bus_rtlr,
                R.drawable.theme1_bus_rtlr,
                R.drawable.theme1_hotel_rtlr,
                R.drawable.theme1_flight_rtlr,
                R.drawable.irctc,
                R.drawable.movie_booking,
                R.drawable.ecommerce,
                R.drawable.theme1_setting_rtlr,
                R.drawable.theme1_report_rtlr,
                R.drawable.upload_kyc,
                R.drawable.ic_onlinetopup};
        return RTDrwableListThemeRed;
    }

    /**
     * Second theme variant of the 30 retailer icons, in the same order as the label and code
     * arrays.
     */
    public static int[] RTDrwableListThemeBlue(){

        int RTDrwableListThemeBlue[] = {
                R.drawable.theme2_prepaid_rtlr,
                R.drawable.theme2_dth_rtlr,
                R.drawable.theme2_postpaid_rtlr,
                R.drawable.offlineservices,
                R.drawable.aeps,
                R.drawable.theme2_moneytransfer_rtlr,
                R.drawable.theme2_moneytransfer_rtlr,
                R.drawable.theme2_moneytransfer_rtlr,
                R.drawable.theme2_moneytransfer_rtlr,
                R.drawable.theme2_dth_rtlr,
                R.drawable.theme2_offlineservices_rtlr,
                R.drawable.theme2_complaint_entry_rtlr,
                R.drawable.theme2_complaint_status_rtlr,
                R.drawable.theme2_trnstatus_rtlr,
                R.drawable.theme2_chat,
                R.drawable.addmoney,
                R.drawable.theme2_topuprequest,
                R.drawable.theme2_redeem,
                R.drawable.aepsettlement,
                R.drawable.theme2_bus_rtlr,
                R.drawable.theme2_bus_rtlr,
                R.drawable.theme2_hotel_rtlr,
                R.drawable.theme2_flight_rtlr,
                R.drawable.irctc,
                R.drawable.movie_booking,
                R.drawable.ecommerce,
                R.drawable.theme2_setting_rtlr,
                R.drawable.theme2_report_rtlr,
                R.drawable.upload_kyc,
                R.drawable.ic_onlinetopup
                };
        return RTDrwableListThemeBlue;
    }

    /**
     * Third theme variant of the 30 retailer icons, in the same order as the label and code
     * arrays.
     */
    public  static int[] RTDrwableListThemeYellow(){

        int RTDrwableListThemeYellow[] = {
                R.drawable.theme3_prepaid_rtlr,
                R.drawable.theme3_dth_rtlr,
                R.drawable.theme3_postpaid_rtlr,
                R.drawable.offlineservices,
                R.drawable.aeps,
                R.drawable.theme3_moneytransfer_rtlr,
                R.drawable.theme3_moneytransfer_rtlr,
                R.drawable.theme3_moneytransfer_rtlr,
                R.drawable.theme3_moneytransfer_rtlr,
                R.drawable.theme3_dth_rtlr,
                R.drawable.theme3_offlineservices_rtlr,
                R.drawable.theme3_complaint_entry_rtlr,
                R.drawable.theme3_complaint_status_rtlr,
                R.drawable.theme3_trnstatus_rtlr,
                R.drawable.theme3_chat,
                R.drawable.addmoney,
                R.drawable.theme3_topuprequest,
                R.drawable.theme3_redeem,
                R.drawable.aepsettlement,
                R.drawable.theme3_bus_rtlr,
                R.drawable.theme3_bus_rtlr,
                R.drawable.theme3_hotel_rtlr,
                R.drawable.theme3_flight_rtlr,
                R.drawable.irctc,
                R.drawable.movie_booking,
                R.drawable.ecommerce,
                R.drawable.theme3_setting_rtlr,
                R.drawable.theme3_report_rtlr,
                R.drawable.upload_kyc,
                R.drawable.ic_onlinetopup
        };
        return RTDrwableListThemeYellow;
    }

    /**
     * Unthemed retailer icons in the same 30-entry order; unlike the themed arrays, indexes 7 and
     * 8 use scan-and-pay icons and index 9 uses the DTH activation icon.
     */
    public static  int[] RTDrwableListThemeDefault(){
        int RTDrwableListThemeOrange[] = {
                R.drawable.prepaid,
                R.drawable.dth,
                R.drawable.postpaid,
                R.drawable.offlineservices,
                R.drawable.aeps,
                R.drawable.moneytransfer,
                R.drawable.moneytransfer,
                R.drawable.ic_scan_pay_2,
                R.drawable.ic_scan_pay,
                R.drawable.dth_activation,
                R.drawable.utilityservices,
                R.drawable.complaint_registration,
                R.drawable.complaint_status,
                R.drawable.trnstatus,
                R.drawable.whatsapp,
                R.drawable.addmoney,
                R.drawable.topup,
                R.drawable.wallet,
                R.drawable.aepsettlement,
                R.drawable.bus,
                R.drawable.bus,
                R.drawable.hotel,
                R.drawable.flight,
                R.drawable.irctc,
                R.drawable.movie_booking,
                R.drawable.ecommerce,
                R.drawable.setting,
                R.drawable.reports,
                R.drawable.upload_kyc,
                R.drawable.ic_onlinetopup
        };

        return RTDrwableListThemeOrange;
    }



    /**
     * Confirms a completed refresh; the progress dialog is closed just before the alert appears,
     * and pressing Ok returns to the dashboard home activity with CLEAR_TOP so the screens above
     * it in the back stack are removed.
     */
    public void showRefereshSuccess(final Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.refresh))
                    .setCancelable(false)
                    .setTitle(CommonSettingGeSe.getAppName())
                    .setIcon(R.drawable.success)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent();
                                // The target is named by explicit package and class, so when that
                                // activity cannot be found the ActivityNotFoundException branch
                                // shows a generic error instead.
                                intent.setClassName("com.ixdador", "com.ixdador.dashboard.HomePage");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            } catch (ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                                BasePage.closeProgressDialog();
                                try {
                                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        }
                    });
            AlertDialog alert = builder.create();
            BasePage.closeProgressDialog();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * The mandatory check wins over the optional one: for app version 12 with server version "13"
     * and mandatory version "10" only the plain update notice is shown, while a mandatory version
     * of "13" shows the blocking dialog whose Ok opens the download path stored in the session.
     */
    public void checkUpdates(Context context, int appversion) {
        Boolean isUpdate, isMandatory;
        isUpdate = checkVersion(appversion);
        isMandatory = checkMandatoryVersion(appversion);
        getPackageName();

        if (isMandatory) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Please Update Application. It's Mandatory")
                        .setTitle(CommonSettingGeSe.getAppName())
                        .setIcon(R.drawable.error)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                String url = ResponseString.getPath();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                context.startActivity(i);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else if (isUpdate) {
            BasePage.toastValidationMessage(context, "Please Update Application", R.drawable.error);
        }
    }

    /**
     * The server's version string is parsed as a double and compared with the integer app version;
     * a non-numeric value throws NumberFormatException out to the caller because nothing here
     * catches it.
     */
    public boolean checkVersion(int appversion) {
        double webversion = -1;
        webversion = Double.parseDouble(ResponseString.getVersion());
        if (appversion < webversion) {
            return true;
        }
        return false;
    }

    /**
     * When the mandatory version cannot be parsed, the parse message is shown and true is
     * returned, so checkUpdates treats the update as mandatory.
     */
    public boolean checkMandatoryVersion(int appversion) {
        double mwebversion = -1;
        try {
            mwebversion = Double.parseDouble(ResponseString.getMVersion());
        } catch (Exception ex) {
            BasePage.toastValidationMessage(BasePage.this, ex.getMessage(), R.drawable.error);
            return true;
        }

        if (appversion < mwebversion) {
            return true;
        }

        return false;
    }

    /**
     * Reads operator rows whose UBServices column is "1"; the optional "All" entry with id and SMS
     * code "0" is inserted first only when at least one row exists, so an empty table gives an
     * empty list.
     */
    public ArrayList<OperatorListGeSe> getUtilityServices(Context con, boolean isAll) {
        db = new DatabaseHelper(con);

        Cursor rs = db.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "UBServices", "1");
        ArrayList<OperatorListGeSe> menuItemslist = new ArrayList<OperatorListGeSe>();

        if (rs != null) {
            if (rs.getCount() > 0) {

                if (isAll) {
                    OperatorListGeSe operator = new OperatorListGeSe();
                    operator.setServiceName("All");
                    operator.setSMSCode("0");
                    operator.setServiceId("0");
                    menuItemslist.add(operator);
                }

                rs.moveToFirst();
                do {
                    String Serviceid = rs.getString(rs.getColumnIndex("ServiceID"));
                    String ServiceName = rs.getString(rs.getColumnIndex("ServiceName"));
                    String SMSCode = rs.getString(rs.getColumnIndex("SMSCode"));

                    OperatorListGeSe operator = new OperatorListGeSe();
                    operator.setServiceId(Serviceid);
                    operator.setServiceName(ServiceName);
                    operator.setSMSCode(SMSCode);
                    operator.setServicemode(rs.getString(rs.getColumnIndex("ServiceMode")));
                    operator.setUBFlag(rs.getInt(rs.getColumnIndex("UBServices")));
                    menuItemslist.add(operator);

                } while (rs.moveToNext());

            }
            rs.close();
        }

        return menuItemslist;
    }


    /**
     * Lists operators from getOperatorList with the filter "1,2,3"; an "All" entry with image 0
     * and empty codes is inserted before the first row, and the real rows get the placeholder
     * image.
     */
    public ArrayList<OperatorListGeSe> getAllOPeratorList(Context con) {
        db = new DatabaseHelper(con);
        Cursor cursor = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, "1,2,3");
        ArrayList<OperatorListGeSe> operatorList = new ArrayList<OperatorListGeSe>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int i = 0;
            do {
                if (i == 0) {
                    OperatorListGeSe operator = new OperatorListGeSe();
                    operator.setOprImage(0);
                    operator.setServiceName("All");
                    operator.setSMSCode("");
                    operator.setOprID("");
                    operator.setServiceId("");
                    operatorList.add(operator);
                }

                String OperatorID = cursor.getString(cursor.getColumnIndex("OperatorID"));
                String ServiceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String SMSCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                String ServiceID = cursor.getString(cursor.getColumnIndex("ServiceID"));

                OperatorListGeSe operator = new OperatorListGeSe();
                operator.setOprImage(R.drawable.imagenotavailable);
                operator.setServiceName(ServiceName);
                operator.setSMSCode(SMSCode);

                operator.setOprID(OperatorID);
                operator.setServiceId(ServiceID);

                operatorList.add(operator);
                i++;
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return operatorList;
    }

    /**
     * Requests a service logo (GSLOGO) through Volley; on STCODE "0" the Base64 LOGO is written as
     * <ServiceID>.jpg when oprID is "0" and as <oprID>.jpg otherwise, for example service "12"
     * with operator "0" gives 12.jpg.
     */
    public void requestForImageDownload(Context con, String ServiceID, String oprID, String TAG) throws Exception {

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<MRREQ>");
            sb.append("<REQTYPE>GSLOGO</REQTYPE>");
            sb.append("<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>");
            sb.append("<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>");
            sb.append("<SID>" + ServiceID + "</SID>");
            sb.append("</MRREQ>");

            String sRequest = sb.toString();

            String envelope = soapRequestdata(sRequest, "GetServiceLogo");
            String URL = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest stringReq = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (response != null && !response.isEmpty()) {
                                try {
                                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + json);

                                    JSONObject obj = json.getJSONObject("MRRESP");

                                    String stcode = obj.getString("STCODE");
                                    // The status code is stored in the session before branching,
                                    // so callers that read ResponseString afterwards see the
                                    // outcome of the last logo call.
                                    ResponseString.setStcode(stcode);

                                    if (stcode.equals("0")) {

                                        JSONObject logoData = obj.getJSONObject("STMSG");
                                        String logo = logoData.getString("LOGO");

                                        if (oprID.equals("0")) {
                                            saveToFileAndUri(logo, ServiceID + ".jpg", ".jpg");
                                        } else {
                                            saveToFileAndUri(logo, oprID + ".jpg", ".jpg");
                                        }
                                    } else {
                                        ResponseString.setStmsg(obj.getString("STMSG"));

                                        return;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                } catch (Exception exp) {
                                    Crashlytics.logException(exp);
                                    exp.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley failures are only logged here; no message reaches the user and no
                    // file is written.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is built before the request is queued and returned as the body
                    // each time Volley asks, together with the SOAP 1.2 content type below.
                    return envelope.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // One retry after a 60 s timeout, with a backoff multiplier of 1.0 so the retry waits
            // just as long.
            stringReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(stringReq, "ImgDwnld_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Variant of the logo download that uses Fast Android Networking and reports back: it sends
     * nothing when offline, names files with an "_IMG" suffix (for example 12_IMG.jpg) so they are
     * kept apart from the other variant's files, and calls listener.onFetch(position) only after
     * the file was written.
     */
    public void requestForImageDownload(Context con, String ServiceID, String oprID, String TAG, int position, OnImageFetch listener) throws Exception {

        try {

            if (isInternetConnected(con)) {
                StringBuilder sb = new StringBuilder();
                sb.append("<MRREQ>");
                sb.append("<REQTYPE>GSLOGO</REQTYPE>");
                sb.append("<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>");
                sb.append("<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>");
                sb.append("<SID>" + ServiceID + "</SID>");
                sb.append("</MRREQ>");

                String sRequest = sb.toString();

                String envelope = soapRequestdata(sRequest, "GetServiceLogo");
                String URL = CommonSettingGeSe.getURL() + "service.asmx";

                AndroidNetworking.post(URL).setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("GetServiceLogo")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                if (!response.isEmpty()) {
                                    try {
                                        JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        JSONObject obj = json.getJSONObject("MRRESP");

                                        String stcode = obj.getString("STCODE");
                                        ResponseString.setStcode(stcode);

                                        if (stcode.equals("0")) {

                                            JSONObject logoData = obj.getJSONObject("STMSG");
                                            String logo = logoData.getString("LOGO");

                                            if (oprID.equals("0")) {
                                                saveToFileAndUri(logo, ServiceID + "_IMG.jpg", ".jpg");
                                            } else {
                                                saveToFileAndUri(logo, oprID + "_IMG.jpg", ".jpg");
                                            }

                                            // The listener gets the caller's list position back so
                                            // it can redraw just that row once its logo exists on
                                            // disk.
                                            listener.onFetch(position);
                                        } else {
                                            ResponseString.setStmsg(obj.getString("STMSG"));

                                            return;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(con, TAG + "  " + con.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                }


                            }

                            @Override
                            public void onError(ANError error) {
                        // A non-zero error code means the server answered with an error, so the
                        // body and detail are logged; a zero code means no response was received
                        // and only the detail is logged; both cases end with the same user alert.
                        if (error.getErrorCode() != 0) {
                            // error returned by the server
                            Log.d("LogoFetch", "onError errorCode : " + error.getErrorCode());
                            Log.d("LogoFetch", "onError errorBody : " + error.getErrorBody());
                            Log.d("LogoFetch", "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            Log.d("LogoFetch", "onError errorDetail : " + error.getErrorDetail());
                        }

                                toastValidationMessage(con, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        });

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the operator list for one service code; index 0 is a placeholder carrying the
     * "operator" label with empty fields, so a spinner's selected index i points at list entry i
     * and real operators start at index 1.
     */
    public ArrayList<OperatorListGeSe> OperatorList(Context con, String ecode, String type, String cyclecode) {
        db = new DatabaseHelper(con);

        Cursor cursor;
        cursor = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, ecode);

        ArrayList<OperatorListGeSe> operatorList = new ArrayList<OperatorListGeSe>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int i = 0;
            do {
                if (i == 0) {
                    OperatorListGeSe operator = new OperatorListGeSe();
                    operator.setOprImage(0);
                    operator.setServiceName(con.getResources().getString(R.string.lbl_operator));
                    operator.setSMSCode("");
                    operator.setOprID("");
                    operator.setServiceId("");
                    operator.setServicetype("");
                    operator.setOprcuscarno("");
                    operatorList.add(operator);
                }

                String OperatorID = cursor.getString(cursor.getColumnIndex("OperatorID"));
                String ServiceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String SMSCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                String ServiceID = cursor.getString(cursor.getColumnIndex("ServiceID"));
                String PLANSLINK = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));
                String OprCusCareNo = cursor.getString(cursor.getColumnIndex("OpeCuCare"));

                OperatorListGeSe operator = new OperatorListGeSe();
                operator.setServiceName(ServiceName);
                operator.setSMSCode(SMSCode);

                operator.setOprID(OperatorID);
                operator.setServiceId(ServiceID);
                operator.setPlansLink(PLANSLINK);
                operator.setOprcuscarno(OprCusCareNo);
                operator.setServicetype(cursor.getString(cursor.getColumnIndex("ServiceType")));

                operatorList.add(operator);
                i++;
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return operatorList;
    }

    /**
     * Uses the db field, so an earlier call must have set it (onCreate does); the result is never
     * empty, because it either starts with a "Select Service" placeholder or holds a single "No
     * Service Available" entry.
     */
    public ArrayList<OperatorListGeSe> OperatorList(String ecode, int useTopUP) {
        Cursor rs = db.getOperatorList(DatabaseHelper.sqtable_OperatorList, ecode, useTopUP);

        ArrayList<OperatorListGeSe> operatorList = new ArrayList<OperatorListGeSe>();
        if (rs != null && rs.getCount() > 0) {
            rs.moveToFirst();
            int i = 0;
            do {
                if (i == 0) {
                    OperatorListGeSe operator = new OperatorListGeSe();
                    operator.setServiceId("");
                    operator.setServiceName("Select Service");
                    operator.setSMSCode("");
                    operatorList.add(operator);
                }

                String ServiceID = rs.getString(rs.getColumnIndex("ServiceID"));
                String ServiceName = rs.getString(rs.getColumnIndex("ServiceName"));
                String SMSCode = rs.getString(rs.getColumnIndex("SMSCode"));


                OperatorListGeSe operator = new OperatorListGeSe();
                operator.setServiceId(ServiceID);
                operator.setServiceName(ServiceName);
                operator.setSMSCode(SMSCode);


                operatorList.add(operator);
                i++;
            } while (rs.moveToNext());
        } else {
            OperatorListGeSe operator = new OperatorListGeSe();
            operator.setServiceId("");
            operator.setServiceName("No Service Available");
            operator.setSMSCode("");
            operatorList.add(operator);
        }
        if (rs != null) {
            rs.close();
        }
        return operatorList;
    }

    /**
     * Reads every saved offline transaction into beans; KeyID is parsed as an int, so a
     * non-numeric key throws NumberFormatException and stops the whole read.
     */
    public ArrayList<OfflenTrnGese> offlinetrn() {
        ArrayList<OfflenTrnGese> offlinTRNList = new ArrayList<OfflenTrnGese>();
        OfflenTrnGese OfflineTrn = new OfflenTrnGese();

        Cursor rs = db.getOfflineTrn(DatabaseHelper.sqtable_OfflinTRN);

        if (rs != null) {
            if (rs.moveToFirst()) {
                do {
                    String ServiceType = rs.getString(rs.getColumnIndex("ServiceType"));
                    String Name = rs.getString(rs.getColumnIndex("Name"));
                    String CustID = rs.getString(rs.getColumnIndex("CustomerID"));
                    String Date = rs.getString(rs.getColumnIndex("Date"));
                    String Amount = rs.getString(rs.getColumnIndex("Amount"));
                    String Opernamelist = rs.getString(rs.getColumnIndex("Opernamelist"));
                    String opsmscode = rs.getString(rs.getColumnIndex("Opesmscode"));
                    String KeyID = rs.getString(rs.getColumnIndex("KeyID"));
                    String setcharges = rs.getString(rs.getColumnIndex("Charge"));
                    String settotamout = rs.getString(rs.getColumnIndex("TotalAmt"));

                    OfflenTrnGese trn = new OfflenTrnGese();
                    trn.setServicetype(ServiceType);
                    trn.setName(Name);
                    trn.setCustid(CustID);
                    trn.setDate(Date);
                    trn.setAmount(Amount);
                    trn.setOpername(Opernamelist);
                    trn.setOprsmscode(opsmscode);
                    trn.setId(Integer.parseInt(KeyID));
                    trn.setCharge(setcharges);
                    trn.setTotalamt(settotamout);
                    offlinTRNList.add(trn);

                } while (rs.moveToNext());
            }
            rs.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }


        return offlinTRNList;
    }

    /**
     * Reads all child users through its own DatabaseHelper on the given context, leaving the db
     * field untouched; GetList() performs the same mapping through the db field.
     */
    public ArrayList<MemebrListGeSe> GetListData(Context con) {
        ArrayList<MemebrListGeSe> memberList = new ArrayList<MemebrListGeSe>();
        DatabaseHelper db = new DatabaseHelper(con);
        Cursor rs = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);


        if (rs != null) {
            if (rs.moveToFirst()) {
                do {
                    String membernm = rs.getString(rs.getColumnIndex("MemberName"));
                    String membercode = rs.getString(rs.getColumnIndex("MemberCode"));
                    String memberid = rs.getString(rs.getColumnIndex("MemberId"));
                    String firmname = rs.getString(rs.getColumnIndex("FirmName"));
                    String mobileno = rs.getString(rs.getColumnIndex("MobileNumber"));
                    String commission = rs.getString(rs.getColumnIndex("Commision"));
                    String balance = rs.getString(rs.getColumnIndex("Balance"));
                    String dmrbal = rs.getString(rs.getColumnIndex("DMRBal"));

                    MemebrListGeSe member = new MemebrListGeSe();
                    member.setMemebrName(membernm);
                    member.setMemberCode(membercode);
                    member.setMemberId(memberid);
                    member.setFirmName(firmname);
                    member.setMobileNo(mobileno);
                    member.setCommision(commission);
                    member.setBalance(balance);
                    member.setDMRBal(dmrbal);
                    memberList.add(member);
                } while (rs.moveToNext());
            }
            rs.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }


        return memberList;
    }

    /**
     * Same column-to-bean mapping as GetListData but reads through the db field, so db must
     * already be set.
     */
    public ArrayList<MemebrListGeSe> GetList() {
        ArrayList<MemebrListGeSe> memberList = new ArrayList<MemebrListGeSe>();
        MemebrListGeSe dbhelper = new MemebrListGeSe();

        Cursor rs = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);


        if (rs != null) {
            if (rs.moveToFirst()) {
                do {
                    String membernm = rs.getString(rs.getColumnIndex("MemberName"));
                    String membercode = rs.getString(rs.getColumnIndex("MemberCode"));
                    String memberid = rs.getString(rs.getColumnIndex("MemberId"));
                    String firmname = rs.getString(rs.getColumnIndex("FirmName"));
                    String mobileno = rs.getString(rs.getColumnIndex("MobileNumber"));
                    String commission = rs.getString(rs.getColumnIndex("Commision"));
                    String balance = rs.getString(rs.getColumnIndex("Balance"));
                    String dmrbal = rs.getString(rs.getColumnIndex("DMRBal"));

                    MemebrListGeSe member = new MemebrListGeSe();
                    member.setMemebrName(membernm);
                    member.setMemberCode(membercode);
                    member.setMemberId(memberid);
                    member.setFirmName(firmname);
                    member.setMobileNo(mobileno);
                    member.setCommision(commission);
                    member.setBalance(balance);
                    member.setDMRBal(dmrbal);
                    memberList.add(member);
                } while (rs.moveToNext());
            }
            rs.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }


        return memberList;
    }

    /**
     * With an empty filter every child user is listed; otherwise getTimeRecordList narrows the
     * rows using memberdmr, and each row becomes a suggestion with firm, mobile, member code and
     * balance.
     */
    public ArrayList<AutocompletetextviewGeSe> GetList(Context con, String memberdmr) {
        db = new DatabaseHelper(con);
        ArrayList<AutocompletetextviewGeSe> list = new ArrayList<AutocompletetextviewGeSe>();

        Cursor data;
        if (memberdmr.isEmpty())
            data = db.getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        else
            data = db.getTimeRecordList(memberdmr, DatabaseHelper.sqtable_ChildUserInfo);

        if (data != null && data.moveToFirst()) {
            do {

                String firmnm = data.getString(data.getColumnIndex("FirmName"));
                String membermob = data.getString(data.getColumnIndex("MobileNumber"));
                String membercode = data.getString(data.getColumnIndex("MemberCode"));
                String bal = data.getString(data.getColumnIndex("Balance"));


                AutocompletetextviewGeSe suggestion = new AutocompletetextviewGeSe();
                suggestion.setAfirm(firmnm);
                suggestion.setAmob(membermob);
                suggestion.setAmcode(membercode);
                suggestion.setBal(bal);
                list.add(suggestion);

            } while (data.moveToNext());
        }

        if (data != null) {
            data.close();
        }

        return list;
    }

    /**
     * Reads the rows of the given table that belong to the logged-in mobile number; the caller
     * names the id and name columns, so one method serves any table with that shape.
     */
    public ArrayList<PatternGroupGeSe> GetGroupList(Context con, String tblname, String id, String name) {
        ArrayList<PatternGroupGeSe> groups = new ArrayList<PatternGroupGeSe>();
        db = new DatabaseHelper(con);


        Cursor rs = db.getParticularRecord(tblname, "MobileNumber", ResponseString.getMobno());
        if (rs != null) {
            if (rs.moveToFirst()) {
                do {
                    String GroupId = rs.getString(rs.getColumnIndex(id));
                    String GroupName = rs.getString(rs.getColumnIndex(name));

                    PatternGroupGeSe group = new PatternGroupGeSe();
                    group.setGroupId(GroupId);
                    group.setGroupName(GroupName);
                    groups.add(group);
                } while (rs.moveToNext());
            }
        }

        return groups;
    }

    /**
     * Same lookup as GetGroupList but fills the pattern fields of each bean.
     */
    public ArrayList<PatternGroupGeSe> GetPatternList(Context con, String tblname, String id, String name) {
        ArrayList<PatternGroupGeSe> patterns = new ArrayList<PatternGroupGeSe>();
        db = new DatabaseHelper(con);


        Cursor rs = db.getParticularRecord(tblname, "MobileNumber", ResponseString.getMobno());
        if (rs != null) {
            if (rs.moveToFirst()) {
                do {

                    String PatternId = rs.getString(rs.getColumnIndex(id));
                    String PatternName = rs.getString(rs.getColumnIndex(name));

                    PatternGroupGeSe pattern = new PatternGroupGeSe();
                    pattern.setPatternId(PatternId);
                    pattern.setPatternName(PatternName);
                    patterns.add(pattern);
                } while (rs.moveToNext());
            }
        }

        return patterns;
    }


    /**
     * Reads the picked contact's number and joins all of its digit runs, then keeps the last 10
     * digits; for example "12 345-678 9012" gives "123456789012" and then "3456789012", while a
     * number of 10 digits or fewer is returned whole.
     */
    public String getContactData(Intent data) {

        Uri result = data.getData();

        String number = "";
        String digits = "";
        Pattern p = Pattern.compile("\\d+");

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
        };

        Cursor c = getContentResolver().query(result, projection, null, null, null);

        c.moveToFirst();

        int nameColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int numberColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        String name = c.getString(nameColumn);
        number = c.getString(numberColumn);

        if (number != null) {

            Matcher m = p.matcher(number);

            while (m.find()) {
                digits = digits + m.group(0);
            }

        }

        // keep only the last 10 digits
        if (digits.length() > 10) {
            digits = digits.substring(digits.length() - 10, digits.length());
        }

        c.close();

        return digits;

    }

    /**
     * Only the "validatebothFromToDate" mode checks anything; any other mode returns true. The
     * month is written straight into the MM field, so a value of 3 parses as March; the range
     * fails when the from date is after the to date or when either date is later than now.
     */
    public boolean validateDate(Context codeactivity, int mMonth, int mYear, int mDay, int mMonth1, int mYear1, int mDay1, String from) {
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);

            Calendar curDate = Calendar.getInstance();

            Calendar fromDate = Calendar.getInstance();
            Calendar toDate = Calendar.getInstance();

            if ("validatebothFromToDate".equals(from)) {

                fromDate.setTime(dateFormat.parse(df.format(mDay) + "/" + df.format(Integer.parseInt(df.format(mMonth))) + "/" + mYear));

                toDate.setTime(dateFormat.parse(df.format(mDay1) + "/" + df.format((Integer.parseInt(df.format(mMonth1)))) + "/" + mYear1));

            }


            if ("validatebothFromToDate".equals(from)) {

                if (fromDate.after(toDate) || toDate.before(fromDate)) {

                    BasePage.toastValidationMessage(codeactivity,"Please enter proper date", R.drawable.error);
                    return false;
                } else {

                    // curDate keeps the current time of day while the parsed dates sit at
                    // midnight, so today's date is never after curDate and passes.
                    if (fromDate.after(curDate) || toDate.after(curDate)) {

                        BasePage.toastValidationMessage(codeactivity,"Please enter proper date", R.drawable.error);
                        return false;
                    }

                }

            }

        } catch (Exception ex) {
            // Any exception while building or parsing the dates is logged and the method still
            // returns true.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        return true;
    }

    /**
     * Checks in a fixed order and records the first failure in ErrorSMSPin: empty input, a length
     * other than 4, then a mismatch with the session's SMS password; for example "123" fails on
     * length before it is compared.
     */
    public boolean checkSMSPin(Context con, String smsPin) {
        String netSMSPin = ResponseString.getSmspwd();
        if (smsPin.isEmpty()) {
            ErrorSMSPin = con.getResources().getString(R.string.plsentersmspin);
            return false;
        } else if (smsPin.length() != 4) {
            ErrorSMSPin = con.getResources().getString(R.string.plsdigitsmspin);
            return false;
        } else if (!smsPin.equals(netSMSPin)) {
            ErrorSMSPin = con.getResources().getString(R.string.pinentercorrect);
            return false;
        }
        return true;
    }

    /**
     * Local-broadcast counterpart of registerBroadCast; screens pair the two with the keys used in
     * this class such as "drawer_menu" and "home_bal_update".
     */
    public static void unregisterBroadCast(Context con, BroadcastReceiver myBR) {
        LocalBroadcastManager.getInstance(con).unregisterReceiver(myBR);
    }

    /**
     * Registers the receiver with the in-process LocalBroadcastManager for one action string, so
     * broadcasts sent by this class reach it without leaving the app.
     */
    public static void registerBroadCast(Context con, BroadcastReceiver myBR, String key) {
        LocalBroadcastManager.getInstance(con).registerReceiver(myBR, new IntentFilter(key));
    }

    /**
     * Fetches the last recharge entries and, on STCODE "0", shows a non-cancelable last-recharge
     * dialog through the activity's fragment manager, so the context must be an Activity; errors
     * thrown while starting are logged and rethrown as RuntimeException.
     */
    public void lastRechargeStatus(final Context con) {
        try {
            if (isInternetConnected(con)) {
                new AsynctaskLastRecharge(con, new LastRechargeCallback() {
                    @Override
                    public void run(ArrayList<LastRechargeGeSe> value) {
                        if (ResponseString.getStcode().equals("0")) {
                            FragmentManager fm = ((Activity) con).getFragmentManager();
                            CustomDialogLastRecharge dialog = new CustomDialogLastRecharge();
                            dialog.setCancelable(false);
                            dialog.show(fm, "dialog");
                        } else {
                            BasePage.toastValidationMessage(con, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
            } else {
                BasePage.toastValidationMessage(con, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            throw new RuntimeException();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Compresses the bitmap with the given format and quality and encodes the bytes with
     * Base64.DEFAULT, which inserts line breaks into the output.
     */
    public static String bitmapToBase64(Bitmap bm, Bitmap.CompressFormat cf, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bm.compress(cf, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Reverse of bitmapToBase64; BitmapFactory returns null when the decoded bytes are not an
     * image, and Base64.decode throws IllegalArgumentException for malformed input.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and Base64-encodes it; a missing, unreadable
     * or forbidden file is logged and gives an empty string.
     */
    public String convertPDFtoBase64(String filePath) {
        try (InputStream inputStream = new FileInputStream(filePath)) {
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            bytes = output.toByteArray();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (SecurityException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return "";

    }

    /**
     * For content URIs the DATA column of the first row is used; when that yields nothing, or the
     * scheme is not content, the URI's own path is returned.
     */
    public String getPath(Uri uri, final Context context) {

        String filePath = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        filePath = cursor.getString(columnIndex);
                    }
                } catch (Exception ex) {
                    BasePage.toastValidationMessage(context, getResources().getString(R.string.error_occured), R.drawable.error);
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        if (filePath == null) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Prefers the provider's display name; otherwise the text after the last "/" of the URI path
     * is used, so "/storage/docs/bill.pdf" gives "bill.pdf".
     */
    public String getFileName(Uri uri, final Context context) {

        String fileName = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (fileName == null) {
            fileName = uri.getPath();
            int cut = fileName.lastIndexOf('/');
            if (cut != -1) {
                fileName = fileName.substring(cut + 1);
            }
        }
        return fileName;
    }


    /**
     * Decodes the Base64 image and writes it under a folder named after the app in the storage
     * root from GetExternalStorage; an existing file of the same name is deleted first so the new
     * image replaces it.
     */
    public File saveToFileAndUri(String base64Image, String fileName, String extension) throws Exception {

        File ExternalStorage = GetExternalStorage();

        Bitmap bm = decodeBase64(base64Image);

        File dir = new File(ExternalStorage.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if ((!dir.exists() && !dir.mkdirs())) {
            dir.mkdirs();
        }

        File imageFile = new File(ExternalStorage.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + fileName);

        if (imageFile.exists()) {
            imageFile.delete(); // for rewriting
        }

        String path = dir.getAbsolutePath() + "/" + fileName;
        FileOutputStream out = new FileOutputStream(path);

        // JPEG and PNG are written at quality 90, and PNG, being lossless, ignores the quality;
        // for any other extension the file is created but nothing is written into it.
        if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg")) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

        } else if (extension.equalsIgnoreCase(".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);

        }

        out.flush();
        out.close();


        return imageFile;


    }

    /**
     * True only when shared external storage is mounted read-write; GetExternalStorage falls back
     * to the data directory otherwise.
     */
    public boolean checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * A null address fails; otherwise the whole text must match the platform's email pattern.
     */
    public static boolean isValidEmail(final CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows a single-choice list with nothing preselected; the tapped index is handed to the
     * context, which must implement MTCallbackint or the cast fails at click time.
     */
    public static void sourceSelection(final Context con, CharSequence[] sourceList) {

        AlertDialog.Builder dialogSrc = new AlertDialog.Builder(con);
        dialogSrc.setSingleChoiceItems(sourceList, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((MTCallbackint) con).callMethod(which);
            }
        });
        dialogSrc.create().show();
    }

    /**
     * A null context or permission array counts as granted; otherwise every listed permission must
     * be granted, and the first missing one returns false.
     */
    public static boolean hasPermissions(final Context con, String... permissions) {
        if (con != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(con, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Downloads the state list only when the local state table is empty, so a filled table skips
     * the network entirely; on success the table is cleared and refilled from the response.
     */
    public void GetStateList(final Context con) {

        try {

            db = new DatabaseHelper(con);
            Cursor cursor = db.getRecordList(DatabaseHelper.sqtable_StateInfo);
            if (cursor != null) {

                if (cursor.getCount() <= 0) {
                    String req = sRequestClass.getProof("GSTL");
                    String envelope = soapRequestdata(req, "GetStateList");

                    String URL = CommonSettingGeSe.getURL() + "service.asmx";

                    StringRequest stringReq = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    if (response != null && !response.isEmpty()) {
                                        try {
                                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d("jsonObject  group2", "" + json);

                                            JSONObject obj = json.getJSONObject("MRRESP");

                                            String stcode = obj.getString("STCODE");
                                            ResponseString.setStcode(stcode);
                                            Object objectStmsg = obj.get("STMSG");

                                            if (stcode.equals("0")) {

                                                ArrayList<StateData> StateList = new ArrayList<StateData>();

                                                // The table is cleared only after STCODE "0", so a
                                                // failed response leaves the existing states in
                                                // place.
                                                db.deleteData(DatabaseHelper.sqtable_StateInfo);

                                                // STMSG is an array for several states, an object for a single one
                                                if (objectStmsg instanceof JSONArray) {
                                                    JSONArray stateArray = obj.getJSONArray("STMSG");

                                                    for (int i = 0; stateArray.length() > i; i++) {
                                                        JSONObject row = stateArray.getJSONObject(i);
                                                        StateData data = new StateData();
                                                        data.setStateID(row.getInt("STID"));
                                                        data.setStateName(row.getString("STNM"));
                                                        StateList.add(data);
                                                    }
                                                } else if (objectStmsg instanceof JSONObject) {
                                                    JSONObject row = obj.getJSONObject("STMSG");
                                                    StateData data = new StateData();
                                                    data.setStateID(row.getInt("STID"));
                                                    data.setStateName(row.getString("STNM"));
                                                    StateList.add(data);
                                                }

                                                db.saveState(DatabaseHelper.sqtable_StateInfo, StateList);

                                                // The "561" prefix tags the messages from this
                                                // request so the user-visible text shows which call
                                                // produced them.
                                                Toast.makeText(con, "561" + "State Updated Successfully", Toast.LENGTH_LONG).show();

                                            } else {
                                                ResponseString.setStmsg(obj.getString("STMSG"));
                                                Toast.makeText(con, "561 " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception exp) {
                                            exp.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("561", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            Toast.makeText(con, "561 " + ErrorChecking(con, "561", error), Toast.LENGTH_LONG).show();

                        }
                    }) {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            return envelope.getBytes();
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }
                    };
                    stringReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
                    AppController.getInstance().addToRequestQueue(stringReq, "StateList_Req");

                }
                // The cursor is closed right after the request is queued; the response handler
                // works with the db field, not with this cursor.
                cursor.close();
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Reads states from the given table, taking the id from the MemberId column and the name from
     * STATE_NAME; an empty or missing table gives an empty list.
     */
    public ArrayList<StateData> GetStateList(Context con, String tableName) {
        ArrayList<StateData> stateList = new ArrayList<StateData>();

        db = new DatabaseHelper(con);

        Cursor rs = db.getRecordList(tableName);


        if (rs != null && rs.moveToFirst()) {
            do {
                int stateId = rs.getInt(rs.getColumnIndex("MemberId"));
                String StateName = rs.getString(rs.getColumnIndex("STATE_NAME"));

                StateData data = new StateData();
                data.setStateID(stateId);
                data.setStateName(StateName);

                stateList.add(data);
            } while (rs.moveToNext());
        }

        if (rs != null) {
            rs.close();
        }

        return stateList;
    }

    /**
     * Asks the provider for one fresh fix and keeps it as getlocation keeps a last known one, for
     * a device that holds the location permissions but has no cached fix.
     */
    @SuppressLint("MissingPermission")
    public static void getCurrentLocation(Context con, LocationManager locationManager, String provider) {
        // Asks the provider for one fix with no cancellation signal and delivers it on the main
        // thread; a null fix leaves the stored coordinates unchanged, and latitude, longitude and
        // accuracy are stored as strings.
        LocationManagerCompat.getCurrentLocation(locationManager, provider, null, ContextCompat.getMainExecutor(con), new Consumer<Location>() {
            @Override
            public void accept(Location fix) {
                if (fix != null) {
                    ResponseString.setLattitude(fix.getLatitude() + "");
                    ResponseString.setLongitude(fix.getLongitude() + "");
                    ResponseString.setAccurncy(fix.getAccuracy() + "");
                }
            }
        });
    }

    /**
     * Opens the URI through the content resolver and decodes it; an IOException or content that is
     * not an image gives null.
     */
    public static Bitmap URItoBitmap(Context con,Uri pdfUri) {
        Bitmap bmp = null;

        try (InputStream imageStream = con.getContentResolver().openInputStream(pdfUri)) {
            bmp = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Prints a payment receipt: a progress dialog appears, an off-screen WebView loads the receipt
     * HTML, and when the page finishes the print job is created, the dialog is closed and the
     * WebView reference is released.
     */
    public void doWebViewPrint(final Context c, String txnId, String txnDate, String service, String mobile, String status, String amt) {

        // Create a WebView object specifically for printing
        BasePage.showProgressDialog(c);
        WebView webView = new WebView(c);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                createWebPrintJob(c, view);
                BasePage.closeProgressDialog();
                mWebView = null;
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The receipt time is read in a fixed time zone, independent of the device setting, and
        // written without zero padding, so 9 h 7 min 4 s appears as "9:7:4" and the fifth day of
        // March as "5/3/" plus the year.
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        calendar.setTimeZone(tz);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        String todatDate = String.valueOf(day) + '/' + String.valueOf(month) + '/'
                + String.valueOf(year);
        String currentTime = hours + ":" + mins + ":" + sec;
        // The footer shows the firm name from the session, a line break, and the print time.
        String strFooterText = ResponseString.getFirm() + "<br/> at " + todatDate + "   " + currentTime;

        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title>" +
                "<style type=\"text/css\" media=\"print\">\n        @page {\n            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n        }\n\n" +
                "        html {\n            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n        }\n    </style>\n" +
                "    <style type=\"text/css\">\n        .auto-style2 {\n            text-align: justify;\n" +
                "        }\n\n        .auto-style4 {\n            text-align: right;\n" +
                "            height: 2px;\n            margin-top: 0px;\n        }\n\n" +
                "        tr {\n            border-bottom: 1px solid black;\n            border-collapse: collapse;\n" +
                "        }\n\n        \u200b.newStyle1 {\n            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n\n        .newStyle2 {\n            border-collapse: collapse;\n        }\n" +
                "    </style>\n</head>\n<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" " +
                "style=\"width:100px; height:34px;\" />\n            </td>\n        </tr>\n" +
                "        <tr style=\"border: none;\">\n            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\">" +

                "</h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +

                "                </div>\n            </td>\n        </tr>\n        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +

                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + txnId +

                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + txnDate +

                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + service +

                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + mobile +

                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + status +

                "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + amt +

                "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n            </td>\n        </tr>\n        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> " + strFooterText + "</font>\n" +
                "            </td>\n        </tr>\n    </table>\n</body>\n</html>";

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;

        // Loads the HTML without a base URL; printing starts from onPageFinished, not here,
        // because the page must finish loading before it can be turned into a print document.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);


    }

    /**
     * Hands the WebView's print adapter to the system print service with default attributes, which
     * opens the system print dialog for a job named "Document".
     */
    private void createWebPrintJob(Context context, WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");

        // Create a print job with name and adapter instance
        String jobName = "Document";
        printManager.print(
                jobName,
                printAdapter,
                new PrintAttributes.Builder().build()
        );

    }

    /**
     * Uses the public DCIM folder when external storage is mounted and the system data directory
     * otherwise; saveToFileAndUri adds the app-named folder below whichever root is returned.
     */
    public File GetExternalStorage() {
        if (checkExternalStorage()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        return Environment.getDataDirectory();
    }

    /**
     * Holds the printing WebView from the time its load starts until onPageFinished clears it.
     */
    private WebView mWebView;

    /**
     * Callback for the reporting logo download, given the list position whose logo has just been
     * written to disk.
     */
    public interface OnImageFetch {
        void onFetch(int position);
    }

}

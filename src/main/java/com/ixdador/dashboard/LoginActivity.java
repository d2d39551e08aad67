/*
 * Signs a member in and opens the home page. The button handler checks the mobile number, the
 * password and connectivity, stores the credentials in ResponseString and calls
 * loginWebServiceCall, which posts a SOAP MemberLogin envelope on the Volley queue. The success
 * and the error listener both fill STCODE and STMSG in ResponseString before calling onLogin, so
 * onLogin decides from that shared static state plus the member object it is handed. On success
 * onLogin copies the member fields into ResponseString, raises the BaseActivity reload flags and
 * replaces this screen with HomePage.
 */
package com.ixdador.dashboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ixdador.CrashingReport.ExceptionHandler;
import com.ixdador.R;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/**
 * Launcher screen: mobile number and password, the MemberLogin request, the member's data into
 * ResponseString, then HomePage. It is not a BasePage screen, because the drawer of those needs a
 * logged-in member.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Bound in onCreate and read only inside the click handler.
     */
    EditText etMobile, etPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginactivity);
        // The instanceof check keeps a handler that an earlier launch of this screen installed,
        // instead of putting a new one in its place each time the screen is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        // Every request URL, dialog title and the database are taken from these, so they are set
        // before anything else runs.
        CommonSettingGeSe.setURL(BaseActivity.MAINURL);
        CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
        CommonSettingGeSe.setAppIcon(com.norvalia.R.drawable.icon);
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        try {
            // A missing package only gets logged; login still goes ahead.
            CommonSettingGeSe.setVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
        }

        etMobile = findViewById(R.id.login_mobile);
        etPassword = findViewById(R.id.login_password);
        btnLogin = findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mobile number is trimmed, so spaces typed in a password are sent as
                // they are.
                String mobile = etMobile.getText().toString().trim();
                String password = etPassword.getText().toString();
                // The checks run in order and the first failing one shows its toast and stops, so
                // no request is made until all three pass.
                if (mobile.isEmpty()) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.plsentermobileno), com.norvalia.R.drawable.error);
                } else if (password.isEmpty()) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenterpassword), com.norvalia.R.drawable.error);
                } else if (!BasePage.isInternetConnected(LoginActivity.this)) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(com.norvalia.R.string.checkinternet), com.norvalia.R.drawable.error);
                } else {
                    // The SOAP header of every later request carries these two.
                    ResponseString.setLoginId(mobile);
                    ResponseString.setLoginPassword(password);
                    // The mobile number is also kept as Mobno, which report requests such as
                    // ReportDateInput's put in MOBILENO.
                    ResponseString.setMobno(mobile);
                    loginWebServiceCall(mobile, password);
                }
            }
        });
    }

    /**
     * Posts MemberLogin the way the network tasks post theirs; onLogin runs on the main thread
     * with STCODE/STMSG set, also after a network error.
     */
    private void loginWebServiceCall(String mobile, String password) {
        // Built once and held in a final local so the anonymous request's getBody can return it on
        // each send, retries included.
        final String envelope = new BasePage().soapRequestdata(sRequestClass.getLogin(mobile, password), "MemberLogin");
        // Closed again on every path: by both listeners and by onPause.
        BasePage.showProgressDialog(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject member = null;
                        try {
                            // The JSON is cut from the first "{" to the last "}", so a SOAP body
                            // wrapping {"MRRESP":{...}} yields just that object; with no brace in
                            // the reply, substring throws and the catch below turns it into a
                            // failure.
                            JSONObject mrresp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            ResponseString.setStcode(mrresp.getString("STCODE"));
                            // STMSG is an object (the member) on success and a string (the
                            // message) otherwise; in the string case member stays null and onLogin
                            // shows the message.
                            Object objectType = mrresp.get("STMSG");
                            if (objectType instanceof JSONObject) {
                                member = (JSONObject) objectType;
                            } else {
                                ResponseString.setStmsg(mrresp.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            Log.d("MemberLogin", response);
                            Crashlytics.logException(e);
                            // Overrides any STCODE already stored above: if STCODE "0" was read
                            // but STMSG is missing, the stored code becomes "1" and onLogin
                            // refuses.
                            ResponseString.setStcode("1");
                            ResponseString.setStmsg(getResources().getString(com.norvalia.R.string.error_occured));
                        }
                        // Closed before onLogin, which may start HomePage and finish this screen.
                        BasePage.closeProgressDialog();
                        onLogin(member);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                BasePage.closeProgressDialog();
                ResponseString.setStcode("1");
                // The message ErrorChecking returns for this Volley error becomes STMSG, which
                // onLogin then shows.
                ResponseString.setStmsg(new BasePage().ErrorChecking(LoginActivity.this, "MemberLogin", error));
                // A null member makes onLogin take the failure branch.
                onLogin(null);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // String.getBytes() encodes with the platform default charset.
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // Only the timeout is set here; the retry count and backoff multiplier are Volley's
        // defaults.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared AppController queue under the tag "Login_Req".
        AppController.getInstance().addToRequestQueue(strReq, "Login_Req");
    }

    /**
     * STCODE "0" with the member object: every key of the reply into ResponseString, then
     * HomePage. Anything else shows the server's message.
     */
    private void onLogin(JSONObject member) {
        // Both are needed: STCODE "0" with a string STMSG still leaves member null and is refused.
        if (!ResponseString.getStcode().equals("0") || member == null) {
            BasePage.toastValidationMessage(this, ResponseString.getStmsg(), com.norvalia.R.drawable.error);
            return;
        }
        try {
            // Each getString or getInt throws when its key is missing, so one absent key jumps to
            // the catch with the fields read before it already stored, and HomePage is not opened.
            ResponseString.setSmspwd(member.getString("SMSPWD"));
            ResponseString.setFirm(member.getString("FIRM"));
            ResponseString.setBal(member.getString("BALANCE"));
            ResponseString.setCommision(member.getString("DISCOUNT"));
            ResponseString.setOutstanding(member.getString("OS"));
            ResponseString.setMemberType(member.getString("MEMTYPE"));
            ResponseString.setRTLevel(member.getString("RTLEVEL"));
            // RIGHTS is a comma-separated list, for example "1,4,7" becomes the array
            // ["1","4","7"].
            ResponseString.setRights(member.getString("RIGHTS").split(","));
            ResponseString.setVersion(member.getString("VER"));
            ResponseString.setMVersion(member.getString("MVER"));
            ResponseString.setPath(member.getString("PATH"));
            ResponseString.setNotifyKey(member.getString("NOTIFYKEY"));
            ResponseString.setChatTitle(member.getString("CHATNO"));
            // Only the exact string "1" turns CTC on; any other value, "true" included, turns it
            // off.
            ResponseString.setCTCStatus(member.getString("CTC").equals("1"));
            // org.json's getInt also accepts a numeric string, so "5" and 5 both give 5.
            ResponseString.setDMR(member.getInt("DMR"));
            ResponseString.setStateID(member.getInt("STID"));
            ResponseString.setFirmCity(member.getString("CITY"));
            ResponseString.setFirmEmail(member.getString("EMAIL"));
            ResponseString.setPincode(member.getString("PINCODE"));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // The member stays on the login screen and can try again.
            BasePage.toastValidationMessage(this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
            return;
        }
        // A new session: HomePage loads the news and lists again once for this member.
        BaseActivity.required = true;
        BaseActivity.required1 = true;
        // Finishing after the start takes the login screen off the stack, so Back from HomePage
        // does not return here.
        Intent intent = new Intent(this, HomePage.class);
        startActivity(intent);
        overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog if the screen leaves the foreground while the request is still
        // running.
        BasePage.closeProgressDialog();
    }
}

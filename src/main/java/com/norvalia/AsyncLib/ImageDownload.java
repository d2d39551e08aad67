/*
 * Fetches a transaction receipt from the SOAP endpoint and then shows it, saves it to storage, or
 * both, handing the saved file to the callback. onPreExecute records the method name, shows the
 * progress dialog and calls doInBackground, which builds the request, wraps it in an envelope and
 * queues a Volley POST. The response listener parses the JSON status, decodes the Base64 payload
 * by file type, then closes the dialog and calls replyBack.run. When storage permission is
 * missing, the save is deferred: requestStorage launches a permission request whose answer reaches
 * onRequestPermissionsResult, which saves and calls replyBack again. methodName, Trnid, fileName
 * and fileType are static, so every instance sees the values set by the latest call.
 */
package com.norvalia.AsyncLib;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.fileCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through its constructor with a caller activity; the permission results for request codes 1
 * and 2 come back through that activity's result registry and finish the save in
 * onRequestPermissionsResult.
 */
public class ImageDownload extends AppCompatActivity {

    private Context context;
    BasePage baseP;
    JSONObject object;
    fileCallback replyBack;
    public static String methodName;
    JSONObject jsonObject;

    /**
     * Static but assigned through the constructor, so a newer instance replaces the ID used by any
     * earlier one still running.
     */
    public static String Trnid;
    public String envelope;
    /**
     * Holds the raw response text, markup included, until the JSON part is cut out of it.
     */
    public static String resString = "";
    public static String resStr;
    public static String stcode;

    private String base64String;
    public static String fileName;
    public static String fileType;

    final String TAG = "252";
    /**
     * Stays null unless a save in this instance succeeds; replyBack receives whatever it holds at
     * that moment.
     */
    File finalFile = null;

    public ImageDownload(Context context,fileCallback replyBack,String TrnId) {
        this.context = context;
        this.replyBack = replyBack;
        this.Trnid = TrnId;
    }

    public void onPreExecute(String Method) {

        // Must be set before doInBackground, whose switch reads it to choose the receipt request.
        this.methodName = Method;
        baseP = new BasePage();

        // The dialog opened here is closed on each path that ends the request: success, JSON or
        // other failure in the listener, or a Volley error.
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {

        // Only these two method names build a new request string; any other name leaves resStr as
        // a previous call set it, or null if none has.
        switch (methodName) {
            case "GetTopupRequestReceipt":
                resStr = sRequestClass.getReceipt("GTRR", Trnid);
                break;
            case "GetOfflineTransactionReceipt":
                resStr = sRequestClass.getReceipt("OFFTRNREC", Trnid);
                break;
        }
        // The envelope is kept in a field because getBody reads it later, when Volley actually
        // sends.
        envelope = baseP.soapRequestdata(resStr, methodName);
        try {

            final String url = CommonSettingGeSe.getURL() + "service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {

                            Log.d(TAG, response);
                            // Removes any other queued requests under the same tag, which this
                            // request also uses when it is added below.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                            resString = response;

                            if (null != resString && !resString.isEmpty()) {
                                try {
                                    // Keeps the text from the first "{" through the last "}", so a
                                    // reply such as <x>{"MRRESP":{}}</x> yields {"MRRESP":{}}. A
                                    // reply without braces makes substring throw, which the
                                    // generic catch below handles.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");

                                    // This local shadows the static stcode field, which therefore
                                    // never changes here.
                                    String stcode = object.getString("STCODE");
                                    ResponseString.setStcode(stcode);

                                    if (stcode.equals("0")) {

                                        JSONObject stMSG = object.getJSONObject("STMSG");
                                        // getName drops any directory part the server sends, so
                                        // "docs/r1.pdf" becomes "r1.pdf".
                                        fileName = new File(stMSG.getString("FN")).getName();
                                        fileType = stMSG.getString("FT");
                                        base64String = stMSG.getString("FI");

                                        // Types are compared with their leading dot, ignoring
                                        // case. Any other type saves nothing, but the dialog is
                                        // still closed and the callback still runs.
                                        if(fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".png")){
                                            try {
                                                // On API 33 and later, the image is only shown and
                                                // never saved, so finalFile keeps its current value.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                    View_image(base64String);
                                                } else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                    // Deferred save: the code below still closes the
                                                    // dialog and calls replyBack now, and the permission
                                                    // result calls it again after saving.
                                                    requestStorage(1);
                                                } else {
                                                    finalFile = baseP.saveToFileAndUri(base64String, fileName + fileType, fileType);
                                                    View_image(base64String);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Crashlytics.logException(ex);
                                                BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                            }

                                        }else if(fileType.equalsIgnoreCase(".pdf")){
                                            // On API 33 and later, the PDF is saved without a
                                            // storage permission check.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                try {
                                                    finalFile = savePDF(base64String);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Crashlytics.logException(e);
                                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                                }
                                            }else{

                                                try {
                                                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                        requestStorage(2);
                                                    } else {
                                                        finalFile = savePDF(base64String);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Crashlytics.logException(e);
                                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                                }
                                            }
                                        }

                                    } else {
                                        // For a nonzero code, STMSG is read as a plain string
                                        // rather than the object used on success.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    BasePage.closeProgressDialog();
                                    replyBack.run(finalFile);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();

                    // ErrorChecking turns the Volley error into the message shown in the toast.
                    String msg = baseP.ErrorChecking(context, TAG, error);
                    BasePage.toastValidationMessage(context, msg, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads this instance's envelope when Volley sends, including on retry.
                    // getBytes uses the platform default charset, UTF-8 on Android.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry with the same timeout, since the backoff multiplier is 1.0.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq,
                    "TrnStatus_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }



    /**
     * Writes the decoded PDF into a folder named after the app under external storage, replacing
     * any file with the same name. Decoding or writing failures propagate to the caller's catch.
     */
    private File savePDF(String base64pdfData)throws Exception {
        long currentTime = System.currentTimeMillis();


        byte[] data = null;
        // A null input leaves data null, so write fails and the exception reaches the caller.
        if (base64pdfData != null) {
            data = Base64.decode(base64pdfData, Base64.DEFAULT);
        }

        File root = baseP.GetExternalStorage();

        File directory = new File(root.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if (!directory.exists()) {
            // A failed mkdirs is tried once more. Whether the directory exists is not checked
            // again before writing.
            if (!directory.mkdirs()) {
                directory.mkdirs();
            }
        }

        File pdfFile = new File(root.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + fileName);

        // Throws if the resolved name lands outside the app folder, for example through "..", so
        // nothing is written elsewhere.
        if (!pdfFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }

        // The old file is deleted first so the new bytes replace it.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }


        // Builds the same path as pdfFile. The returned File therefore points at the bytes written
        // here, and the try block closes the stream.
        String strPDFDocPath = directory.getAbsolutePath() + "/" + fileName;
        try (FileOutputStream outputStream = new FileOutputStream(strPDFDocPath)) {
            outputStream.write(data);
            outputStream.flush();
        }
        return pdfFile;
    }

    // Asks for storage through the caller's result registry, which hands the answer to this object
    private void requestStorage(final int requestCode) {
        ((ComponentActivity) context).getActivityResultRegistry().register(TAG + requestCode,
                new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean granted) {
                        // Adapts the Boolean result to the array form, so the switch below handles
                        // both request codes.
                        onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                    }
                }).launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Request code 1 saves an image, request code 2 saves a PDF
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Guards against an empty result array before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Uses the payload and name kept in fields by the response listener, so it
                        // relies on that listener having run first in this instance.
                        finalFile = baseP.saveToFileAndUri(base64String, fileName + fileType, fileType);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);

                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    BasePage.toastValidationMessage(context, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        finalFile = savePDF(base64String);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);

                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    BasePage.toastValidationMessage(context, "Permission Compulsary for PDF Save", R.drawable.error);
                }
                break;
        }

    }

    /**
     * Decodes the Base64 image through BasePage into a bitmap and shows it in a title-less dialog
     * that can be dismissed with back or an outside touch.
     */
    void View_image(String base64){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_view_layout);
        dialog.setCancelable(true);
        ImageView ivImage = dialog.findViewById(R.id.imageview);
        ivImage.setImageBitmap(BasePage.decodeBase64(base64));
        dialog.show();
    }


}

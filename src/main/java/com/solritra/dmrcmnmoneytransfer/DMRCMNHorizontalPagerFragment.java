/*
 * Home page for money transfer. It checks the sender mobile, saves it in DMRCMNBSessionManager and
 * asks the portal for the verify charge. On success it stores the charge and opens
 * DMRCMNAddRecipient for a result. Recipients returned as "Beneficiary" are merged into
 * RecpArrayList by recipient id. showRecipients then rebuilds the text rows that back the ListView
 * adapter. The session must hold the sender and the charge before the add screen starts, because
 * that screen reads both from there.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Money-transfer home page (one page). The sender mobile and its verify charge are kept in
 * DMRCMNBSessionManager, where DMRCMNAddRecipient reads them; "Add Recipient" opens that screen
 * for a result, and the recipients it returns as "Beneficiary" are listed here.
 */
public class DMRCMNHorizontalPagerFragment extends Fragment {
    /**
     * Request code that lets onActivityResult tell the add screen's result apart from other
     * results.
     */
    private static final int ADD_RECIPIENT = 101;

    EditText editSenderMobNo;
    Button btnAddRecipient;
    ListView recipientList;
    TextView txtNoRecipient;
    DMRCMNBSessionManager session;
    /**
     * The recipient beans; recipientRows holds their display strings, rebuilt from this list by
     * showRecipients.
     */
    ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();
    /**
     * The adapter keeps a reference to this list, so it is cleared and refilled in place, never
     * replaced.
     */
    ArrayList<String> recipientRows = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dmrcmn_horizontal_pager_fragment, container, false);

        editSenderMobNo = v.findViewById(R.id.sender_mobno);
        btnAddRecipient = v.findViewById(R.id.btn_add_recipient);
        recipientList = v.findViewById(R.id.recipient_list);
        txtNoRecipient = v.findViewById(R.id.txt_no_recipient);

        session = new DMRCMNBSessionManager(getActivity());
        // Prefills the last saved sender, or an empty field on first use.
        editSenderMobNo.setText(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, ""));

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, recipientRows);
        recipientList.setAdapter(adapter);
        // txtNoRecipient shows while the adapter is empty, for example after a sender change
        // clears the list.
        recipientList.setEmptyView(txtNoRecipient);

        btnAddRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String senderMobNo = editSenderMobNo.getText().toString().trim();
                // Only the length after trim is checked. Any 10 characters pass; 9 or 11 show the
                // error and return focus to the field.
                if (senderMobNo.length() != 10) {
                    BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.dmr_plsentersendermob), com.norvalia.R.drawable.error);
                    editSenderMobNo.requestFocus();
                    return;
                }
                // The listed recipients belong to the previous sender.
                if (!senderMobNo.equals(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, ""))) {
                    RecpArrayList.clear();
                    showRecipients();
                }
                // Saved before the request so DMRCMNAddRecipient finds this sender in the session
                // when it opens.
                session.setSenderMobNo(senderMobNo);
                getVerifyCharge(senderMobNo);
            }
        });

        return v;
    }

    /**
     * Asks the portal for the sender's account-verification charge and keeps it in the session,
     * where DMRCMNAddRecipient shows it; the add screen opens once the charge is known.
     */
    private void getVerifyCharge(String senderMobNo) {
        BasePage.showProgressDialog(getActivity());
        // CM carries the sender's mobile; MOBILENO and SMSPWD come from ResponseString.
        String data = "<MRREQ><REQTYPE>DMRGVC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd() + "</SMSPWD><CM>" + senderMobNo + "</CM><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(new BasePage().soapRequestdata(data, "DMRCMN_GetVerifyCharge").getBytes())
                .setTag("DMRCMN_GetVerifyCharge")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        BasePage.closeProgressDialog();
                        try {
                            // The JSON runs from the first "{" to the last "}" of the SOAP reply.
                            // A reply with no "{" makes substring throw, which the catch shows as
                            // the common error.
                            JSONObject jsonObj = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // STCODE 0 means success, and STMSG then holds the charge; any other
                            // code makes STMSG the message shown.
                            if (jsonObj.getInt("STCODE") == 0) {
                                session.setVerifyCharge(jsonObj.getString("STMSG"));
                                // Started from the fragment, so the result comes back to this
                                // fragment's onActivityResult.
                                startActivityForResult(new Intent(getActivity(), DMRCMNAddRecipient.class), ADD_RECIPIENT);
                            } else {
                                BasePage.toastValidationMessage(getActivity(), jsonObj.getString("STMSG"), com.norvalia.R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The dialog closes on failure as well as on success.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.common_error), com.norvalia.R.drawable.error);
                    }
                });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a null Intent or a result without "Beneficiary" leaves the list unchanged.
        if (requestCode == ADD_RECIPIENT && resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra("Beneficiary")) {
            ArrayList<DMRCMNRecepientDetailGeSe> result = (ArrayList<DMRCMNRecepientDetailGeSe>) data.getSerializableExtra("Beneficiary");
            // A returned recipient replaces the listed one with the same RID; others are added.
            for (DMRCMNRecepientDetailGeSe recp : result) {
                int found = -1;
                // The loop has no break, so with duplicate ids the last match wins. For example,
                // ids [A, B, A] with a returned A replace index 2.
                for (int k = 0; k < RecpArrayList.size(); k++) {
                    if (RecpArrayList.get(k).getRecepientId().equals(recp.getRecepientId())) {
                        found = k;
                    }
                }
                if (found >= 0) {
                    RecpArrayList.set(found, recp);
                } else {
                    RecpArrayList.add(recp);
                }
            }
            showRecipients();
        }
    }

    /**
     * Each row is three lines: name, bank, then "A/c <number>  IFSC <code>". notifyDataSetChanged
     * is needed because the list changed in place.
     */
    private void showRecipients() {
        recipientRows.clear();
        for (DMRCMNRecepientDetailGeSe recp : RecpArrayList) {
            recipientRows.add(recp.getRecepientName() + "\n" + recp.getRecepientBank()
                    + "\nA/c " + recp.getRecepientAcNo() + "  IFSC " + recp.getRecepientIFSC());
        }
        adapter.notifyDataSetChanged();
    }
}

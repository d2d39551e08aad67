/*
 * Each builder calls head for the common opening, appends its own tags in a fixed order and closes
 * with </MRREQ>, then returns the finished string. Nothing is sent and no state is kept here; the
 * stored credentials are read from ResponseString at every call. Values are joined as given: only
 * the login password and the registration fields go through TextUtils.htmlEncode, some fields are
 * trimmed, and the rest are inserted as they come.
 */
package com.norvalia;

import android.text.TextUtils;

import com.norvalia.BeansLib.ResponseString;

/**
 * Builds the <MRREQ> payload of each request. Every payload starts with REQTYPE, then the
 * member's MOBILENO and SMSPWD (login alone sends a password instead). The result is handed to
 * BasePage.soapRequestdata, which URL-encodes it into <sRequest>.
 */
public class sRequestClass {

    /**
     * Reads and trims the stored mobile number and SMS password on every call, so both must be set
     * in ResponseString before any request other than login is built.
     */
    private static String head(String reqType) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
    }

    // REQTYPE, MOBILENO and SMSPWD only (lists: GPL, GGL, GMSL, GML, GPM, GNL, GSL, GLR, GTRL)
    public static String getCommon(String reqType) {
        return head(reqType) + "</MRREQ>";
    }

    public static String getProof(String reqType) {
        // Produces exactly the same payload as getCommon for the same reqType.
        return getCommon(reqType);
    }

    public static String getLogout() {
        return getCommon("LOGOUT");
    }

    public static String getLogin(String mobile, String password) {
        // Login has no stored credentials yet, so it sends the given mobile number, trimmed, and
        // the password, with characters such as < and & encoded as entities.
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE>"
                + "<MOBILENO>" + mobile.trim() + "</MOBILENO>"
                + "<PASSWORD>" + TextUtils.htmlEncode(password) + "</PASSWORD>"
                + "</MRREQ>";
    }

    /**
     * BAL sends no extra field, REDEEM sends CUSTNO and AMT, RCH and PGPP also MSGTYPE and OPRID.
     */
    public static String getBalance(String reqType, String custNo, double amount, String msgType, String oprId) {
        StringBuilder sb = new StringBuilder(head(reqType));
        // "BAL" adds nothing; "REDEEM" adds CUSTNO and AMT; any other type, such as RCH or PGPP,
        // also adds MSGTYPE and OPRID. custNo is trimmed, so it must be non-null for every type
        // except BAL.
        if (!reqType.equals("BAL")) {
            sb.append("<CUSTNO>").append(custNo.trim()).append("</CUSTNO>");
            // The double is appended in Java's default format, so an amount of 50 is sent as
            // "50.0".
            sb.append("<AMT>").append(amount).append("</AMT>");
            if (!reqType.equals("REDEEM")) {
                sb.append("<MSGTYPE>").append(msgType).append("</MSGTYPE>");
                sb.append("<OPRID>").append(oprId).append("</OPRID>");
            }
        }
        sb.append("</MRREQ>");
        return sb.toString();
    }

    public static String getClickToCall(String ctcNo, String remarks) {
        // ctcNo and remarks go in without encoding or trimming.
        return head("CTC")
                + "<CTCNO>" + ctcNo + "</CTCNO>"
                + "<REMARKS>" + remarks + "</REMARKS>"
                + "</MRREQ>";
    }

    public static String getRegistration(String fname, String firm, String lname, String memMob, String email,
                                         String grpId, String ptrnId, String scmId, String pan, String aadhaar,
                                         String city, String stId, String pincode, String dob, String address) {
        // Every field is HTML-encoded and none is trimmed, so leading or trailing spaces reach the
        // server.
        return head("MREG")
                + "<FNAME>" + TextUtils.htmlEncode(fname) + "</FNAME>"
                + "<FIRM>" + TextUtils.htmlEncode(firm) + "</FIRM>"
                + "<LNAME>" + TextUtils.htmlEncode(lname) + "</LNAME>"
                + "<MEMMOB>" + TextUtils.htmlEncode(memMob) + "</MEMMOB>"
                + "<EMAIL>" + TextUtils.htmlEncode(email) + "</EMAIL>"
                + "<GRPID>" + TextUtils.htmlEncode(grpId) + "</GRPID>"
                + "<PTRNID>" + TextUtils.htmlEncode(ptrnId) + "</PTRNID>"
                + "<SCMID>" + TextUtils.htmlEncode(scmId) + "</SCMID>"
                + "<PAN>" + TextUtils.htmlEncode(pan) + "</PAN>"
                + "<AADHAAR>" + TextUtils.htmlEncode(aadhaar) + "</AADHAAR>"
                + "<CITY>" + TextUtils.htmlEncode(city) + "</CITY>"
                + "<STID>" + TextUtils.htmlEncode(stId) + "</STID>"
                + "<PINCODE>" + TextUtils.htmlEncode(pincode) + "</PINCODE>"
                + "<DOB>" + TextUtils.htmlEncode(dob) + "</DOB>"
                + "<ADDRESS>" + TextUtils.htmlEncode(address) + "</ADDRESS>"
                + "</MRREQ>";
    }

    public static String getDeviceToken(String token) {
        return head("MDID") + "<DID>" + token + "</DID></MRREQ>";
    }

    public static String getMemberOutstanding(String mCode, int wallet) {
        // The int wallet is written as plain decimal text, for example 1 becomes "1".
        return head("GMO")
                + "<MCODE>" + mCode + "</MCODE>"
                + "<WT>" + wallet + "</WT>"
                + "</MRREQ>";
    }

    public static String getTrnStatus(String trnNo, String custMob) {
        // Both values are trimmed, so neither may be null.
        return head("GTS")
                + "<TRNNO>" + trnNo.trim() + "</TRNNO>"
                + "<CUSTMOB>" + custMob.trim() + "</CUSTMOB>"
                + "</MRREQ>";
    }

    public static String getReceipt(String reqType, String trnId) {
        return head(reqType) + "<TRNID>" + trnId + "</TRNID></MRREQ>";
    }

    public static String getTransactionReport(String reqType, String fdate, String tdate, String oprId, String statusId, String mCode) {
        // Only the two dates are trimmed; the operator, status and member code are inserted as
        // passed.
        return head(reqType)
                + "<FDATE>" + fdate.trim() + "</FDATE>"
                + "<TDATE>" + tdate.trim() + "</TDATE>"
                + "<OPRID>" + oprId + "</OPRID>"
                + "<STATUS>" + statusId + "</STATUS>"
                + "<MCODE>" + mCode + "</MCODE>"
                + "</MRREQ>";
    }
}

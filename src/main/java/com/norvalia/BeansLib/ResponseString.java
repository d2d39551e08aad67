/*
 * Keeps login credentials, the current member's profile, the last server status and wallet figures
 * in static fields that screens and request classes read and write directly. Nothing here is
 * persisted or synchronized: values live as long as the process, and the last setter call wins.
 * AsynctaskgetBalance, for instance, writes bal, commision and outstanding through their setters
 * and sets stmsg from a plain-string STMSG. Two MutableLiveData fields let observers react to an
 * incoming payment message and a scan-and-pay timeout.
 */
package com.norvalia.BeansLib;

import androidx.lifecycle.MutableLiveData;

/**
 * Session and last-reply state of the app, all static. Strings start as "" and the rights as an
 * empty array, so callers can use them before login.
 */
public class ResponseString {
    private static String loginId = "";  // login id of the SOAP header
    private static String loginPassword = "";  // password of the SOAP header
    private static String mobno = "";  // mobile number of the member logged in
    private static String smspwd = "";  // 4-digit SMS PIN, sent as SMSPWD
    private static String stcode = "";  // status code of the last reply ("0" = success)
    /**
     * AsynctaskgetBalance updates this only when STMSG is a string. When STMSG is an object, the
     * previous message stays and is what its callback receives.
     */
    private static String stmsg = "";  // message of the last reply
    private static String memberType = "";
    private static String RTLevel = "";
    private static String firm = "";
    /**
     * AsynctaskgetBalance.readBalance sets bal, commision and outstanding only when the reply
     * contains their key, so a reply without one leaves the old figure in place.
     */
    private static String bal = "";
    private static String commision = "";  // discount
    private static String outstanding = "";
    private static String[] rights = new String[0];  // menu codes the member may use
    /**
     * Starts as false, just as DMR and stateID start at 0, until a setter runs.
     */
    private static boolean CTCStatus;  // click to call allowed
    private static String chatTitle = "";  // WhatsApp number
    private static String path = "";  // app update URL
    private static String version = "";
    private static String MVersion = "";  // mandatory version
    private static String notifyKey = "";
    private static int DMR;  // 2 = two wallets
    private static int stateID;
    private static String firmCity = "";
    private static String firmEmail = "";
    private static String pincode = "";
    private static String lattitude = "";
    private static String longitude = "";
    /**
     * The location strings lattitude, longitude and accurncy are stored as text; nothing here
     * parses or checks them.
     */
    private static String accurncy = "";

    // text of an incoming payment message (scan and pay watches it)
    public static MutableLiveData<String> messageBody = new MutableLiveData<String>();
    // the scan-and-pay countdown ran out
    public static MutableLiveData<Boolean> isExpired = new MutableLiveData<Boolean>();

    public static String getLoginId() {
        return loginId;
    }

    /**
     * Credentials are held in memory only; setting them again replaces the old value for every
     * later caller.
     */
    public static void setLoginId(String loginId) {
        ResponseString.loginId = loginId;
    }

    public static String getLoginPassword() {
        return loginPassword;
    }

    public static void setLoginPassword(String loginPassword) {
        ResponseString.loginPassword = loginPassword;
    }

    public static String getMobno() {
        return mobno;
    }

    public static void setMobno(String mobno) {
        ResponseString.mobno = mobno;
    }

    public static String getSmspwd() {
        return smspwd;
    }

    public static void setSmspwd(String smspwd) {
        ResponseString.smspwd = smspwd;
    }

    public static String getStcode() {
        return stcode;
    }

    /**
     * Each reply overwrites the code, so read it right after the request that set it, before
     * another request replaces it.
     */
    public static void setStcode(String stcode) {
        ResponseString.stcode = stcode;
    }

    public static String getStmsg() {
        return stmsg;
    }

    public static void setStmsg(String stmsg) {
        ResponseString.stmsg = stmsg;
    }

    public static String getMemberType() {
        return memberType;
    }

    public static void setMemberType(String memberType) {
        ResponseString.memberType = memberType;
    }

    public static String getRTLevel() {
        return RTLevel;
    }

    public static void setRTLevel(String RTLevel) {
        ResponseString.RTLevel = RTLevel;
    }

    public static String getFirm() {
        return firm;
    }

    public static void setFirm(String firm) {
        ResponseString.firm = firm;
    }

    public static String getBal() {
        return bal;
    }

    public static void setBal(String bal) {
        ResponseString.bal = bal;
    }

    public static String getCommision() {
        return commision;
    }

    public static void setCommision(String commision) {
        ResponseString.commision = commision;
    }

    public static String getOutstanding() {
        return outstanding;
    }

    public static void setOutstanding(String outstanding) {
        ResponseString.outstanding = outstanding;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes the rights every
     * other reader sees.
     */
    public static String[] getRights() {
        return rights;
    }

    /**
     * Null becomes an empty array, so getRights never returns null and loops over it need no null
     * check. For example, after setRights(null), getRights().length gives 0.
     */
    public static void setRights(String[] rights) {
        ResponseString.rights = rights == null ? new String[0] : rights;
    }

    public static boolean getCTCStatus() {
        return CTCStatus;
    }

    public static void setCTCStatus(boolean CTCStatus) {
        ResponseString.CTCStatus = CTCStatus;
    }

    public static String getChatTitle() {
        return chatTitle;
    }

    public static void setChatTitle(String chatTitle) {
        ResponseString.chatTitle = chatTitle;
    }

    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        ResponseString.path = path;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        ResponseString.version = version;
    }

    public static String getMVersion() {
        return MVersion;
    }

    /**
     * Stored as text; this class does no version comparison.
     */
    public static void setMVersion(String MVersion) {
        ResponseString.MVersion = MVersion;
    }

    public static String getNotifyKey() {
        return notifyKey;
    }

    public static void setNotifyKey(String notifyKey) {
        ResponseString.notifyKey = notifyKey;
    }

    public static int getDMR() {
        return DMR;
    }

    /**
     * Stored as given with no range check, so any int is accepted.
     */
    public static void setDMR(int DMR) {
        ResponseString.DMR = DMR;
    }

    public static int getStateID() {
        return stateID;
    }

    public static void setStateID(int stateID) {
        ResponseString.stateID = stateID;
    }

    public static String getFirmCity() {
        return firmCity;
    }

    public static void setFirmCity(String firmCity) {
        ResponseString.firmCity = firmCity;
    }

    public static String getFirmEmail() {
        return firmEmail;
    }

    public static void setFirmEmail(String firmEmail) {
        ResponseString.firmEmail = firmEmail;
    }

    public static String getPincode() {
        return pincode;
    }

    public static void setPincode(String pincode) {
        ResponseString.pincode = pincode;
    }

    public static String getLattitude() {
        return lattitude;
    }

    public static void setLattitude(String lattitude) {
        ResponseString.lattitude = lattitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        ResponseString.longitude = longitude;
    }

    public static String getAccurncy() {
        return accurncy;
    }

    public static void setAccurncy(String accurncy) {
        ResponseString.accurncy = accurncy;
    }

    /**
     * LiveData.setValue must run on the main thread and notifies active observers at once; from a
     * background thread it throws.
     */
    public static void setIsExpired(boolean expired) {
        isExpired.setValue(expired);
    }
}

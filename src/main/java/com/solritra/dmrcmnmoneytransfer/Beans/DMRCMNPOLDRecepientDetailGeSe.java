/*
 * Holds one beneficiary's name, bank, IFSC, account number, status and last transaction date, all
 * as strings that stay null until their setters run. Setters store values as given, with no
 * validation or conversion.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

/**
 * One earlier beneficiary found by DMR_SearchBeneficiary (BN, BKN, IFS, ACN, VER, LTD). APIStatus
 * is kept as the string the server sends.
 */
public class DMRCMNPOLDRecepientDetailGeSe {

    private String RecepientName;
    private String RecepientBank;
    private String RecepientIFSC;
    /**
     * Kept as a String, so leading zeros in an account number survive.
     */
    private String RecepientAcNo;
    private String APIStatus;
    /**
     * Holds the date text as received; nothing here parses or reformats it.
     */
    private String Lsttrndate;

    public String getRecepientName() {
        return RecepientName;
    }

    public void setRecepientName(String recepientName) {
        RecepientName = recepientName;
    }

    public String getRecepientBank() {
        return RecepientBank;
    }

    public void setRecepientBank(String recepientBank) {
        RecepientBank = recepientBank;
    }

    public String getRecepientIFSC() {
        return RecepientIFSC;
    }

    public void setRecepientIFSC(String recepientIFSC) {
        RecepientIFSC = recepientIFSC;
    }

    public String getRecepientAcNo() {
        return RecepientAcNo;
    }

    public void setRecepientAcNo(String recepientAcNo) {
        RecepientAcNo = recepientAcNo;
    }

    public void setAPIStatus(String APIStatus) {
        this.APIStatus = APIStatus;
    }

    public String getLsttrndate() {
        return Lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        Lsttrndate = lsttrndate;
    }
}

/*
 * Serializable bean for one recipient of the current sender. DMRCMNAddRecipient returns a list of
 * these as the "Beneficiary" extra, and DMRCMNHorizontalPagerFragment merges them by recipient id
 * and lists them. Only the id, name, bank, account number and IFSC are read back in the code shown
 * here.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

import java.io.Serializable;

/**
 * One recipient of the sender (RNO, RID, RNM, RMNO, BKID, RBNM, RIFSC, RACNO, ASTATUS).
 * Serializable because a list of them goes back to the caller as the "Beneficiary" extra.
 */
public class DMRCMNRecepientDetailGeSe implements Serializable {

    private String RecepientNo;
    /**
     * Merge key in DMRCMNHorizontalPagerFragment.onActivityResult. That code calls equals on a
     * listed entry's id, so a listed bean needs a non-null id.
     */
    private String RecepientId;
    private String RecepientName;
    private String RecepientMob;
    /**
     * Kept apart from RecepientBank, which holds the bank name that the list rows show.
     */
    private String RecepientBankID;
    private String RecepientBank;
    private String RecepientIFSC;
    private String RecepientAcNo;
    /**
     * Being an int, it reads 0 until setAPIStatus is called.
     */
    private int APIStatus;

    public void setRecepientNo(String recepientNo) {
        RecepientNo = recepientNo;
    }

    public String getRecepientId() {
        return RecepientId;
    }

    public void setRecepientId(String recepientId) {
        RecepientId = recepientId;
    }

    public String getRecepientName() {
        return RecepientName;
    }

    public void setRecepientName(String recepientName) {
        RecepientName = recepientName;
    }

    public void setRecepientMob(String recepientMob) {
        RecepientMob = recepientMob;
    }

    public String getRecepientBankID() {
        return RecepientBankID;
    }

    public void setRecepientBankID(String recepientBankID) {
        RecepientBankID = recepientBankID;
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

    public void setAPIStatus(int APIStatus) {
        this.APIStatus = APIStatus;
    }
}

/*
 * Holds one transaction row's values for callers that fill it through setters and read it through
 * getters, with no logic, checks or conversion between the two. Every field is a String except
 * icon, so a field reads back null, or 0 for icon, until its setter has run. Each setter replaces
 * a single field and leaves the others untouched. Nothing here computes, formats or ties one field
 * to another, so consistency between values such as amount, status text and status message is left
 * to whoever fills the row.
 */
package com.norvalia.BeansLib;

/**
 * One transaction report / status row.
 */
public class TrnReportStatusGeSe {
    private String trnNo;
    private String trnDate;
    private String customerMob;
    /**
     * Kept as text, so a value such as "10.50" reads back exactly as it was set; any sum or
     * comparison needs parsing by the caller.
     */
    private String amount;
    private String statusText;
    /**
     * OPRID and opri are two separate fields; setting one does not change the other.
     */
    private String OPRID;
    /**
     * A plain int with no meaning given here; it stays 0 when setIcon is never called.
     */
    private int icon;
    private String RTDiscountP;
    private String RTDiscountR;
    /**
     * Separate from statusText; each has its own setter, and setting one leaves the other as it
     * was.
     */
    private String statusMsg;
    private String opri;
    private String serviceType;
    private String serviceId;
    private String service;
    private String cName;
    private String firmname;
    private String membercod;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getCustomerMob() {
        return customerMob;
    }

    public void setCustomerMob(String customerMob) {
        this.customerMob = customerMob;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getOPRID() {
        return OPRID;
    }

    public void setOPRID(String OPRID) {
        this.OPRID = OPRID;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getRTDiscountP() {
        return RTDiscountP;
    }

    public void setRTDiscountP(String RTDiscountP) {
        this.RTDiscountP = RTDiscountP;
    }

    public String getRTDiscountR() {
        return RTDiscountR;
    }

    public void setRTDiscountR(String RTDiscountR) {
        this.RTDiscountR = RTDiscountR;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setOpri(String opri) {
        this.opri = opri;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getFirmname() {
        return firmname;
    }

    public void setFirmname(String firmname) {
        this.firmname = firmname;
    }

    public String getMembercod() {
        return membercod;
    }

    public void setMembercod(String membercod) {
        this.membercod = membercod;
    }
}

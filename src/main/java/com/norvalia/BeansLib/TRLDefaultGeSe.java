/*
 * Holds one top-up request as twelve strings, filled by AsynctaskTopupRequestList.addRow from
 * caller-chosen keys. Amounts, discount figures and dates stay unparsed, and no setter checks its
 * input. WT has a setter only, while WTN has both a getter and a setter.
 */
package com.norvalia.BeansLib;

/**
 * One top-up request row (GetTopupRequestList: FIRMNAME, ORDERID, ORDERAMT, MEMBERCODE, TOPUPAMT, BANKNAME, PAYMENTMODE, DISCPER, DISCRS, ORDERDATE, WT, WTN).
 */
public class TRLDefaultGeSe {
    private String firmName;
    private String orderId;
    private String orderAmt;
    private String memberCode;
    /**
     * topupAmt and orderAmt are independent fields; nothing here derives one from the other or
     * from the discount values.
     */
    private String topupAmt;
    private String bankName;
    private String paymentMode;
    /**
     * discPer and discRs are both stored as given; no method checks that one discount figure
     * matches the other.
     */
    private String discPer;
    private String discRs;
    private String orderDate;
    /**
     * addRow fills WT and WTN from walletTag and walletNameTag.
     */
    private String WT;
    private String WTN;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getTopupAmt() {
        return topupAmt;
    }

    public void setTopupAmt(String topupAmt) {
        this.topupAmt = topupAmt;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getDiscPer() {
        return discPer;
    }

    public void setDiscPer(String discPer) {
        this.discPer = discPer;
    }

    public String getDiscRs() {
        return discRs;
    }

    public void setDiscRs(String discRs) {
        this.discRs = discRs;
    }

    public String getOrderDate() {
        return orderDate;
    }

    /**
     * Called with row.getString(orderDateTag), so the text is whatever the server put under that
     * key.
     */
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setWT(String WT) {
        this.WT = WT;
    }

    public String getWTN() {
        return WTN;
    }

    public void setWTN(String WTN) {
        this.WTN = WTN;
    }
}

/*
 * Carries one recent recharge as plain strings, amounts and dates included, so nothing is parsed
 * on the way in or out. Values arrive only through the setters, none of which checks or converts
 * its input, and a field never set stays null.
 */
package com.norvalia.BeansLib;

/**
 * One last-recharge row (GetLastRecharge: TRNNO, SERNAME, CUSTNO, AMT, STATUS, TRNDATE, OPRID, STATUSMSG, SERID, SERTYPE).
 */
public class LastRechargeGeSe {
    private String trnNo;
    private String serviceName;
    private String customerNo;
    private String amount;
    private String status;
    private String trnDate;
    private String oprId;
    private String statusMsg;
    private String serviceId;
    private String serviceType;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    /**
     * Returned as the raw string; callers that sum or compare amounts must parse it themselves.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The date text is kept exactly as set; no parsing or time zone handling happens here.
     */
    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getOprId() {
        return oprId;
    }

    public void setOprId(String oprId) {
        this.oprId = oprId;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}

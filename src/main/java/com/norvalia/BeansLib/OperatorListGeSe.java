/*
 * Describes one service or operator entry. Id, name and SMS code are readable, while the other
 * fields can only be written through setters. Strings are kept as passed, and the two int fields
 * stay 0 until set.
 */
package com.norvalia.BeansLib;

/**
 * One service/operator (GetServiceList / OperatorList table).
 */
public class OperatorListGeSe {
    private String serviceId;
    private String serviceName;
    private String SMSCode;
    private String servicemode;
    private String servicetype;
    /**
     * UBFlag and oprImage are ints, unlike the string fields; an unset one holds 0.
     */
    private int UBFlag;
    private int oprImage;
    private String oprID;
    private String oprcuscarno;
    private String plansLink;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSMSCode() {
        return SMSCode;
    }

    /**
     * No trimming or case change happens here, so the SMS code is returned exactly as set.
     */
    public void setSMSCode(String SMSCode) {
        this.SMSCode = SMSCode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public void setUBFlag(int UBFlag) {
        this.UBFlag = UBFlag;
    }

    public void setOprImage(int oprImage) {
        this.oprImage = oprImage;
    }

    public void setOprID(String oprID) {
        this.oprID = oprID;
    }

    public void setOprcuscarno(String oprcuscarno) {
        this.oprcuscarno = oprcuscarno;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }
}

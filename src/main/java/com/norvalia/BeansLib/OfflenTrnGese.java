package com.norvalia.BeansLib;

/**
 * One offline transaction (OfflinTRN table).
 */
public class OfflenTrnGese {
    private String servicetype;
    private String name;
    private String custid;
    private String date;
    private String amount;
    private String opername;
    private String oprsmscode;
    private int id;
    private String charge;
    private String totalamt;

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOpername() {
        return opername;
    }

    public void setOpername(String opername) {
        this.opername = opername;
    }

    public String getOprsmscode() {
        return oprsmscode;
    }

    public void setOprsmscode(String oprsmscode) {
        this.oprsmscode = oprsmscode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }
}

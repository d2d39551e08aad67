/*
 * Records one offline transaction. Every field is set through a setter, and none can be read back
 * through this class.
 */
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
    /**
     * id is the only numeric field and stays 0 until setId runs.
     */
    private int id;
    private String charge;
    /**
     * totalamt is stored as given; setCharge and setAmount do not recompute it.
     */
    private String totalamt;

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOpername(String opername) {
        this.opername = opername;
    }

    public void setOprsmscode(String oprsmscode) {
        this.oprsmscode = oprsmscode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }
}

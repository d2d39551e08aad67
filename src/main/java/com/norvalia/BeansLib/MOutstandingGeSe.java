/*
 * Holds one member's outstanding summary with every figure as an unparsed string, so no arithmetic
 * or rounding happens in this class. memberId can only be written; every other field has both a
 * getter and a setter.
 */
package com.norvalia.BeansLib;

/**
 * One member outstanding row (GetMemberOutstanding: MEMBERID, MEMBERCODE, FIRMNAME, REFILL, RECEIVED, DEBIT, OUTSTANDING).
 */
public class MOutstandingGeSe {
    private String memberId;
    private String memberCode;
    private String firmName;
    /**
     * Each money field holds any text the caller sets; nothing checks that it is numeric.
     */
    private String refill;
    private String received;
    private String debit;
    private String outstanding;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getRefill() {
        return refill;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    /**
     * Stored as given; this class does not derive it from refill, received and debit.
     */
    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }
}

/*
 * Stores one child member's identity and balances as strings for list display, with no validation
 * or conversion in any setter. balance and DMRBal are separate fields, so a member can carry a
 * figure for each.
 */
package com.norvalia.BeansLib;

/**
 * One child member (GetMemberList / ChildUserInfo table).
 */
public class MemebrListGeSe {
    /**
     * The field and its accessors keep the spelling memebrName, so callers must use getMemebrName
     * and setMemebrName.
     */
    private String memebrName;
    private String memberCode;
    private String memberId;
    private String firmName;
    private String mobileNo;
    /**
     * Commision is a string like the balances; setting it leaves balance untouched.
     */
    private String commision;
    private String balance;
    private String DMRBal;

    public String getMemebrName() {
        return memebrName;
    }

    public void setMemebrName(String memebrName) {
        this.memebrName = memebrName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDMRBal() {
        return DMRBal;
    }

    public void setDMRBal(String DMRBal) {
        this.DMRBal = DMRBal;
    }
}

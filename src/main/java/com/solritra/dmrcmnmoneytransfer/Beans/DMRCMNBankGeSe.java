package com.solritra.dmrcmnmoneytransfer.Beans;

/**
 * One bank of the money-transfer bank list (server reply of DMRCMN_GetBankList and the cached
 * bank table). IFSCCode holds the bank's master IFSC; AccountVerification non-zero means the
 * account can be verified.
 */
public class DMRCMNBankGeSe {

    private int BankId;
    private String BankName;
    private String IFSCCode;
    private int AccountVerification;

    public int getBankId() {
        return BankId;
    }

    public void setBankId(int bankId) {
        BankId = bankId;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }

    public int getAccountVerification() {
        return AccountVerification;
    }

    public void setAccountVerification(int accountVerification) {
        AccountVerification = accountVerification;
    }
}

package com.solritra.dmrcmnmoneytransfer.Interface;

/**
 * Called by OldBeneficiaryAdapter when an earlier beneficiary is picked, to fill the add form.
 */
public interface AddBeneficiaryInf {
    void bankdetails(String bankname, String mobileno, String accountno, String name, String ifscno);
}

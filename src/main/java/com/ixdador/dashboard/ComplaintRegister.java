package com.ixdador.dashboard;

/**
 * Complaint tile of the home grid; Back returns home.
 */
public class ComplaintRegister extends PlainScreen {
    public ComplaintRegister() {
        super(com.norvalia.R.string.txt_complaint, HomePage.class);
    }
}

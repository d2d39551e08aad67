package com.ixdador.dashboard;

/**
 * Complaint status tile of the home grid; Back returns home.
 */
public class ComplaintStatus extends PlainScreen {
    public ComplaintStatus() {
        super(com.norvalia.R.string.txt_complaint_status, HomePage.class);
    }
}

package com.ixdador.dashboard;

/**
 * Contact us item of the drawer (BaseActivity.drawer_broadcast); Back returns home.
 */
public class ContactUs extends PlainScreen {
    public ContactUs() {
        super(com.norvalia.R.string.contactus, HomePage.class);
    }
}

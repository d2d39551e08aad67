package com.ixdador.dashboard;

/**
 * KYC upload tile of the home grid; Back returns home.
 */
public class New_KYCUpload extends PlainScreen {
    public New_KYCUpload() {
        super(com.norvalia.R.string.kyc_upload, HomePage.class);
    }
}

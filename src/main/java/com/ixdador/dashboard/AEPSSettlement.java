package com.ixdador.dashboard;

/**
 * AEPS settlement tile of the home grid (GridviewAdapter); Back returns home.
 */
public class AEPSSettlement extends PlainScreen {
    public AEPSSettlement() {
        super(com.norvalia.R.string.aepsetlemnt, HomePage.class);
    }
}

package com.ixdador.Interfaces;

/**
 * Implemented by the screens that BaseActivity and GridviewAdapter cast their context to.
 */
public interface clearControl {

    /**
     * Resets the screen's form after a successful recharge (OK of the server's message).
     */
    void onClearControl();

    /**
     * Receives the one-based wallet number chosen in walletSelection, 0 after a refused recharge,
     * or the live-service tile position (0 or 424) on HomePage.
     */
    void selectCall(int index);
}

package com.norvalia.InterfaceLib;

/**
 * Implemented by an activity that offers a source choice (BasePage.sourceSelection).
 */
public interface MTCallbackint {
    void callMethod(int which);
}

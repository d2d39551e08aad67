package com.norvalia.InterfaceLib;

/**
 * Implemented by the activity that hosts a dialog fragment; the dialog calls it when it is done.
 */
public interface DialogClickListener {
    void onFinishEditDialog();
}

/*
 * Single-method callback that is handed an ArrayList of TrnReportStatusGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

public interface TrnReportCallback {
    void run(ArrayList<TrnReportStatusGeSe> list);
}

package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.norvalia.BeansLib.HomepageGeSe;

import java.util.ArrayList;

/**
 * App-wide state shared by the screens, all static.
 */
public class Constants {
    public static int membertype, rtlevel;
    // Volley timeout in ms, like BasePage.connectTimeout
    public static int connectTimeout = 60000;
    public static ProgressDialog pleaseWaitDialog;
    public static AlertDialog toastDialog;
    // home tiles; null means LoginLib must build them again
    public static ArrayList<HomepageGeSe> finalArray;
    public static String SPTP, SPTPUPI;
    public static boolean isPO;
    // "Default Theme", "Theme Red", "Theme Blue" or "Theme Yellow"
    public static String themeDetail;

    // home tile labels, set by BasePage.addedRTHomeList / addedSDHomeList / addedDTHomeList
    public static String register, topup, mdebit, voucher, complaint, complaint_status, reports, voucher_summary,
            setting, topuprequest, topuprequestlist, redeem, chat, dth_activation, trnstatus, kyc_upload, addmoney;
    public static String postpaid, prepaid, dth, liveservices, liveaeps, bus_private, bus_st, flight, hotel,
            offlineservices, irctc, movie_booking, ecommerce, onlinetopup, pendingtrn, aepssettlemnt, moneytransfer,
            i4tPayout, i4tUpi, scanandpay;
}

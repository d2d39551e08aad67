package com.norvalia;

import android.content.Context;
import android.database.Cursor;

import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the home tiles (Constants.finalArray) of the member logged in: the tile list of the member
 * type, only the tiles whose menu code is among ResponseString.getRights(), with the icons of the
 * chosen theme.
 */
public class LoginLib {

    // menu code -> tile, in the order of the member type's list
    private static LinkedHashMap<String, HomepageGeSe> menuMap = new LinkedHashMap<String, HomepageGeSe>();

    public LoginLib(Context context) {
        loadTheme(context);
    }

    // reads the theme stored by the theme dialog (CustomDialogActivity) into Constants.themeDetail
    private static void loadTheme(Context context) {
        DatabaseHelper db = new DatabaseHelper(context);
        Cursor c = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);
        if (c.moveToFirst()) {
            Constants.themeDetail = c.getString(c.getColumnIndex("ThemeName"));
        }
        c.close();
    }

    /**
     * Pairs the tile names of the member type with its menu codes and icons, by index. Retailers
     * (membertype >= rtlevel) get the retailer list and the theme's icons; one level above the
     * retailer gets the distributor list, every level above that the super-distributor list.
     */
    public static void setHashMap() {
        Context con = AppController.getInstance();
        if (Constants.themeDetail == null) {
            loadTheme(con);
        }

        String[] names;
        String[] codes;
        int[] icons;
        if (Constants.membertype >= Constants.rtlevel) {
            names = BasePage.addedRTHomeList(con);
            codes = BasePage.RTMenuCode();
            if ("Theme Red".equals(Constants.themeDetail)) {
                icons = BasePage.RTDrwableListThemeRed();
            } else if ("Theme Blue".equals(Constants.themeDetail)) {
                icons = BasePage.RTDrwableListThemeBlue();
            } else if ("Theme Yellow".equals(Constants.themeDetail)) {
                icons = BasePage.RTDrwableListThemeYellow();
            } else {
                icons = BasePage.RTDrwableListThemeDefault();
            }
        } else if (Constants.membertype == Constants.rtlevel - 1) {
            names = BasePage.addedDTHomeList(con);
            codes = BasePage.DTMenuCode();
            icons = BasePage.SDDTDrwableList();
        } else {
            names = BasePage.addedSDHomeList(con);
            codes = BasePage.SDMenuCode();
            icons = BasePage.SDDTDrwableList();
        }

        menuMap = new LinkedHashMap<String, HomepageGeSe>();
        for (int i = 0; i < codes.length; i++) {
            HomepageGeSe tile = new HomepageGeSe();
            tile.setName(names[i]);
            tile.setDrawableId(icons[i]);
            menuMap.put(codes[i], tile);
        }
    }

    // keeps the tiles the member has a right to
    public static void setFunctions() {
        ArrayList<HomepageGeSe> tiles = new ArrayList<HomepageGeSe>();
        for (Map.Entry<String, HomepageGeSe> entry : menuMap.entrySet()) {
            if (hasRight(entry.getKey())) {
                tiles.add(entry.getValue());
            }
        }
        Constants.finalArray = tiles;
    }

    private static boolean hasRight(String code) {
        for (String right : ResponseString.getRights()) {
            if (right.trim().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }
}

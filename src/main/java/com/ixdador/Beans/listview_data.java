package com.ixdador.Beans;

/**
 * One row of the report list: a drawable id and the title that ReportList routes clicks by.
 */
public class listview_data {

    public int icon;
    public String title;

    public listview_data(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}

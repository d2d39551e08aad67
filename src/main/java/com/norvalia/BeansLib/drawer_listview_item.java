/*
 * Pairs a drawer row's title text with an int icon value; the title starts null and the icon 0
 * until their setters run.
 */
package com.norvalia.BeansLib;

/**
 * One row of the navigation drawer.
 */
public class drawer_listview_item {
    private String drawerMenuTitle;
    private int drawerMenuIcon;

    public String getDrawerMenuTitle() {
        return drawerMenuTitle;
    }

    public void setDrawerMenuTitle(String drawerMenuTitle) {
        this.drawerMenuTitle = drawerMenuTitle;
    }

    public int getDrawerMenuIcon() {
        return drawerMenuIcon;
    }

    public void setDrawerMenuIcon(int drawerMenuIcon) {
        this.drawerMenuIcon = drawerMenuIcon;
    }
}

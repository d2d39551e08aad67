package com.norvalia.BeansLib;

/**
 * One home tile: its label and icon (0 hides the tile).
 */
public class HomepageGeSe {
    private String name;
    private int drawableId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}

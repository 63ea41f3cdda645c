package com.mimero.wirelessusgkit.view;

import android.graphics.Bitmap;

/**
 * An image that may go into the report (used by ReportImageAdapter): the bitmap and whether it is
 * chosen.
 */
public class ReportImageItem {
    private final Bitmap bitmap;
    private boolean selected;

    public ReportImageItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

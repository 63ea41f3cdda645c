/*
 * Pairs a row label with its click handler; BottomMenuFragment reads both when it builds the row.
 */
package com.hyphenate.chatuidemo1.bottompopfragmentmenu;

/**
 * One row of the bottom menu.
 */
public class MenuItem {
    private String text;
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    /**
     * The listener is constructed with this item, so create it after the item and then set it
     * here.
     */
    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}

/*
 * Builds a bottom-anchored dialog from MenuItem objects: each row shows an item's text and uses
 * that item's listener, such as a MenuItemOnClickListener that dismisses this fragment first. The
 * rows are built only in onCreateView, so setMenuItems must be called before the dialog is shown.
 */
package com.hyphenate.chatuidemo1.bottompopfragmentmenu;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of text rows shown at the bottom of the screen.
 */
public class BottomMenuFragment extends DialogFragment {
    /**
     * Starts empty, so showing the menu without setMenuItems gives an empty dialog rather than a
     * null pointer.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Keeps the given list itself; a null list makes the loop in onCreateView throw.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (MenuItem item : menuItems) {
            TextView row = new TextView(getActivity());
            row.setText(item.getText());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            // Padding is in raw pixels, not dp, so the row height differs with screen density.
            row.setPadding(0, 30, 0, 30);
            // A null listener means tapping the row does nothing.
            row.setOnClickListener(item.getMenuItemOnClickListener());
            menu.addView(row);
        }
        return menu;
    }
}

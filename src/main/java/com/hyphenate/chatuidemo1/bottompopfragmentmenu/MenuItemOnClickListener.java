/*
 * Subclasses supply onClickMenuItem; the fragment and item are fixed at construction, so one
 * instance serves one row of one menu.
 */
package com.hyphenate.chatuidemo1.bottompopfragmentmenu;

import android.view.View;

/**
 * A bottom menu row's click: closes the menu, then runs the row's action.
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {
    private final BottomMenuFragment bottomMenuFragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the action runs while the menu is already closing, so it can open
        // another dialog or screen.
        bottomMenuFragment.dismiss();
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}

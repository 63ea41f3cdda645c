/*
 * Controls the bottom bar of page buttons and can move the bar between the bottom-left and
 * bottom-right corners of the screen. The constructor finds the bar and its buttons in the
 * activity's layout. The two switch buttons call switch2Left or switch2Right on this bar and the
 * opposite method on the activity's menu bar, so the two bars trade sides. Each side switch
 * reorders the new-page and delete-page buttons, changes the bar's gravity and dismisses the page
 * list popup through the PageListViewController.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;

/**
 * 界面下部的按钮条控制器
 */

public class PageBarController {
    private Activity activity;
    private Button buttonPrevPage;
    private Button buttonNextPage;
    private Button buttonNewPage;
    private Button buttonPage;
    private Button buttonDeletePage;
    private Button buttonLeftSwitch;
    private Button buttonRightSwitch;

    private ViewGroup contentView;
    private OnSwitchButtonClick onSwitchButtonClick;

    private PageListViewController pageListViewController;

    public PageBarController(Activity activity, PageListViewController pageListViewController) {
        onSwitchButtonClick = new OnSwitchButtonClick();
        this.activity = activity;
        this.pageListViewController = pageListViewController;

        // The bar is looked up in the activity, so the activity's content view must already be set
        // before this constructor runs.
        contentView = (ViewGroup) activity.findViewById(R.id.layout_pagecontrollerbar);
        buttonNewPage = (Button) contentView.findViewById(R.id.button_newpage);
        buttonPrevPage = (Button) contentView.findViewById(R.id.button_prevpage);
        buttonPage = (Button) contentView.findViewById(R.id.button_page);
        buttonNextPage = (Button) contentView.findViewById(R.id.button_nextpage);
        buttonDeletePage = (Button) contentView.findViewById(R.id.button_deletepage);
        buttonLeftSwitch = (Button) contentView.findViewById(R.id.button_leftswitch);
        buttonRightSwitch = (Button) contentView.findViewById(R.id.button_rightswitch);
        // Only the two side-switch buttons get click listeners in this class; both share one
        // listener, which tells them apart by view id.
        buttonLeftSwitch.setOnClickListener(onSwitchButtonClick);
        buttonRightSwitch.setOnClickListener(onSwitchButtonClick);

        // On pad devices both switch buttons are GONE, and they stay gone because showPageButtons
        // and hidePageButtons only toggle them between VISIBLE and INVISIBLE.
        if(PlatformUtils.isPadDevice()) {
            buttonLeftSwitch.setVisibility(View.GONE);
            buttonRightSwitch.setVisibility(View.GONE);
        }
    }

    private class OnSwitchButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(view.getId()==buttonLeftSwitch.getId()) {
                // Moving this bar left also sends the menu bar right, so the two bars never share
                // a corner; the cast requires the activity to be a MainActivity.
                switch2Left();
                ((MainActivity)activity).menuBarController.switch2Right();
            } else if(view.getId()==buttonRightSwitch.getId()) {
                switch2Right();
                ((MainActivity)activity).menuBarController.switch2Left();
            }
        }
    }

    public void hidePageButtons() {
        buttonNewPage.setVisibility(View.INVISIBLE);
        buttonPrevPage.setVisibility(View.INVISIBLE);
        buttonPage.setVisibility(View.INVISIBLE);
        buttonNextPage.setVisibility(View.INVISIBLE);
        buttonDeletePage.setVisibility(View.INVISIBLE);

        // A switch button that is GONE, either on a pad or because it is the side already chosen,
        // is left GONE so hiding does not bring it back into the layout.
        if(buttonLeftSwitch.getVisibility()==View.VISIBLE)
            buttonLeftSwitch.setVisibility(View.INVISIBLE);
        if(buttonRightSwitch.getVisibility()==View.VISIBLE)
            buttonRightSwitch.setVisibility(View.INVISIBLE);
    }

    public void showPageButtons() {
        buttonNewPage.setVisibility(View.VISIBLE);
        buttonPrevPage.setVisibility(View.VISIBLE);
        buttonPage.setVisibility(View.VISIBLE);
        buttonNextPage.setVisibility(View.VISIBLE);
        buttonDeletePage.setVisibility(View.VISIBLE);

        // Only INVISIBLE switches are restored, so a GONE switch stays out of the bar.
        if(buttonLeftSwitch.getVisibility()==View.INVISIBLE)
            buttonLeftSwitch.setVisibility(View.VISIBLE);
        if(buttonRightSwitch.getVisibility()==View.INVISIBLE)
            buttonRightSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * After this call only the right switch is shown, so the next tap moves the bar back.
     */
    public void switch2Left() {
        buttonLeftSwitch.setVisibility(View.GONE);
        buttonRightSwitch.setVisibility(View.VISIBLE);
        // Both buttons are removed before they are re-added so the insert indexes count from the
        // remaining children; on this side delete-page goes to index 1 and new-page to index 5,
        // the reverse of switch2Right.
        contentView.removeView(buttonNewPage);
        contentView.removeView(buttonDeletePage);
        contentView.addView(buttonDeletePage,1);
        contentView.addView(buttonNewPage,5);
        // The cast requires the bar to be a LinearLayout; the margin keeps the delete button apart
        // from its neighbour when it sits near the left end.
        LinearLayout.LayoutParams buttonDeletePageParams = (LinearLayout.LayoutParams) buttonDeletePage.getLayoutParams();
        buttonDeletePageParams.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.main_actionbutton_margin);
        buttonDeletePage.setLayoutParams(buttonDeletePageParams);
        // The cast requires the bar's parent to be a FrameLayout, where gravity decides which
        // corner the bar is anchored to.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        contentView.setLayoutParams(layoutParams);
        // Any open page list popup is dismissed on every side switch.
        pageListViewController.hide();
    }

    public void switch2Right() {
        buttonLeftSwitch.setVisibility(View.VISIBLE);
        buttonRightSwitch.setVisibility(View.GONE);
        contentView.removeView(buttonNewPage);
        contentView.removeView(buttonDeletePage);
        contentView.addView(buttonNewPage,1);
        contentView.addView(buttonDeletePage,5);
        LinearLayout.LayoutParams buttonDeletePageParams = (LinearLayout.LayoutParams) buttonDeletePage.getLayoutParams();
        // On the right side the delete button gets no extra margin, undoing the margin set by
        // switch2Left.
        buttonDeletePageParams.rightMargin = 0;
        buttonDeletePage.setLayoutParams(buttonDeletePageParams);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        contentView.setLayoutParams(layoutParams);
        pageListViewController.hide();
    }
}

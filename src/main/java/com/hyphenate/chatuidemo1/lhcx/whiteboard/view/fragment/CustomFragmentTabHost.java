package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.TabWidget;

/**
 * The file picker's tab host: hands its OnPathSelectedListener to each tab fragment (a
 * BaseFragment) as the fragment is attached, and updateDevices lists the devices again in the tabs
 * shown.
 */
public class CustomFragmentTabHost extends FragmentTabHost {
    private FragmentManager fragmentManager;
    private BaseFragment.OnPathSelectedListener onPathSelectedListener;

    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        fragmentManager = manager;
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment fragment, Context context) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setOnPathSelectedListener(onPathSelectedListener);
                }
            }
        }, false);
    }

    /** The tabs in this host's own views (the picker's host sits in a dialog, not an activity). */
    @Override
    public TabWidget getTabWidget() {
        return (TabWidget) findViewById(android.R.id.tabs);
    }

    public void setOnPathSelectedListener(BaseFragment.OnPathSelectedListener listener) {
        onPathSelectedListener = listener;
    }

    public void updateDevices() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BaseFragment && fragment.getView() != null) {
                ((BaseFragment) fragment).updateDevices();
            }
        }
    }
}

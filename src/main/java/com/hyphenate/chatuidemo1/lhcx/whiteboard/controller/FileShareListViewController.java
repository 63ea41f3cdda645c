/*
 * Holds no state, and its constructor ignores the activity it is given.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.support.v4.app.FragmentActivity;

public class FileShareListViewController {

    public FileShareListViewController(FragmentActivity fragmentActivity){
    }

}

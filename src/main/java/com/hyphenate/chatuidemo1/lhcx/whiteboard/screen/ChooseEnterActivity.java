/*
 * Only inflates the activity_chooseenter layout. It has no other logic beyond the standard
 * onCreate.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.screen;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hyphenate.chatuidemo1.R;

public class ChooseEnterActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseenter);
    }
}

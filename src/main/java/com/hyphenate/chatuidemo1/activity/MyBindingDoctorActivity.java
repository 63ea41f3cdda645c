/*
 * Shows a "my doctors" screen. onCreate sets the title, makes the back button finish the activity,
 * pads the title bar below a transparent status bar, then looks up the doctor list view and calls
 * initData.
 */
package com.hyphenate.chatuidemo1.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;

public class MyBindingDoctorActivity extends AppCompatActivity {
    private ListView listView;
    RelativeLayout ll_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_binding_doctor);
        ll_title = findViewById(R.id.ll_title);

        TextView tv_title = findViewById(R.id.title_name);
        tv_title.setText("我的医生");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after ll_title is assigned because floatStatusBar sets its padding. On API 19 and
        // later, the top padding equals the status bar height.
        floatStatusBar();
        listView = (ListView)findViewById(R.id.contact_myDoctors_list);
        initData();
    }

    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 为透明状态栏留出标题栏顶部高度
            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

    }

    private void initData() {

    }
}

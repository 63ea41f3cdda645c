/*
 * Shows the user's watch devices in a list under a fixed title. onCreate takes a WatchUserBean
 * from the "watchs" extra and an int "state" (0 when absent), then passes the bean's list and that
 * state to selectWatchAdapter. floatStatusBar adjusts the status bar and pads the title bar.
 */
package com.hyphenate.chatuidemo1.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.selectWatchAdapter;
import com.hyphenate.chatuidemo1.bean.WatchUserBean;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;

public class SelectWatchActivity extends AppCompatActivity {
  public  WatchUserBean mWatchUserBean;
    RelativeLayout ll_title;
    int state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_watch);
        // The caller must supply the "watchs" extra, because its list is read below without a
        // check.
        mWatchUserBean=(WatchUserBean)getIntent().getSerializableExtra("watchs");
        state=getIntent().getIntExtra("state",0);
        ((TextView)findViewById(R.id.title_name)).setText("我的设备");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectWatchActivity.this.finish();
            }
        });
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        floatStatusBar();
        ListView listView=(ListView)findViewById(R.id.select_list);
        listView.setAdapter(new selectWatchAdapter(mWatchUserBean.getList(),SelectWatchActivity.this,state));
    }

    /**
     * Calls StatusBar.transportStatus, then on KitKat and later sets the title bar's top padding
     * to the status bar height so the title content starts below the status bar area.
     */
    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_title.getLayoutParams();
            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }
}

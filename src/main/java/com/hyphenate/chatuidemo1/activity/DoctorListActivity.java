/*
 * Hosts DoctorListFragment under a custom title bar. onCreate reads hosId and sectId from the
 * launching Intent and passes them unchanged to the fragment as arguments under the same keys. It
 * then adds the fragment into doctor_list_fragment_content. The status bar is made transparent and
 * the title bar is pushed down below it.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.fragment.DoctorListFragment;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;

public class DoctorListActivity extends FragmentActivity {
    private String hosId;
    private String sectId;
    RelativeLayout ll_title;
    private Fragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorListActivity.this.finish();
            }
        });
        ll_title = findViewById(R.id.ll_title);
        ((TextView) findViewById(R.id.title_name)).setText("医生列表");
        Intent intent = getIntent();
        hosId = intent.getStringExtra("hosId");
        sectId = intent.getStringExtra("sectId");
        mainFragment = new DoctorListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hosId", hosId);
        bundle.putString("sectId", sectId);
        // Arguments must be attached before the transaction below adds the fragment; missing
        // extras pass through as null strings.
        mainFragment.setArguments(bundle);
        //透明状态栏
        floatStatusBar();
        getSupportFragmentManager().beginTransaction().add(R.id.doctor_list_fragment_content,mainFragment).commit();
    }

    /**
     * On API 19 (KitKat) and later, the title bar gets top padding equal to the status bar height
     * so its content is not drawn under the transparent status bar; earlier versions get no
     * padding.
     */
    private void floatStatusBar(){
        StatusBar.transportStatus(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            ll_title.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
        }
    }
}

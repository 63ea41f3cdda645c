/*
 * Keeps DoctorPhoneActivity's picking of hospital, department and doctor, and changes only the
 * title and what a tapped doctor row does.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

/**
 * 专家号 (used by Main4Fragment): hospital, department and doctors picked as DoctorPhoneActivity picks
 * them; a doctor opens RegisterationDoctorMessageActivity.
 */
public class RegisterationHosActivity extends DoctorPhoneActivity {

    @Override
    void initView() {
        // Runs after super.initView and then sets doc_list's item listener, so this listener
        // replaces any the parent set there.
        super.initView();
        ((ListView) findViewById(R.id.doc_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RegisterationHosActivity.this, RegisterationDoctorMessageActivity.class);
                // The row position indexes doctorDatas directly, so that list must be the one the
                // doctor list shows.
                intent.putExtra("data", doctorDatas.get(position));
                intent.putExtra("hosName", ((TextView) findViewById(R.id.hosName)).getText().toString());
                intent.putExtra("hosAdmin", hosAdmin);
                intent.putExtra("seckName", ((TextView) findViewById(R.id.seckName)).getText().toString());
                // Hospital and department go on as the names currently shown in the TextViews, and
                // the id is turned into text with + "".
                intent.putExtra("hosId", mHosId + "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected String setActivityName() {
        return "专家号";
    }
}

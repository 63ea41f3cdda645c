/*
 * Lets the user type a new user name, showing the caller's "currentusername" extra as the field's
 * hint, and returns the typed text to the caller as the "changedname" extra with RESULT_OK.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hyphenate.chatuidemo1.R;

public class ChangeUsernameActivity extends Activity implements View.OnClickListener {
    private Button button_changeusername;
    private ImageView imageView;
    private EditText et_changeusernametext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeusername);
        imageView = (ImageView)findViewById(R.id.iv_me_settingback_changeusername);
        imageView.setOnClickListener(this);
        et_changeusernametext=(EditText)findViewById(R.id.et_changedusername);
        Intent username = getIntent();
        String currentusername = username.getStringExtra("currentusername");
        et_changeusernametext.setHint(currentusername);
        button_changeusername=(Button) findViewById(R.id.bt_changeusername);
        button_changeusername.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // The back icon finishes without setting a result, so the caller gets RESULT_CANCELED and
        // no name.
        switch (v.getId()){
            case R.id.iv_me_settingback_changeusername:
                finish();
                break;
            case R.id.bt_changeusername:
                ChangeUsername();
                break;
        }
    }

    private void ChangeUsername(){
        Intent username =new Intent();
        // The text is sent as typed, with no trimming or empty check, so an empty field returns an
        // empty string.
        username.putExtra("changedname",et_changeusernametext.getText().toString());
        setResult(RESULT_OK, username);
        finish();
    }
}

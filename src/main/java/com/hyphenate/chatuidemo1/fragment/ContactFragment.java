/*
 * Hosts three radio tabs and reports the checked one to a Handler as a message with what 0 and a
 * string tag in obj. It sends once when the view is created and again on every check change.
 * setHandler must be called before onCreateView for that first message to reach the caller instead
 * of the default handler.
 */
package com.hyphenate.chatuidemo1.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hyphenate.chatuidemo1.R;

public class ContactFragment extends Fragment {

    private RadioGroup rg = null;
    private RadioButton rbRecords = null;
    private RadioButton rbFamous = null;
    private RadioButton rbMyDoctors = null;

    /**
     * The default Handler has no handleMessage override, so messages sent before setHandler are
     * dropped.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_contact,container,false);
        rbRecords = (RadioButton)mainView.findViewById(R.id.contact_records);
        rbFamous = (RadioButton)mainView.findViewById(R.id.contact_famous);
        rbMyDoctors = (RadioButton)mainView.findViewById(R.id.contact_myDoctors);

        rg = (RadioGroup)mainView.findViewById(R.id.contact_tab);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sendMessage();
            }
        });

        sendMessage();

        return mainView;
    }

    // 把当前选中的标签名通知给handler
    public void sendMessage(){
        Message message = new Message();
        message.what = 0;
        if(rbRecords.isChecked()){
            message.obj = "rbRecords";
        }else if(rbFamous.isChecked()){
            message.obj = "rbFamous";
        }else if(rbMyDoctors.isChecked()){
            message.obj = "rbMyDoctors";
        }else {
            // The string null is sent when no tab is checked, so receivers always get a non-null
            // obj.
            message.obj = "null";
        }
        handler.sendMessage(message);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}

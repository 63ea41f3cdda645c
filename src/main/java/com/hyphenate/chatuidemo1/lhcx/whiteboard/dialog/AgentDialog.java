/*
 * Shows an agent's name, web address and contact in a dialog. The views are bound in onCreate and
 * then filled by setAgentInfo.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.AgentInfo;

public class AgentDialog extends Dialog {

    private TextView textviewName;
    private TextView textviewNetwork;
    private TextView textviewContact;
    public AgentDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agent);
        textviewName = (TextView) findViewById(R.id.textview_name);
        textviewNetwork = (TextView) findViewById(R.id.textview_network);
        textviewContact = (TextView) findViewById(R.id.textview_concat);
    }

    /**
     * Call only after the dialog has been created, because the text views are looked up in
     * onCreate; the address and contact get fixed label prefixes.
     */
    public void setAgentInfo(AgentInfo info){
        textviewName.setText(info.name);
        textviewNetwork.setText("网址："+info.url);
        textviewContact.setText("联系人："+info.contacts);

    }
}

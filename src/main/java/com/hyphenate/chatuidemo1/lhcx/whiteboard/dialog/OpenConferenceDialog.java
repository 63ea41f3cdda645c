/*
 * Collects a conference room name, a nickname and an optional password. When the logged-in user's
 * info in GlobalDatas is set, the first two fields are prefilled from it. The create button checks
 * that room name and nickname are non-empty and shows an error toast for the first one missing. It
 * then dismisses and calls the registered listener, which reads the values back through the
 * getters.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

public class OpenConferenceDialog extends Dialog{
    private EditText editTextConferenceRoomName;
    private EditText editTextNickName;
    private EditText editTextPassword;
    private View.OnClickListener onSureOpenConferenceListener;

    public OpenConferenceDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_openconference);
        editTextConferenceRoomName = (EditText)findViewById(R.id.edittext_voiproomname);
        editTextNickName = (EditText)findViewById(R.id.edittext_usernick);
        editTextPassword = (EditText)findViewById(R.id.edittext_password);
        // Without user info both fields start empty. With a nickname N, the nickname field shows N
        // and the room name becomes N followed by a fixed room suffix.
        if (GlobalDatas.getInstance().userInfo != null){
            editTextNickName.setText(GlobalDatas.getInstance().userInfo.nickName);
            editTextConferenceRoomName.setText(GlobalDatas.getInstance().userInfo.nickName + "的会议室");
        }
        findViewById(R.id.button_createvoip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomName = editTextConferenceRoomName.getText().toString();
                String nickName = editTextNickName.getText().toString();
                // The password is not checked, so an empty password is passed on as an empty
                // string.
                String password = editTextPassword.getText().toString();
                if (roomName == null || roomName.equals("")){
                    ErrorToast.showError("请输入会议室名称", getContext());
                    return ;
                }
                if (nickName == null || nickName.equals("")){
                    ErrorToast.showError("请输入参会昵称", getContext());
                    return ;
                }
                dismiss();
                if (onSureOpenConferenceListener != null)
                    onSureOpenConferenceListener.onClick(v);
            }
        });
    }

    /**
     * The getters read the fields live, so they return what was typed at the moment the listener
     * runs, after dismiss.
     */
    public String getNickName(){
        return editTextNickName.getText().toString();
    }

    public String getPassword(){
        return editTextPassword.getText().toString();
    }

    public String getRoomName(){
        return editTextConferenceRoomName.getText().toString();
    }

    public void setOnSureOpenConferenceListener(View.OnClickListener listener){
        onSureOpenConferenceListener = listener;
    }
}

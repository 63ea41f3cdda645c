/*
 * Full-screen dialog that points the app's API endpoints either at the built-in address set or at
 * a server the user types in, and confirms the choice with a device login before saving it.
 * onCreate wires the views and a drop-down list of previously saved servers. The checkbox flag
 * isUseSelfServer decides which path the sure button takes. On the custom path the dialog first
 * fetches that server's address set and writes it into the static API hosts, then requestLogin
 * authenticates, and only a successful login saves the list. Request callbacks report back through
 * handler, which closes the progress dialog and shows the result.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DeviceAuthRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetServerAddressRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.RequestAddressUtils;

import java.util.ArrayList;

public class ChooseServerDialog extends Dialog {
    private final static String TAG = ChooseServerDialog.class.getSimpleName();

    /**
     * Message codes for handler; a failure message carries the error text under the key "message"
     * in its data bundle.
     */
    private final static int HANDLERMSG_CHANGEADDRESS_SUCCESS = 1;
    private final static int HANDLERMSG_CHANGEADDRESS_FAILED  = 2;

    private View                      buttonSpinner;//显示列表弹窗的按钮
    private EditText                  editTextSelfServer;//自定义服务器地址的输入框
    private Button                    buttonCancel;
    private Button                    buttonSure;
    private CheckBox                  checkBoxUseSelfServer;//复选框 是否使用自定义服务器
    private PopupWindow popupWindowServerList;//显示服务器列表的弹窗
    private View  viewPopupWindowContent;
    private ListView listViewPopupWindow;//显示服务器列表的listview
    private ChooseServerListAdapter chooseServerListAdapter;
    /**
     * Saved server list loaded through RequestAddressUtils; null when nothing was stored, in which
     * case the popup shows no rows.
     */
    private RequestAddressUtils.AddressArray addressArray;
    private boolean isUseSelfServer = false;//是否使用自定义服务器
    /**
     * Address set returned by the custom-server lookup, held until requestLogin succeeds and
     * stores it in addressArray; it is only set on the custom path.
     */
    private RequestAddressUtils.Address successedAddress;

    private ProgressDialog progressDialog;

    public ChooseServerDialog(@NonNull Context context) {
        super(context, R.style.Dialog_FS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_chooseserver);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The server-list popup is built once here and reused; showServerListPopuWindow shows it
        // under the address field.
        viewPopupWindowContent = inflater.inflate(R.layout.popuwindow_chooseserverlist , null);
        popupWindowServerList = new PopupWindow(viewPopupWindowContent,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        listViewPopupWindow = (ListView) viewPopupWindowContent.findViewById(R.id.listview_serverlist);
        chooseServerListAdapter = new ChooseServerListAdapter();
        listViewPopupWindow.setAdapter(chooseServerListAdapter);
        listViewPopupWindow.setOnItemClickListener(new ChooseServerListItemClick());

        progressDialog = new ProgressDialog(this.getContext());


        checkBoxUseSelfServer = (CheckBox) findViewById(R.id.checkbox_usedefineserver);
        editTextSelfServer = (EditText) findViewById(R.id.edittext_address);
        buttonCancel = (Button) findViewById(R.id.button_cancel);
        buttonSure = (Button) findViewById(R.id.button_sure);
        buttonSpinner = findViewById(R.id.button_spinner);
        // A null result means no list was ever saved, so the dialog starts in built-in-server
        // mode.
        addressArray = RequestAddressUtils.loadAddressArray(getContext());

        if(addressArray == null){
            isUseSelfServer = false;
        }else{
            isUseSelfServer = addressArray.isUseDefine;
        }

        // initViews must run after the views are looked up and isUseSelfServer is known; it syncs
        // the checkbox, field and spinner to that flag.
        initViews();
        chooseServerListAdapter.notifyDataSetChanged();





        // Touching the address field closes an open server list; returning false lets the EditText
        // still take focus and place the cursor.
        editTextSelfServer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(popupWindowServerList.isShowing()){
                    popupWindowServerList.dismiss();
                }
                return false;
            }
        });

        // Toggling the checkbox switches mode and redraws via initViews; initViews sets the
        // checkbox to the state it already has, so this listener does not fire again.
        checkBoxUseSelfServer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isUseSelfServer = b;
                if(popupWindowServerList.isShowing()){
                    popupWindowServerList.dismiss();
                }
                initViews();
            }
        });

        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In built-in mode the static address set is always applied to API. If the saved
                // state said a custom server was in use, the switch back is checked with a login
                // and saved in requestLogin; otherwise it is applied, saved and the dialog closed
                // at once.
                if(!isUseSelfServer){
                    if (addressArray != null && addressArray.isUseDefine){
                        API.HOST = RequestAddressUtils.statciAddress.host;
                        API.API_HOST = RequestAddressUtils.statciAddress.apiAddress;
                        API.WS_HOST = RequestAddressUtils.statciAddress.wsAddress;
                        API.LOCAL_FILE_SERVER_HOST = RequestAddressUtils.statciAddress.localFileServerAddress;
                        API.AUTH_HOST = RequestAddressUtils.statciAddress.authAddress;
                        API.WEB_ADDRESS = RequestAddressUtils.statciAddress.webAddress;
                        API.API_BBSNETWORK = RequestAddressUtils.statciAddress.bbsAddress;

                        progressDialog.show();
                        requestLogin();
                    }else{
                        API.HOST = RequestAddressUtils.statciAddress.host;
                        API.API_HOST = RequestAddressUtils.statciAddress.apiAddress;
                        API.WS_HOST = RequestAddressUtils.statciAddress.wsAddress;
                        API.LOCAL_FILE_SERVER_HOST = RequestAddressUtils.statciAddress.localFileServerAddress;
                        API.AUTH_HOST = RequestAddressUtils.statciAddress.authAddress;
                        API.WEB_ADDRESS = RequestAddressUtils.statciAddress.webAddress;
                        API.API_BBSNETWORK = RequestAddressUtils.statciAddress.bbsAddress;
                        ErrorToast.showError("服务器地址更改成功" , ChooseServerDialog.this.getContext());
                        ChooseServerDialog.this.dismiss();
                        if(addressArray != null)RequestAddressUtils.saveAddressArray(ChooseServerDialog.this.getContext() , addressArray);
                    }
                }else{
                    final String s = editTextSelfServer.getEditableText().toString();
                    if(s == null ||s.equals("")){
                        ErrorToast.showError("请输入服务器地址" ,ChooseServerDialog.this.getContext());
                    }else{
                        progressDialog.show();
                        final GetServerAddressRequest getServerAddressRequest = new GetServerAddressRequest("http://" + s);
                        getServerAddressRequest.request(new RequestCallback() {
                            @Override
                            public void onResponse(ResponseData responseData) {
                                // Code 0 means success, and data is then read as an Address. All
                                // seven API host fields are overwritten before the login, so the
                                // login request goes to the new server.
                                if(responseData.code == 0){
                                    RequestAddressUtils.Address adr = (RequestAddressUtils.Address) responseData.data;

                                    API.HOST = adr.host;
                                    API.WS_HOST = adr.wsAddress;
                                    API.LOCAL_FILE_SERVER_HOST = adr.localFileServerAddress;
                                    API.AUTH_HOST = adr.authAddress;
                                    API.WEB_ADDRESS = adr.webAddress;
                                    API.API_HOST = adr.apiAddress;
                                    API.API_BBSNETWORK = adr.bbsAddress;

                                    ChooseServerDialog.this.successedAddress = adr;

                                    requestLogin();

                                }else{
                                    // The failure text travels in the bundle so handler can show
                                    // it on the dialog's thread.
                                    Bundle b = new Bundle();
                                    b.putString("message" , responseData.errorMessage);
                                    Message msg = handler.obtainMessage();
                                    msg.what = HANDLERMSG_CHANGEADDRESS_FAILED;
                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    }
                }

            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseServerDialog.this.dismiss();
            }
        });

        // The spinner button toggles the saved-server popup.
        buttonSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!popupWindowServerList.isShowing()){
                    showServerListPopuWindow();
                }else{
                    hidePopuWindow();
                }
            }
        });

    }

    /**
     * Refreshes the list each time the dialog is shown; the adapter is null until onCreate has
     * run.
     */
    @Override
    public void show() {
        super.show();
        if(chooseServerListAdapter != null){
            chooseServerListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A touch the content does not consume first just closes an open popup; a later such touch
     * cancels the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.popupWindowServerList.isShowing()){
            this.popupWindowServerList.dismiss();
            return true;
        }
        this.cancel();
        return true;
    }



    /**
     * 初始化views
     */
    private void initViews(){
        // Built-in mode locks the field and shows the static host. Custom mode unlocks it and
        // fills in the host at usedIndex of the saved list, or clears it when no list exists.
        if(!isUseSelfServer){
            buttonSpinner.setEnabled(false);
            checkBoxUseSelfServer.setChecked(false);
            editTextSelfServer.setEnabled(false);
            editTextSelfServer.setHint("请先勾选使用自定义服务器");
            editTextSelfServer.setText(RequestAddressUtils.statciAddress.host);
        }else{
            buttonSpinner.setEnabled(true);
            checkBoxUseSelfServer.setChecked(true);
            editTextSelfServer.setEnabled(true);
            if(addressArray != null){
                String host = addressArray.addressList.get(addressArray.usedIndex).host;
                editTextSelfServer.setText(host);
            }else{
                editTextSelfServer.setText("");
                editTextSelfServer.setHint("请输入服务器地址");
            }
        }
    }

    /**
     * 显示列表
     */
    private void showServerListPopuWindow(){
        popupWindowServerList.showAsDropDown(editTextSelfServer);
    }

    /**
     * 关闭列表
     */
    private void hidePopuWindow(){
        if(popupWindowServerList.isShowing()){
            popupWindowServerList.dismiss();
        }
    }

    /**
     * 请求登录
     */
    private void requestLogin(){
        // Authenticates this device (API.HDID) against whatever hosts API currently holds; only a
        // success makes the chosen address permanent.
        final DeviceAuthRequest deviceAuthRequest = new DeviceAuthRequest(API.HDID);
        deviceAuthRequest.request(new RequestCallback() {
            @Override
            public void onResponse(ResponseData responseData) {
                if(responseData.code == 0){
                    if(isUseSelfServer){
                        // The stored host is the text the user typed, replacing the host the
                        // server reported.
                        successedAddress.host = ChooseServerDialog.this.editTextSelfServer.getEditableText().toString();
                        if(addressArray != null){
                            addressArray.isUseDefine = true;

                            //检测是否已经包含这个ip,如果包含,则删除重新添加
                            for(int i = 0 ; i < addressArray.addressList.size() ; i ++){
                                RequestAddressUtils.Address adr = addressArray.addressList.get(i);
                                if(adr.host.equals(successedAddress.host)){
                                    addressArray.addressList.remove(adr);
                                    break;
                                }
                            }

                            // Example: with list [A, B, C] and B confirmed again, B is removed and
                            // appended, giving [A, C, B] with usedIndex 2, so the last used server
                            // is always at the end.
                            addressArray.addressList.add(successedAddress);
                            addressArray.usedIndex = addressArray.addressList.size() - 1;
                            RequestAddressUtils.saveAddressArray(ChooseServerDialog.this.getContext() , addressArray);
                        }else{
                            // First custom server ever: a new list holding just this address.
                            addressArray = new RequestAddressUtils.AddressArray();
                            addressArray.isUseDefine = true;
                            addressArray.addressList = new ArrayList<>();
                            addressArray.addressList.add(successedAddress);
                            addressArray.usedIndex = 0;
                            RequestAddressUtils.saveAddressArray(ChooseServerDialog.this.getContext() , addressArray);
                        }
                    }else{
                        // Back to built-in mode: the list is kept but marked unused, so its
                        // entries still appear in the popup later.
                        if(addressArray != null){
                            addressArray.isUseDefine = false;
                            RequestAddressUtils.saveAddressArray(ChooseServerDialog.this.getContext() , addressArray);
                        }
                    }

                    // Success is posted through handler too, which closes the progress dialog and
                    // this dialog.
                    handler.sendEmptyMessage(HANDLERMSG_CHANGEADDRESS_SUCCESS);
                }else{
                    Bundle b = new Bundle();
                    b.putString("message" , responseData.errorMessage);
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLERMSG_CHANGEADDRESS_FAILED;
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Created with the no-argument constructor while the dialog is built, so it runs on that
     * thread's looper; request callbacks post here instead of touching views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HANDLERMSG_CHANGEADDRESS_SUCCESS){
                progressDialog.dismiss();
                ErrorToast.showError("服务器地址更改成功" , getContext());
                ChooseServerDialog.this.dismiss();
            }else if(msg.what == HANDLERMSG_CHANGEADDRESS_FAILED){
                progressDialog.dismiss();
                // Appends the server's error text from the "message" bundle entry to the failure
                // toast; the dialog stays open for another try.
                ErrorToast.showError("服务器地址更改失败," + msg.getData().get("message"), getContext());
            }else{
                super.handleMessage(msg);
            }
        }
    };

    /**
     * 服务器列表的适配器
      */
    private class ChooseServerListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // With no saved list the popup is empty.
            if(addressArray == null) return 0;
            return addressArray.addressList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId are not used here; the click handler indexes addressList by
            // position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){
                LayoutInflater inflater = (LayoutInflater) ChooseServerDialog.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_serverlist , null);
            }
            TextView hostTv = (TextView) view.findViewById(R.id.textview_serverhost);
            String host = addressArray.addressList.get(i).host;
            hostTv.setText(host);
            return view;
        }
    }

    /**
     * 服务器列表的点击事件
     */
    private class ChooseServerListItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Guards against a click on a row that no longer matches the saved list.
            if(addressArray == null) return;

            if(i >= addressArray.addressList.size()) return;

            popupWindowServerList.dismiss();

            RequestAddressUtils.Address address = addressArray.addressList.get(i);
            // Picking a row only fills the field; nothing is applied until the sure button.
            editTextSelfServer.setText(address.host);
        }
    }
}

/*
 * Hosts the app's main screen: a bottom bar whose tab entries swap fragments in one container,
 * plus a second container whose three sub-pages are swapped by public methods or by handler
 * messages. Startup first checks intent extras for forced-logout cases and, unless one applies,
 * builds the layout, selects the home tab, and registers chat SDK listeners and broadcast
 * receivers, which onDestroy removes again. The message listener is attached only between onResume
 * and onPause, and unread counts and the conversation or contact list are refreshed when messages
 * or contact and group broadcasts arrive. Account conflicts, removals and bans show a
 * non-cancelable dialog that logs out and returns to login, and scan results from onActivityResult
 * go to an optional listener.
 */
package com.hyphenate.chatuidemo1.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMClientListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMMultiDeviceListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo1.DemoHelper;
import com.hyphenate.chatuidemo1.HMSPushHelper;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.db.InviteMessgeDao;
import com.hyphenate.chatuidemo1.db.UserDao;
import com.hyphenate.chatuidemo1.fragment.ContactAppointmentFragment;
import com.hyphenate.chatuidemo1.fragment.ContactMyDoctorsFragment;
import com.hyphenate.chatuidemo1.fragment.ContactRecordsFragment;
import com.hyphenate.chatuidemo1.fragment.HospitalFragment;
import com.hyphenate.chatuidemo1.fragment.Main5Fragment;
import com.hyphenate.chatuidemo1.fragment.MeFragment;
import com.hyphenate.chatuidemo1.fragment.MeetFamousFragment;
import com.hyphenate.chatuidemo1.fragment.PhoneFragment;
import com.hyphenate.chatuidemo1.runtimepermissions.PermissionsManager;
import com.hyphenate.chatuidemo1.runtimepermissions.PermissionsResultAction;
import com.hyphenate.chatuidemo1.ui.ChatActivity;
import com.hyphenate.chatuidemo1.ui.ContactListFragment;
import com.hyphenate.chatuidemo1.ui.ConversationListFragment;
import com.hyphenate.chatuidemo1.ui.GroupsActivity;
import com.hyphenate.chatuidemo1.util.PushMessageUpDataUtils;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

public class Main2Activity extends AppCompatActivity implements View.OnClickListener, PushMessageUpDataUtils.MessageUpData {
    /**
     * Tab fragments are created lazily by the click methods and kept, so later switches show the
     * same instance instead of recreating it.
     */
    public Fragment mainFragment,meFragment,hospitalFragment,contactFragment,specialistFragment;
    /**
     * Sub-page fragments for the contact_layout container, created on first use by clickMyDoctors,
     * clickFamous and clickRecords.
     */
    private Fragment myDoctorsFragment,famousFragment,recordsFragment;
    /**
     * Only read by the refresh paths, which call refresh on it only when it is non-null.
     */
    private ConversationListFragment conversationListFragment;
    private ContactListFragment contactListFragment;
    private ImageView mainImg,meImg,findImg,askImg;
    private TextView mainTv,meTv,FindTv,askTv;
    /**
     * Set from the meFragment intent extra in onCreate; true opens the Me tab right after the
     * default home tab has been set up.
     */
    private Boolean isMefragment;

    /**
     * Receives the package-scoped debug action set up by registerInternalDebugReceiver and is
     * unregistered in onDestroy.
     */
    private BroadcastReceiver internalDebugReceiver;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Stays null when onCreate returns early, which is why unregisterBroadcastReceiver checks it
     * before use.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Source of the unread invitation count in getUnreadAddressCountTotal; it is null until
     * onCreate reaches its setup, so that method must not run earlier.
     */
    private InviteMessgeDao inviteMessgeDao;

    /**
     * Fragment currently visible in contact_layout; null until the first sub-page is chosen, a
     * case addOrShowFragment2 allows for.
     */
    private Fragment currentFragment2;
    /**
     * Fragment currently visible in content_layout2; addOrShowFragment hides it before showing
     * another, so it must be set before any tab switch.
     */
    private Fragment currentFragment;
    /**
     * Set to 1 while the contact list tab is shown and 0 for every other tab; decides which list
     * the refresh paths update.
     */
    private int currentTabIndex;
    RelativeLayout ll_title;
    LinearLayout search;
    private ImageView iv_txl;
    private TextView tv_txl;
    /**
     * Request code compared in onActivityResult, with the two extra keys read from the returned
     * intent.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    String content;
    /**
     * Optional receiver of decoded scan text; when null the result is only toasted and stored in
     * content.
     */
    public ZxingCodeResultListener mZxingCodeResultListener;
    public interface ZxingCodeResultListener{
        void result(String content);
    }
    public ZxingCodeResultListener getZxingCodeResultListener() {
        return mZxingCodeResultListener;
    }
    public void setZxingCodeResultListener(ZxingCodeResultListener listener) {
        this.mZxingCodeResultListener = listener;
    }

    /**
     * Handler bound to the looper of the thread that builds the activity; message what 0 carries a
     * String in obj naming the sub-page, e.g. obj "rbFamous" calls clickFamous, while any other
     * string matches no branch and does nothing.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(msg.obj.equals("rbRecords")){
                        clickRecords();
                    }else if(msg.obj.equals("rbFamous")){
                        clickFamous();
                    }else if(msg.obj.equals("rbMyDoctors")){
                        clickMyDoctors();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //请求忽略电池优化
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)){
                // Starting the system settings screen can fail, e.g. when no activity handles the
                // action, so the exception is swallowed and startup goes on.
                try{
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                }catch (Exception e){
                }
            }
        }
        // Account removal or a forced kick logs out, closes this screen and opens login; the
        // return skips all setup below, so no listener or receiver is registered on this path. An
        // isConflict extra does the same without calling logout.
        if (getIntent() != null && (getIntent().getBooleanExtra("account_removed", false) ||
                getIntent().getBooleanExtra("kicked_by_change_password", false) ||
                getIntent().getBooleanExtra("kicked_by_another_device", false))) {
            DemoHelper.getInstance().logout(false,null);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else if (getIntent() != null && getIntent().getBooleanExtra("isConflict", false)) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        setContentView(R.layout.activity_main2);

        // The permission request has empty callbacks, so startup continues whether or not
        // permissions are granted.
        requestPermissions();
        ll_title=findViewById(R.id.ll_title);
        //搜索
        search=findViewById(R.id.search);
        search.setOnClickListener(this);

        //我的二维码
        findViewById(R.id.my_code).setOnClickListener(this);

        // initUI must run before initTab and clickMe because the click methods recolor the views
        // it looks up.
        initUI();
        initTab();
        isMefragment = getIntent().getBooleanExtra("meFragment", false);
        if (isMefragment){
            clickMe();
        }

        // floatStatusBar pads ll_title, so it must follow the findViewById for that view above.
        floatStatusBar();
        // Here the intent can only raise the conflict or user_forbidden dialog, because
        // account_removed and kick extras already returned in the branch above.
        showExceptionDialogFromIntent(getIntent());

        inviteMessgeDao = new InviteMessgeDao(this);
        new UserDao(this);
        registerBroadcastReceiver();
        // Contact, client and multi-device listeners are attached once here; the multi-device one
        // is kept in a field so onDestroy can remove it.
        EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
        EMClient.getInstance().addClientListener(clientListener);

        //注册多设备监听
        multiDeviceListener = new MyMultiDeviceListener();
        EMClient.getInstance().addMultiDeviceListener(multiDeviceListener);
        //debug purpose only
        registerInternalDebugReceiver();

        HMSPushHelper.getInstance().getHMSToken(this);

        UserUtil.getFriendList();

    }

    /**
     * Adds the home fragment to content_layout2 once and records it as currentFragment, so the
     * following clickMain call finds it already current, only recolors the bar and returns from
     * addOrShowFragment without a second transaction.
     */
    private void initTab() {
        //向容器内添加或显示fragment,初始化默认显示第一项
        if (mainFragment == null) {
            mainFragment = new Main5Fragment();
        }
        if (!mainFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_layout2, mainFragment)
                    .commit();
            currentFragment = mainFragment;
        }
        clickMain();
    }

    /**
     * Caches the bottom-bar icons and labels that every click method recolors.
     */
    private void initUI() {
        mainImg = findViewById(R.id.iv_main2);
        meImg = findViewById(R.id.iv_me2);
        findImg = findViewById(R.id.iv_findDt2);
        askImg = findViewById(R.id.iv_askDt2);
        iv_txl = findViewById(R.id.iv_txl);

        mainTv = findViewById(R.id.tv_main2);
        meTv = findViewById(R.id.tv_me2);
        FindTv = findViewById(R.id.tv_findDt2);
        askTv = findViewById(R.id.tv_askDt2);
        tv_txl = findViewById(R.id.tv_txl);
    }

    /**
     * Routes clicks from the search box, the code button and tab containers; every tab case except
     * contacts makes the title bar visible again, since the contacts tab hides it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_msg://消息
                Intent intent1=new Intent(this,XgMessageActivity.class);
                startActivity(intent1);
                break;
            case R.id.my_code:
                Intent intent3= new Intent(Main2Activity.this, MyCodeActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_main2://首页
                //设置标题可见
                ll_title.setVisibility(View.VISIBLE);
                clickMain();
                break;
            case R.id.rl_me2://我
                //设置标题可见
                ll_title.setVisibility(View.VISIBLE);
                clickMe();
                break;
            case R.id.rl_findDt2://找医生
                //设置标题可见
                ll_title.setVisibility(View.VISIBLE);
                clickContact();
                break;
            case R.id.rl_askDt2://问医生
                //设置标题可见
                ll_title.setVisibility(View.VISIBLE);
                clickHospital();
                break;
            case R.id.rl_txl://通讯录
                //未保存密码时提示用账号密码登录
                if (TextUtils.isEmpty(UserUtil.password)){
                    ToastUtil.ShowLongToast(Main2Activity.this,"请用账号密码登录");
                }else{
                    //设置标题不可见
                    ll_title.setVisibility(View.GONE);
                    // The title bar stays hidden until another tab case sets it visible; if the
                    // password check fails the current tab and title remain unchanged.
                    clickTxl();
                }
                break;
            case R.id.search:
                Intent intent= new Intent(Main2Activity.this,SearchDoctorActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //点击我名医咨询
    private void clickSpecialist() {
        if (specialistFragment == null) {
            specialistFragment = new MeetFamousFragment();
        }
        mainImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_home_gray,null));
        meImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_profile_gray,null));
        findImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_finddoctor_gray,null));
        askImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_askdoctor_gray,null));

        mainTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        meTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        FindTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        askTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        iv_txl.setBackgroundResource(R.drawable.new_txl_n);
        tv_txl.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), specialistFragment);
    }
    //点击首页
    private void clickMain() {
        if (mainFragment == null) {
            mainFragment = new Main5Fragment();
        }
        mainImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_home_green,null));
        meImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_profile_gray,null));
        findImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_finddoctor_gray,null));
        askImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_askdoctor_gray,null));

        mainTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sc_b,null));
        meTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        FindTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        askTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        iv_txl.setBackgroundResource(R.drawable.new_txl_n);
        tv_txl.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), mainFragment);
    }
    //点击我个人
    private void clickMe() {
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        meImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_profile_green,null));
        mainImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_home_gray,null));
        findImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_finddoctor_gray,null));
        askImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_askdoctor_gray,null));

        mainTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        meTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sc_b,null));
        FindTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        askTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        iv_txl.setBackgroundResource(R.drawable.new_txl_n);
        tv_txl.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), meFragment);
    }
    //点击通讯录
    private void clickTxl() {
        if (contactListFragment == null) {
            contactListFragment = new com.hyphenate.chatuidemo1.ui.ContactListFragment();
        }
        meImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_profile_gray,null));
        mainImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_home_gray,null));
        findImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_finddoctor_gray,null));
        askImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_askdoctor_gray,null));

        mainTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        meTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        FindTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        askTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        iv_txl.setBackgroundResource(R.drawable.new_txl_s);
        tv_txl.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sc_b,null));
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), contactListFragment);
    }
    //问医生
    private void clickHospital() {
        if (hospitalFragment == null) {
            hospitalFragment = new HospitalFragment();
        }
        meImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_profile_gray,null));
        mainImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_home_gray,null));
        findImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_finddoctor_gray,null));
        askImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_askdoctor_green,null));

        mainTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        meTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        FindTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        askTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sc_b,null));
        iv_txl.setBackgroundResource(R.drawable.new_txl_n);
        tv_txl.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), hospitalFragment);
    }
    //找医生
    private void clickContact() {
        if (contactFragment == null) {
            contactFragment = new PhoneFragment();
        }
        meImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_profile_gray,null));
        mainImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_home_gray,null));
        findImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_finddoctor_green,null));
        askImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_askdoctor_gray,null));

        mainTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        meTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        FindTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sc_b,null));
        askTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        iv_txl.setBackgroundResource(R.drawable.new_txl_n);
        tv_txl.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,null));
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), contactFragment);
    }

    /**
     * Public so other components can switch the sub-page directly, and the handler reaches it with
     * obj "rbMyDoctors"; these three methods touch only contact_layout and leave the bottom tab
     * state alone.
     */
    public void clickMyDoctors(){
        if(myDoctorsFragment == null) {
            myDoctorsFragment = new ContactMyDoctorsFragment();
        }
        addOrShowFragment2(getSupportFragmentManager().beginTransaction(),R.id.contact_layout ,myDoctorsFragment);
    }
    /**
     * Shown for handler obj "rbFamous".
     */
    public void clickFamous(){
        if (famousFragment == null){
            famousFragment = new ContactAppointmentFragment();
        }
        addOrShowFragment2(getSupportFragmentManager().beginTransaction(),R.id.contact_layout ,famousFragment);
    }
    /**
     * Shown for handler obj "rbRecords".
     */
    public void clickRecords(){
        if (recordsFragment == null){
            recordsFragment = new ContactRecordsFragment();
        }
        addOrShowFragment2(getSupportFragmentManager().beginTransaction(),R.id.contact_layout , recordsFragment);
    }
    /**
     * 添加或显示 fragment
     *选择哪一个界面就添加到content
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (currentFragment == fragment)
            return;

        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            transaction.hide(currentFragment)
                    .add(R.id.content_layout2, fragment )
                    .commit();
        } else {
            transaction.hide(currentFragment)
                    .show(fragment)
                    .commit();
        }
        currentFragment = fragment;
        // Compared by identity: 1 only for contactListFragment, 0 for all others, including the
        // specialist page.
        currentTabIndex = fragment == contactListFragment ? 1 : 0;
    }
    /**
     * 添加或显示 fragment
     *选择哪一个界面就添加到content
     */
    private void addOrShowFragment2(FragmentTransaction transaction,int layoutId, Fragment fragment) {
        if (currentFragment2 == fragment)
            return;

        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            if (currentFragment2 != null){
                transaction.hide(currentFragment2);
            }
            transaction
                    .add(layoutId, fragment )
                    .commit();
        } else {
            if (currentFragment2 != null){
                transaction.hide(currentFragment2);
            }
            transaction
                    .show(fragment)
                    .commit();
        }
        currentFragment2 = fragment;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the scan request code are handled; canceled results and
        // other request codes fall through with no effect.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (null != data) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);

                Log.e("onActivityResult: ",content );
                Toast.makeText(Main2Activity.this, content, Toast.LENGTH_LONG).show();

                // The decoded text is stored in the content field before being forwarded, so it
                // stays readable even when no listener is set.
                this.content = content;
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);

                if (mZxingCodeResultListener!= null){
                    mZxingCodeResultListener.result(content);
                }
            }
        }
    }
    /**
     * Reports the outcome of an SDK data migration in a long toast.
     */
    EMClientListener clientListener = new EMClientListener() {
        @Override
        public void onMigrate2x(boolean success) {
            Toast.makeText(Main2Activity.this, "onUpgradeFrom 2.x to 3.x " + (success ? "success" : "fail"), Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Attached in onResume and removed in onPause, so messages are handled here only while this
     * screen is in the foreground.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Each received message triggers the notifier's vibrate and tone once, then the UI is
            // refreshed once for the whole batch.
            for (EMMessage message : messages) {
                DemoHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
            }
            refreshUIWithMessage();
        }

        // Command messages only refresh the UI, with no vibrate or tone.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        // A recall only refreshes counts and the list, with no vibrate or tone.
        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Only deletion is handled; additions, invitations and request replies are ignored.
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(String username) {}
        @Override
        public void onContactDeleted(final String username) {
            // Posted to the UI thread because it shows a toast and finishes an activity; if the
            // open chat is with the deleted user, that chat is closed after the notice.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null &&
                            username.equals(ChatActivity.activityInstance.toChatUsername)) {
                        String st10 = getResources().getString(R.string.have_you_removed);
                        Toast.makeText(
                                Main2Activity.this,
                                ChatActivity.activityInstance.getToChatUsername() + st10, Toast.LENGTH_LONG)
                                .show();
                        ChatActivity.activityInstance.finish();
                    }
                }
            });
            // Runs right away, outside the posted Runnable, and posts its own work to the UI
            // thread.
            updateUnreadAddressLable();

        }
        @Override
        public void onContactInvited(String username, String reason) {}
        @Override
        public void onFriendRequestAccepted(String username) {}
        @Override
        public void onFriendRequestDeclined(String username) {}
    }
    /**
     * Contact events are ignored; group events are filtered by their event code.
     */
    public class MyMultiDeviceListener implements EMMultiDeviceListener{

        @Override public void onContactEvent(int event, String target, String ext) {
        }

        @Override
        public void onGroupEvent(int event, String target, final List<String> list) {
            switch (event) {
                // Event code 13 finishes any open ChatActivity; all other codes do nothing.
                case 13:
                    if (ChatActivity.activityInstance != null) {
                        ChatActivity.activityInstance.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Guards the dialog paths of showExceptionDialogFromIntent against stacking dialogs; set when
     * the dialog is built and cleared by its OK button or in onDestroy.
     */
    private boolean isExceptionDialogShow =  false;
    /**
     * Set once the exception dialog has been shown; onResume then skips the unread updates.
     */
    public boolean isConflict = false;
    /**
     * Returned by getCurrentAccountRemoved and, when true, also blocks the unread updates in
     * onResume.
     */
    private boolean isCurrentAccountRemoved = false;

    @Override
    protected void onPause() {
        super.onPause();
        //取消掉聊天消息的监听
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeClientListener(clientListener);
        DemoHelper.getInstance().popActivity(this);
    }

    /**
     * Posts to the UI thread: the unread count is read first, then the conversation list is
     * refreshed only when currentTabIndex is 0 and the list exists.
     */
    private void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                updateUnreadLabel();
                if (currentTabIndex == 0) {
                    // refresh conversation list
                    if (conversationListFragment != null) {
                        conversationListFragment.refresh();
                    }
                }
            }
        });
    }

    /**
     * debug purpose only, you can ignore this
     */
    private void registerInternalDebugReceiver() {
        // Any broadcast with the debug action logs out; only on success is this screen closed and
        // login opened, through runOnUiThread so finish and startActivity run on the main thread,
        // while an error leaves the user here.
        internalDebugReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DemoHelper.getInstance().logout(false,new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                                startActivity(new Intent(Main2Activity.this, LoginActivity.class));
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {}

                    @Override
                    public void onError(int code, String message) {}
                });
            }
        };
        // The action is the package name followed by ".em_internal_debug"; it is registered on the
        // context rather than the local manager, so onDestroy unregisters it separately.
        IntentFilter filter = new IntentFilter(getPackageName() + ".em_internal_debug");
        registerReceiver(internalDebugReceiver, filter);
    }

    /**
     * 显示帐号在别处登录dialog
     */
    private void showExceptionDialogFromIntent(Intent intent) {
        if (!isExceptionDialogShow && intent.getBooleanExtra("conflict", false)) {
            showExceptionDialog("conflict");
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("account_removed", false)) {
            showExceptionDialog("account_removed");
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("user_forbidden", false)) {
            showExceptionDialog("user_forbidden");
        } else if (intent.getBooleanExtra("kicked_by_change_password", false) ||
                intent.getBooleanExtra("kicked_by_another_device", false)) {
            finish();
            startActivity(new Intent(Main2Activity.this, LoginActivity.class));
        }
    }

    /**
     * 6.0运行时权限处理
     */
    @TargetApi(23)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    /**
     * 显示帐号在别处登录的dialog
     */
    private AlertDialog.Builder exceptionBuilder;
    private AlertDialog exceptionDialog;
    private MyMultiDeviceListener multiDeviceListener;
    /**
     * Logs out before anything is shown, so the session ends even when no dialog appears because
     * the activity is finishing or building it throws.
     */
    private void showExceptionDialog(String exceptionType) {
        isExceptionDialogShow = true;
        DemoHelper.getInstance().logout(false,null);
        String st = getResources().getString(R.string.Logoff_notification);
        if (!Main2Activity.this.isFinishing()) {
            try {
                // The builder is reused while one exists and is dropped by the OK button or in
                // onDestroy.
                if (exceptionBuilder == null)
                    exceptionBuilder = new AlertDialog.Builder(Main2Activity.this);
                exceptionBuilder.setTitle(st);
                exceptionBuilder.setMessage(getExceptionMessageId(exceptionType));
                exceptionBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        exceptionBuilder = null;
                        isExceptionDialogShow = false;
                        finish();
                        Intent intent = new Intent(Main2Activity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // back from login cannot return to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                // Not cancelable, so back presses and outside taps do not dismiss it; only the OK
                // button leaves.
                exceptionBuilder.setCancelable(false);
                exceptionDialog = exceptionBuilder.create();
                exceptionDialog.show();
                // Reached only if show did not throw; a swallowed exception leaves isConflict
                // false.
                isConflict = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 当前帐号是否被移除
     */
    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //信鸽推送
        XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(this);
        // A non-null click result from XGPushManager returns early when this activity is the task root.
        // On that path neither the activity push nor the message listener below happens for this
        // resume.
        if(clickedResult != null){
            boolean isRootTask = isTaskRoot();
            if(isRootTask){
                //该Activity为Task的根节点时直接返回
                return;
            }else{
                startActivity(new Intent(this,XgMessageActivity.class));
            }
        }

        // Unread counts are not updated once a conflict dialog has been shown or the account is
        // marked removed.
        if (!isConflict && !isCurrentAccountRemoved) {
            updateUnreadLabel();
            updateUnreadAddressLable();
        }
        DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.pushActivity(this);
        // register the event listener when enter the foreground
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exceptionBuilder != null) {
            if (exceptionDialog != null) exceptionDialog.dismiss();
            exceptionBuilder = null;
            isExceptionDialogShow = false;
        }
        unregisterBroadcastReceiver();

        // onCreate's early returns skip registering this receiver, and the call is wrapped so a
        // failure here does not stop the rest of onDestroy.
        try {
            unregisterReceiver(internalDebugReceiver);
        } catch (Exception e) {
        }
        // Null when onCreate returned before creating the listener.
        if (multiDeviceListener != null) {
            EMClient.getInstance().removeMultiDeviceListener(multiDeviceListener);
        }

    }


    /**
     * Maps the three known types to their message strings; any other type falls back to
     * Network_error, e.g. "conflict" gives connect_conflict and an unknown string gives
     * Network_error.
     */
    private int getExceptionMessageId(String exceptionType) {
        if(exceptionType.equals("conflict")) {
            return R.string.connect_conflict;
        } else if (exceptionType.equals("account_removed")) {
            return R.string.em_user_remove;
        } else if (exceptionType.equals("user_forbidden")) {
            return R.string.user_forbidden;
        }
        return R.string.Network_error;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showExceptionDialogFromIntent(intent);
    }
    /**
     * 状态栏
     */
    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // After StatusBar.transportStatus runs, API 19 and later set the title bar's top
            // padding to 34 pixels and its left, right and bottom padding to 0; earlier versions
            // keep the layout's padding.
            ll_title.setPadding(0,34,0,0);
        }
    }




    /************* 以下为广播注册 *****************/
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateUnreadLabel();
                updateUnreadAddressLable();
                // The list refreshed follows currentTabIndex: 0 refreshes the conversation list
                // and 1 the contact list, each only if it has been created.
                if (currentTabIndex == 0) {
                    // 当前页面如果为聊天历史页面，刷新此页面
                    if (conversationListFragment != null) {
                        conversationListFragment.refresh();
                    }
                } else if (currentTabIndex == 1) {
                    if(contactListFragment != null) {
                        contactListFragment.refresh();
                    }
                }
                // The filter admits only the two actions, so getAction is non-null here; on a
                // group change, if GroupsActivity is the top activity its onResume is called
                // directly to reload it, while contact changes skip this step.
                String action = intent.getAction();
                if(action.equals("action_group_changed")){
                    if (EaseCommonUtils.getTopActivity(Main2Activity.this).equals(GroupsActivity.class.getName())){
                        GroupsActivity.instance.onResume();
                    }
                }

            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Empty implementation of the PushMessageUpDataUtils callback, so notifications through it
     * have no effect on this screen.
     */
    @Override
    public void upData() {

    }

    /**
     * 取消注册广播
     */
    private void unregisterBroadcastReceiver() {
        // Null when onCreate returned before registering, in which case there is nothing to
        // remove.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Reads the total unread chat message count through getUnreadMsgCountTotal.
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
    }

    /**
     * 更新申请与通知红色提示
     */
    public int getUnreadAddressCountTotal() {
        int unreadAddressCountTotal = 0;
        unreadAddressCountTotal = inviteMessgeDao.getUnreadMessagesCount();

        return unreadAddressCountTotal;
    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadMsgCountTotal() {
        // Asks the SDK chat manager for the unread count summed over all conversations.
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    public void updateUnreadAddressLable() {
        // Posts the invitation count read to the UI thread, so callers on any thread, such as the
        // contact listener, can use it.
        runOnUiThread(new Runnable() {
            public void run() {
                int count = getUnreadAddressCountTotal();
            }
        });

    }


}

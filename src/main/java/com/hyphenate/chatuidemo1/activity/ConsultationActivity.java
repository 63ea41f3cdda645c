/*
 * Sets up a consultation chat screen. On creation it hides the title bar and inflates the layout.
 * It takes the shared media helper and the application object, then reads the doctor name, the
 * doctor's chat ID, the session ID and the status from the launching intent's extras. USER_CHAT
 * and status are static, so their values outlive this instance and can be read by other code. The
 * temporary photo path is fixed under the external cache directory.
 */
package com.hyphenate.chatuidemo1.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entity.Message;
import com.hyphenate.chatuidemo1.media.MediaHelper;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ConsultationActivity extends FragmentActivity{

    private static final int USING_CAMERA = 2;      //开启相机
    private static final int USING_ALBUM = 3;       //使用相册
    private static final int SEND_LOCATION = 4;     //发送地址

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView;
    private int page =0;

    private List<Message> data = new ArrayList<Message>();
    private final int RECORD_AUDIO = 1;

    public static String USER_CHAT;

    private String doctorName;//当前正在聊天的医生名字
    private String userName;
    private Socket mSocket;
    private String userTo;//正在咨询的医生环信ID


    private Fragment consoleFragment;

    /**
     * 工具类
     */
    private MediaHelper mediaHelper;


    /**
    * 当前聊天会话的ID
    * */
    private int chatSessionId;
    /**
     * 状态，默认：-1
     */
    private static int status = -1;
    /**
     * 展示状态
     */
    private TextView tvStatus;
    /**
     * 拍照的时候保存的临时文件
     */
    private String tempPhotoName;
    private TextView tvChatUserFrom;
    private DemoApplication app;

    public ConsultationActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. Android throws if a window
        // feature is requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_consultation);

        mediaHelper = MediaHelper.getInstance();
        app = (DemoApplication) getApplication();


        //获取聊天医生的名字
        doctorName = getIntent().getExtras().getString("_doctor");
        // All four values are read from the same extras Bundle, so the launching intent must carry
        // extras or these calls fail.
        userTo = getIntent().getExtras().getString("_user_to");
        //当前聊天会话的ID
        chatSessionId = getIntent().getExtras().getInt("_session_id");
        //当前聊天身份属性
        status = getIntent().getExtras().getInt("status");
        // USER_CHAT is static and is overwritten on every creation, so it holds the doctor name
        // from the most recently created instance.
        USER_CHAT = doctorName;
        // The file name is constant, so each photo taken here overwrites the previous temporary
        // file.
        tempPhotoName = getExternalCacheDir().getAbsolutePath() + "/temp.jpg";
    }

}

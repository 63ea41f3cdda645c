/*
 * Shows meeting minutes in a fixed-size popup above the main-menu button. Callers load HTML into
 * the WebView and set a "last modified" title, then show or hide the popup. The popup size comes
 * from dimension resources, and show() places it from the button's screen position.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 会议纪要控制器
 * 包含一个View和一个Window
 */
public class ConferenceSummaryController {
    private static final String TAG = "ConferenceSummary";
    private Activity activity;

    private PopupWindow popupWindowSummary;                    //弹出布局

    private View viewContent;

    private TextView textViewTitle;

    private WebView webviewContent;

    public ConferenceSummaryController(Activity activity){
        this.activity = activity;

        viewContent = activity.getLayoutInflater().inflate(R.layout.conferencesummery_layout,null);
        int popupWidth = activity.getResources().getDimensionPixelOffset(R.dimen.summery_width);
        int popupHeight = activity.getResources().getDimensionPixelOffset(R.dimen.summery_height);

        popupWindowSummary = new PopupWindow(viewContent,popupWidth,popupHeight);

        webviewContent = (WebView) viewContent.findViewById(R.id.webview_summery);

        // 140 sets the initial zoom to 140 percent.
        webviewContent.setInitialScale(140);
        webviewContent.setBackgroundColor(Color.parseColor("#FFF8F8F7"));
        //设置自适应屏幕
        webviewContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        textViewTitle = (TextView) viewContent.findViewById(R.id.textview_summerytitle);
    }

    //更新Web字符串
    public void udpateWebViewSummary(String webViewData){
        // The default title is set only when none exists, so a title from updateSummaryTitle is
        // kept.
        if(textViewTitle.getText() == null || textViewTitle.getText().equals("")){
            textViewTitle.setText("会议纪要");
        }
        webviewContent.loadDataWithBaseURL(null,webViewData,"text/html", "utf-8",null);
    }

    //设置同步的时间
    public void updateSummaryTitle(long timeStamp,String nickName){
        // Formats in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(timeStamp);
        textViewTitle.setText("最近修改："+simpleDateFormat.format(date)+" 由"+nickName+"修改");
    }

    //显示
    public void show(){
        showPopuWindow();
    }

    //隐藏
    public void hide(){
        popupWindowSummary.dismiss();
    }


    //显示弹出窗口
    private void showPopuWindow(){
        View parentView = activity.findViewById(R.id.button_mainmenu);
        int location[] = new int[2];
        parentView.getLocationOnScreen(location);

        viewContent.measure(0,0);

        int popupHeight = popupWindowSummary.getHeight();
        int popupWidth = popupWindowSummary.getWidth();

        // Places the popup's bottom 20px above the button's top. For x, take a 1920px screen, a
        // 600px popup and a button at x=1500: 2100 exceeds 1920, so x=1310; otherwise x is a 10px
        // margin.
        int y = location[1] - popupHeight - 20;
        int x = 0;
        if(location[0]+popupWidth > PointScaleUtil.SCREEN_WDITH){
            x = PointScaleUtil.SCREEN_WDITH - popupWidth - 10;
        }else{
            x = 10;
        }

        popupWindowSummary.showAtLocation(parentView,Gravity.NO_GRAVITY,x,y);
    }
}

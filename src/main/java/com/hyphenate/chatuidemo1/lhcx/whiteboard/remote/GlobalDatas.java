/*
 * Holds shared whiteboard state in one lazily created instance whose public fields other code
 * reads and writes, such as the user info, the board list and a conference object. WelcomeActivity
 * fills userInfo from storage and calls release() before ending the process.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote;

import android.content.Context;

import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.conference.Conference;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.BlackBoard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;

import java.util.List;

public class GlobalDatas {
    private static GlobalDatas globalDatas = null;

    public WSProxy businessWSProxy = null;
    public Context applicationContext ;
    public List<BlackBoard> blackBoards;
    public BlackBoard selectedBlackBoard;
    public Conference conference = new Conference();
    public UserInfo userInfo = null;
    public boolean isNeed2SyncLocalWB = true;
    public boolean is2ConnectConference = false;
    /**
     * Creates the instance on first use. After release() clears the static reference, the next
     * call builds a fresh object with a new Conference and the default flags.
     */
    public static GlobalDatas getInstance(){
        if(globalDatas == null){
            globalDatas = new GlobalDatas();
        }
        return globalDatas;
    }

    public GlobalDatas(){

    }

    public void release(){
        businessWSProxy = null;
        conference = null;
        globalDatas = null;
        applicationContext = null;
    }
}

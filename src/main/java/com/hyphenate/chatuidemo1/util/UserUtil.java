package com.hyphenate.chatuidemo1.util;

import android.net.Uri;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in doctor, as the screens read it. UserManager fills it at login; a "direct login" by
 * the phone's number sets only userMobile, so password stays empty and the screens that need a
 * password login say so.
 */
public class UserUtil {
    /** The doctor's id (login sets it; requests send it as doctorid). */
    public static int id;
    public static String userMobile;
    public static String password;
    public static String token;
    public static String name;
    public static int hosId;
    public static String hosname;
    public static int sectId;
    public static String sectName;
    /** Set when a register or password screen has been granted camera and microphone. */
    public static boolean cameraAndAudio;

    /** The media server's hub address, the hub (room) this doctor is in and its access token, once known. */
    public static String wsUrl;
    public static String wsId;
    public static String accessToken;

    /** The doctor's chat contacts, as getFriendList last loaded them. */
    public static List<String> friendList = new ArrayList<>();

    /**
     * Address for joining the media server's hub, or null while no hub address and room are known
     * (the video screens then say that the address was not obtained).
     */
    public static String get2ConnectWsUrl() {
        if (wsUrl == null || wsId == null) {
            return null;
        }
        return wsUrl + "?hub=" + Uri.encode(wsId) + "&r=" + OpenRoomData.attendee + "&cid=" + id + "&cname=" + Uri.encode(name)
                + "&accessToken=" + Uri.encode(accessToken) + "&p=" + API.PLATFORM + "&f=q";
    }

    /** Loads the chat contacts of the signed-in doctor in the background into friendList. */
    public static void getFriendList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> contacts;
                try {
                    contacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
                } catch (HyphenateException e) {
                    if (EMClient.getInstance().isLoggedInBefore()) {
                        // signed in, but the fetch failed: keep the contacts already loaded
                        return;
                    }
                    // not signed in to the chat (a direct login): no contacts
                    contacts = new ArrayList<>();
                }
                synchronized (UserUtil.class) {
                    friendList = new ArrayList<>(contacts);
                }
            }
        }, "friend-list").start();
    }
}

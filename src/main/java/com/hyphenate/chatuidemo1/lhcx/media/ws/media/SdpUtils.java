/*
 * Maps WebRTC session description types to the strings "offer" and "answer" and back.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media;

import org.webrtc.SessionDescription;

public class SdpUtils {
    public static String sdpType2String(SessionDescription sdpType) {
        if (sdpType.type.equals(SessionDescription.Type.OFFER)) {
            return "offer";
        }
        if (sdpType.type.equals(SessionDescription.Type.ANSWER)) {
            return "answer";
        }
        // Any other type gives an empty string.
        return "";
    }

    public static SessionDescription.Type string2SdpType(String string) {
        if (string.equals("offer")) {
            return SessionDescription.Type.OFFER;
        }
        // Any string other than "offer" becomes ANSWER, and a null string throws.
        return SessionDescription.Type.ANSWER;
    }

}

// Stand-in for the chat SDK's com.hyphenate.push.EMPushType (push services not available here).
package com.hyphenate.push;

public enum EMPushType { FCM, MIPUSH, HMSPUSH, MEIZUPUSH, OPPOPUSH, VIVOPUSH, NORMAL }

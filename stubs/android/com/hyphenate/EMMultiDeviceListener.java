// Stand-in for the chat SDK's com.hyphenate.EMMultiDeviceListener (SDK not available here).
package com.hyphenate;

import java.util.List;

public interface EMMultiDeviceListener {
    void onContactEvent(int event, String target, String ext);

    void onGroupEvent(int event, String target, List<String> usernames);
}

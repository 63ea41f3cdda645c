// Stand-in for the chat SDK's com.hyphenate.EMClientListener (SDK not available here).
package com.hyphenate;

public interface EMClientListener {
    void onMigrate2x(boolean success);
}

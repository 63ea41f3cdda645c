package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class MainNumBean implements Serializable {
    private int fcount;

    public int getFcount() {
        return fcount;
    }
}

package com.hyphenate.chatuidemo1.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the clinic server as the app parses it with Gson.
 */
public class NewSeckBean implements Serializable {
    private List<String> sects;

    public List<String> getSects() {
        return sects;
    }
}

package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter;

/**
 * One tab of the file picker: its label (also its tag), the fragment class it shows and its icon.
 */
public class TabInfo {
    private String tab;
    private Class<?> cls;
    private int resource;

    public TabInfo(String tab, Class<?> cls, int resource) {
        this.tab = tab;
        this.cls = cls;
        this.resource = resource;
    }

    public String getTab() {
        return tab;
    }

    public Class<?> getCls() {
        return cls;
    }

    public int getResource() {
        return resource;
    }
}

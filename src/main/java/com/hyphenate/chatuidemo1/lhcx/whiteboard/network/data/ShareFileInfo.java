/*
 * Holds a shared file's lists of files and icons, together with its format, id, name, owner and an
 * http string.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

import java.util.ArrayList;
import java.util.List;

public class ShareFileInfo {
    public List<String> files=new ArrayList<String>();
    public String format;
    public String id;
    public List<String> icons=new ArrayList<String>();
    public String fileName;
    public String owner;
    public String http;
}

/*
 * Holds an app upgrade check result: version numbers, release notes, file location and force flag.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.data;

public class APKUpgradeCheckResponseData {

    public boolean forceUpdate = false; //是否强制升级
    public int version = 0;//int版本号
    public String versionStr;//字符串标记的版本号
    public String updateInfo;//发版更新描述文本
    public String file;//发版文件的地址


}

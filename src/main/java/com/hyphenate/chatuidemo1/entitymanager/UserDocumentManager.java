package com.hyphenate.chatuidemo1.entitymanager;

/**
 * 关于处方信息的一些操作
 *
 */
public class UserDocumentManager {

    //处方信息是否有改动
    public static boolean isChangeCode = true;
    //信息笺是否有改动
    public static boolean isChangeDocument = true;


    /**
     * 更新处方信息（暂为空实现）
     *
     */
    public static void ChangeCode(){

    }

    /**
     * 处方信息笺的修改（暂为空实现）
     *
     */
    public static void SaveDocument(){

    }

}

package com.hyphenate.chatuidemo1.util;

import com.hyphenate.chatuidemo1.entity.BaseEntity;

import org.xutils.x;

/**
 * Shared values: the text that stands for a missing string, and the app's own folders (read when
 * this class is first used, so after x.Ext.init).
 */
public class ValueHelper {

    public static final String DEFAULT_STRING = BaseEntity.DEFAULT_STRING;

    /** The app's files folder, ending in '/'; the database lives here. */
    public static final String APPLICATION_FILES_DIR = x.app().getFilesDir().getAbsolutePath() + "/";

    /** The app's cache folder, ending in '/'; downloads are saved here. */
    public static final String APPLICATION_CACHE_DIR = x.app().getCacheDir().getAbsolutePath() + "/";
}

package com.hyphenate.chatuidemo1.db;

import android.content.Context;
import android.database.DatabaseUtils;

/**
 * Friend invitations kept by the chat.
 */
public class InviteMessgeDao {
    private final UserDao userDao;

    public InviteMessgeDao(Context context) {
        userDao = new UserDao(context);
    }

    /** How many invitations have not been looked at. */
    public int getUnreadMessagesCount() {
        return (int) DatabaseUtils.queryNumEntries(userDao.helper.getReadableDatabase(), UserDao.INVITE_TABLE,
                "unread = ?", new String[]{"1"});
    }
}

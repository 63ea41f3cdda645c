package com.hyphenate.chatuidemo1.view;

/**
 * Named by the home tab as a field type only; nothing calls a member.
 */
public class FloatTouchListener {
}

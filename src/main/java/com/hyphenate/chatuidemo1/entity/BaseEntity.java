/*
 * Serializable base for the entity classes, sharing a default string and a default integer
 * constant.
 */
package com.hyphenate.chatuidemo1.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public static final String DEFAULT_STRING = "unknown";
    public static final int DEFAULT_INTEGER = 0;
}

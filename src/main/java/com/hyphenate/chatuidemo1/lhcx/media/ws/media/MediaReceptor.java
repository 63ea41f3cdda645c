/*
 * Empty interface with no members, usable only as a marker type.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media;

public interface MediaReceptor {
}

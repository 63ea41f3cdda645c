/*
 * An EaseUser that lowercases its username before passing it to the superclass constructor.
 */
package com.hyphenate.chatuidemo1.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

	public RobotUser(String username) {
		super(username.toLowerCase());
	}
}

/*
 * An EaseUser for a robot, created with its username lowercased; a null username throws.
 */
package com.valbetec.wyfly.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * Robot user
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}

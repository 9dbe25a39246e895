/*
 * Process-wide holder of the current user; getUser returns null until setUser is called.
 */
package com.lanrelor.kuaiqu.model;

/**
 * 用户信息类.
 */
public class User {
    public static UserModel user;

    public static UserModel getUser() {
        return user;
    }

    public static void setUser(UserModel user) {
        User.user = user;
    }

}

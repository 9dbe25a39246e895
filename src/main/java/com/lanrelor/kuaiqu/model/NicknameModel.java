/*
 * Single-field holder carrying one nickname string value.
 */
package com.lanrelor.kuaiqu.model;

public class NicknameModel {

    public String nickname;
}

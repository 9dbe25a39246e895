package com.lanrelor.kuaiqu.model;

public class LoginModel {

    /**
     * token : ${token}
     * expire : ${expire}
     * code : ${code}
     */

    public String token;
    /**
     * expire is kept as a String, not as a number or date.
     */
    public String expire;
    public String code;
}

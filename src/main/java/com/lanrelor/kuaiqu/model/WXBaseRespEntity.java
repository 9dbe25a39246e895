/*
 * Read-only holder for one string, set by Gson through reflection.
 */
package com.lanrelor.kuaiqu.model;

/**
 * Filled by a Gson round trip of WeChat's response; only the auth code is kept.
 */
public class WXBaseRespEntity {

    /**
     * Stays null when the response has no code field.
     */
    private String code;

    public String getCode() {
        return code;
    }
}

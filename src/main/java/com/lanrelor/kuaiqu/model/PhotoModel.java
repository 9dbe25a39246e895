/*
 * Single-field holder carrying one avatar URL string.
 */
package com.lanrelor.kuaiqu.model;

public class PhotoModel {

    public String avatar_url;
}

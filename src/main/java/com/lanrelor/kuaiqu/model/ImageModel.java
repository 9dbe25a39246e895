/*
 * Holds up to three feedback image URLs in fixed fields.
 */
package com.lanrelor.kuaiqu.model;

/**
 * 意见反馈->图片.
 */
public class ImageModel {
    public String image_url1;
    public String image_url2;
    public String image_url3;
}

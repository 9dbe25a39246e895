/*
 * Feedback payload: a description plus a holder of three image URLs.
 */
package com.lanrelor.kuaiqu.model;

/**
 * 意见反馈.
 */
public class FeedbackModel {
    public String description;
    public ImageModel image_urls;
}

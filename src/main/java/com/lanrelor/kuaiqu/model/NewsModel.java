/*
 * Data holder for one news item: title, category, description, image and post URL, with
 * timestamps.
 */
package com.lanrelor.kuaiqu.model;

/**
 * 资讯类
 */
public class NewsModel {

    public String created_at;
    public String image_url;
    public String title;
    public String category;
    public int id;
    public String post_url;
    public String description;
    public String updated_at;
}

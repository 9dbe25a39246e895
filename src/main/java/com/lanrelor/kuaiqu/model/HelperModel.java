/*
 * Data holder for one help entry with a title and a post URL.
 */
package com.lanrelor.kuaiqu.model;

public class HelperModel {

    public String created_at;
    public String title;
    public int id;
    public String post_url;
    public String updated_at;
}

package com.lanrelor.kuaiqu.model;

public class FeedbackResultModel {

    /**
     * updated_at : ${updated_at}
     * image_url1 : ${image_url1}
     * image_url2 : ${image_url2}
     * description : ${description}
     * id : ${id}
     * image_url3 : ${image_url3}
     * created_at : ${created_at}
     */

    public String updated_at;
    /**
     * The three image URLs are flat fields here, not a nested ImageModel like in FeedbackModel.
     */
    public String image_url1;
    public String image_url2;
    public String description;
    public int id;
    public String image_url3;
    public String created_at;
}

/*
 * Data holder for one branch location: address parts, name, status, image, and float longitude and
 * latitude.
 */
package com.lanrelor.kuaiqu.model;

public class BranchesModel {

    public String created_at;
    public String province;
    public String city;
    public String area;
    public String name;
    public String address;
    public String updated_at;
    public String status;
    public int id;
    public String image_url;
    public float lng;
    public float lat;
}

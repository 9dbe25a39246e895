/*
 * Version entry with details and device type; id is a string here.
 */
package com.lanrelor.kuaiqu.model;

public class VersionModel {

    public String created_at;
    public String id;
    public String updated_at;
    public String details;
    public String version;
    public String device_type;
}

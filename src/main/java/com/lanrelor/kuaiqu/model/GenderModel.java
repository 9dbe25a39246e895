/*
 * Single-field holder for a gender string; a sample value is shown below.
 */
package com.lanrelor.kuaiqu.model;

public class GenderModel {

    /**
     * gender : male
     */
    public String gender;
}

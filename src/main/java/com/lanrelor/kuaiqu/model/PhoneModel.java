/*
 * Single-field holder carrying one phone number string.
 */
package com.lanrelor.kuaiqu.model;

public class PhoneModel {

    public String phone;
}

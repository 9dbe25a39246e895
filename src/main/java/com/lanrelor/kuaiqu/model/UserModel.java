/*
 * Plain holder for one user's profile: public mutable fields, each set directly or through a
 * setter that only assigns the given value.
 */
package com.lanrelor.kuaiqu.model;

public class UserModel {

    public String nickname;
    public String avatar_url;
    /**
     * "male", "female" or empty.
     */
    public String gender;
    public String province;
    public String city;
    /**
     * phone has no setter, so it is only ever assigned directly.
     */
    public String phone;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

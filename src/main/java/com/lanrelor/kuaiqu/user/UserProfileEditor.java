/*
 * Edits one profile field per call: avatar, location, nickname or gender.
 */
package com.lanrelor.kuaiqu.user;

public interface UserProfileEditor {
    void updateAvatar(String avatar);

    void updateLocation(String province, String city);

    void updateNickname(String nickname);

    void updateGender(String gender);
}

/*
 * Declares four string-based update operations for a user's head image, name, sex and birthday.
 */
package com.sysalio.mobile.personal.model;

public interface IPersonalDataModel {
    void uploadHeadImage(String imagePicPath);
    void updateUserName(String userName);
    void updateSex(String sex);
    void updateBirthday(String birthday);

}

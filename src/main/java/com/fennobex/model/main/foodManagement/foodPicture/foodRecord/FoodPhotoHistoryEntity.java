/*
 * Serializable record of one photo upload in a food history. It holds the user code, meal type,
 * comment and upload date as strings, plus a list of Food entries, each pairing a picture id with
 * its date.
 */
package com.fennobex.model.main.foodManagement.foodPicture.foodRecord;

import java.io.Serializable;
import java.util.List;

public class FoodPhotoHistoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Food is a non-static inner class, so each instance is tied to an enclosing
     * FoodPhotoHistoryEntity, and Java serialization of a Food writes that enclosing object too.
     */
    public class Food implements Serializable {

        private static final long serialVersionUID = 1L;
        private String picDate;
        private String picId;

        public String getPicDate() {
            return picDate;
        }

        public String getPicId() {
            return picId;
        }

        public void setPicDate(String picDate) {
            this.picDate = picDate;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

    }


    private String comment;
    private String mealType;
    private List<Food> picList;
    private String uploadDate;
    private String userCode;


    public String getComment() {
        return comment;
    }

    public String getMealType() {
        return mealType;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here; it is null until
     * setPicList is called.
     */
    public List<Food> getPicList() {
        return picList;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public void setPicList(List<Food> picList) {
        this.picList = picList;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }


}

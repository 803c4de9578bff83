/*
 * Holds one food category as plain string fields with getters and setters. It implements
 * Serializable so a whole instance can be written out and restored, and no method checks or
 * converts any value.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail;

import java.io.Serializable;

/**
 * 食物种类实体类
 */
public class FoodCategoryEntity implements Serializable {
    /**
     * A fixed serial version lets serialized copies still be read back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 种类icon
     */
    private String categoryIcon;
    /**
     * 种类id
     */
    private String categoryId;
    /**
     * 种类名称
     */
    private String categoryName;
    /**
     * 是否删除
     */
    private String isDel;
    /**
     * 是否可见
     */
    private String isShow;

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * isDel is a string rather than a boolean, so this returns the raw text and leaves any flag
     * meaning to the caller.
     */
    public String getIsDel() {
        return isDel;
    }

    /**
     * isShow is handled the same way: the caller compares the text, and the value is null until
     * the setter runs.
     */
    public String getIsShow() {
        return isShow;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

}

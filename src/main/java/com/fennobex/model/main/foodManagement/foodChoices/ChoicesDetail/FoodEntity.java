/*
 * Carries one food item as string fields (category, code, name and checked state) with plain
 * accessors. It is Serializable, so an item can be serialized whole.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail;

import java.io.Serializable;

/**
 * 食物实体类
 */
public class FoodEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String foodCategory;
    /**
     * 食物编码
     */
    private String foodCode;
    /***
     * 食物名称
     */
    private String foodName;
    /**
     * 是否被选中
     */
    private String isChecked;

    public String getFoodCategory() {
        return foodCategory;
    }

    public String getFoodCode() {
        return foodCode;
    }

    public String getFoodName() {
        return foodName;
    }

    /**
     * isChecked is a string, not a boolean; the getter returns it unchanged and leaves any true or
     * false reading to the caller.
     */
    public String getIsChecked() {
        return isChecked;
    }

    public void setFoodCategory(String foodCategory) {
        this.foodCategory = foodCategory;
    }

    public void setFoodCode(String foodCode) {
        this.foodCode = foodCode;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }


}

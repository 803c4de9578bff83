/*
 * Holds one food type entry as four strings (type id, type name, weight and meals) with getters
 * and setters, plus Serializable support.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome;

import java.io.Serializable;

public class FoodCFEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 种类id
     */
    private String foodType;

    private String foodTypeName;
    /**
     * 重量
     */
    private String foodWeight;

    private String meals;

    public String getFoodType() {
        return foodType;
    }

    public String getFoodTypeName() {
        return foodTypeName;
    }

    /**
     * Weight is kept as text, so any arithmetic needs parsing by the caller, which must handle
     * null, empty or non-numeric strings.
     */
    public String getFoodWeight() {
        return foodWeight;
    }

    /**
     * meals is a free string, and nothing here restricts its values.
     */
    public String getMeals() {
        return meals;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public void setFoodTypeName(String foodTypeName) {
        this.foodTypeName = foodTypeName;
    }

    public void setFoodWeight(String foodWeight) {
        this.foodWeight = foodWeight;
    }

    public void setMeals(String meals) {
        this.meals = meals;
    }
}

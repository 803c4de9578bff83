/*
 * Holds one record as four string fields (foodAnaly, foodOut, foodWeight and mealType) exposed
 * through plain getters and setters and Serializable. Nothing validates or converts them.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome;

import java.io.Serializable;

public class FoodRecordEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String foodAnaly;

    private String foodOut;

    private String foodWeight;

    private String mealType;

    public String getFoodAnaly() {
        return foodAnaly;
    }

    public String getFoodOut() {
        return foodOut;
    }

    public String getFoodWeight() {
        return foodWeight;
    }

    /**
     * Each getter returns its field unchanged, and the field is null until set, so callers must
     * handle a missing value.
     */
    public String getMealType() {
        return mealType;
    }

    public void setFoodAnaly(String foodAnaly) {
        this.foodAnaly = foodAnaly;
    }

    public void setFoodOut(String foodOut) {
        this.foodOut = foodOut;
    }

    public void setFoodWeight(String foodWeight) {
        this.foodWeight = foodWeight;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }
}

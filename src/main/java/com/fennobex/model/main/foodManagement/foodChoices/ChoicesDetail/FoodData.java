/*
 * Pairs two lists of FoodEntity items. Both start as empty ArrayLists, so the getters return a
 * non-null list until a setter replaces it.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 食物选择中好食物和坏食物列表实体类
 */
public class FoodData {
    /**
     * 好食物列表
     */
    private List<FoodEntity> goodFoodList = new ArrayList<>();
    /**
     * 坏食物列表
     */
    private List<FoodEntity> badFoodList = new ArrayList<>();

    public List<FoodEntity> getBadFoodList() {
        return badFoodList;
    }

    public List<FoodEntity> getGoodFoodList() {
        return goodFoodList;
    }

    /**
     * Stores the given reference as is, so passing null makes getBadFoodList return null
     * afterwards.
     */
    public void setBadFoodList(List<FoodEntity> badFoodList) {
        this.badFoodList = badFoodList;
    }

    public void setGoodFoodList(List<FoodEntity> goodFoodList) {
        this.goodFoodList = goodFoodList;
    }

}

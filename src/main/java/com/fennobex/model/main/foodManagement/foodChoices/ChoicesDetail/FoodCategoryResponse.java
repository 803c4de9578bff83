/*
 * Wraps the category list: getData hands back the same List that setData stored, with no copy, and
 * it is null until set.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail;

import com.fennobex.model.comm.web.RootResponse;

import java.util.List;

/**
 * The food categories.
 */
public class FoodCategoryResponse extends RootResponse {
    private List<FoodCategoryEntity> data;

    public List<FoodCategoryEntity> getData() {
        return data;
    }

    public void setData(List<FoodCategoryEntity> data) {
        this.data = data;
    }
}

/*
 * Wraps one page of meal-photo entries: data is an empty subclass of ResultPage fixed to
 * FoodPhotoHistoryEntity, so every page field comes from ResultPage.
 */
package com.fennobex.model.main.foodManagement.foodPicture.foodRecord;

import com.fennobex.model.comm.web.ResultPage;
import com.fennobex.model.comm.web.RootResponse;

/**
 * One page of meal-photo records.
 */
public class FoodPhotoHistoryResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends ResultPage<FoodPhotoHistoryEntity> {
    }
}

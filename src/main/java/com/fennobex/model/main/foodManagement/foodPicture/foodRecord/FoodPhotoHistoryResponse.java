package com.fennobex.model.main.foodManagement.foodPicture.foodRecord;

import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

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

    public static class Data implements Serializable {
        private int pageTotal;
        private List<FoodPhotoHistoryEntity> result;

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public List<FoodPhotoHistoryEntity> getResult() {
            return result;
        }

        public void setResult(List<FoodPhotoHistoryEntity> result) {
            this.result = result;
        }
    }
}

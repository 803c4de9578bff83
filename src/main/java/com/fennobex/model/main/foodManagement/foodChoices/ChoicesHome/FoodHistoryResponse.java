/*
 * Models a reply extending RootResponse whose data carries a single FoodRecordEntity under each of
 * M01, M02 and M03, rather than a list as in FoodCFResponse.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.comm.utils.BeanToStringUtil;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * 食物选择返回数据格式
 *
 */

public class FoodHistoryResponse extends RootResponse {
    @JSONField(name = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Uses the same serialVersionUID value as the Data classes in FoodResponse and FoodCFResponse;
     * the id applies per class, so they do not clash.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -1609011491354822070L;
        private FoodRecordEntity M01;
        private FoodRecordEntity M02;
        private FoodRecordEntity M03;

        /**
         * Returns null when the reply lacks that entry, since no default object is created.
         */
        public FoodRecordEntity getM01() {
            return M01;
        }

        public FoodRecordEntity getM02() {
            return M02;
        }

        public FoodRecordEntity getM03() {
            return M03;
        }

        public void setM01(FoodRecordEntity m01) {
            M01 = m01;
        }

        public void setM02(FoodRecordEntity m02) {
            M02 = m02;
        }

        public void setM03(FoodRecordEntity m03) {
            M03 = m03;
        }



        @Override
        public String toString() {
            return BeanToStringUtil.getToString(this);
        }

    }

}

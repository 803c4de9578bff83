/*
 * Describes a reply type that extends RootResponse with a data object holding separate lists of
 * good and bad FoodEntity items. Fastjson fills data from the JSON key named data.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.comm.utils.BeanToStringUtil;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 食物选择服务端返回数据格式
 *
 */

public class FoodResponse extends RootResponse {
    @JSONField(name = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Unlike FoodData, these lists have no initial value, so a getter returns null when the JSON
     * omits that key.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -1609011491354822070L;
        /**
         * 好食物列表
         */
        private List<FoodEntity> goodFoods;
        /**
         * 坏食物列表
         */
        private List<FoodEntity> badFoods;

        public List<FoodEntity> getBadFoods() {
            return badFoods;
        }

        public List<FoodEntity> getGoodFoods() {
            return goodFoods;
        }

        public void setBadFoods(List<FoodEntity> badFoods) {
            this.badFoods = badFoods;
        }

        public void setGoodFoods(List<FoodEntity> goodFoods) {
            this.goodFoods = goodFoods;
        }

        /**
         * Delegates text rendering to BeanToStringUtil.getToString, passing this bean.
         */
        @Override
        public String toString() {
            return BeanToStringUtil.getToString(this);
        }

    }

}

/*
 * Wraps a reply extending RootResponse whose data holds three FoodCFEntity lists named M01, M02
 * and M03. Fastjson fills data from the JSON key data, and toString delegates to BeanToStringUtil.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.comm.utils.BeanToStringUtil;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

public class FoodCFResponse extends RootResponse {
    @JSONField(name = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each of the three lists stays null until its setter runs, so callers must check every list
     * separately before iterating.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -1609011491354822070L;

        private List<FoodCFEntity> M01;

        private List<FoodCFEntity> M02;

        private List<FoodCFEntity> M03;

        public List<FoodCFEntity> getM01() {
            return M01;
        }

        public List<FoodCFEntity> getM02() {
            return M02;
        }

        public List<FoodCFEntity> getM03() {
            return M03;
        }

        /**
         * Setter parameters are lowercase while the fields start with M, so the assignment needs
         * no this qualifier because the names differ.
         */
        public void setM01(List<FoodCFEntity> m01) {
            M01 = m01;
        }

        public void setM02(List<FoodCFEntity> m02) {
            M02 = m02;
        }

        public void setM03(List<FoodCFEntity> m03) {
            M03 = m03;
        }

        @Override
        public String toString() {
            return BeanToStringUtil.getToString(this);
        }

    }

}

/*
 * Models a category reply extending RootResponse whose data carries a count and a list of category
 * entries. Each entry has a type code, a type name and a recommendation flag. Fastjson maps the
 * JSON key data onto the data field.
 */
package com.fennobex.model.main.foodManagement.foodChoices.FoodDiary;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

public class FoodCatoryResponse extends RootResponse {
    @JSONField(name = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -6958181160310590770L;

        /**
         * count is a separate int set from the reply, and nothing here keeps it equal to
         * catList.size().
         */
        private int count;

        private List<CatListBean> catList;

        public List<CatListBean> getCatList() {
            return catList;
        }

        public int getCount() {
            return count;
        }

        public void setCatList(List<CatListBean> catList) {
            this.catList = catList;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * ifRecommend is a primitive boolean, so an entry that omits it reads as false rather than
         * null.
         */
        public static class CatListBean implements Serializable {
            private String mascterType;
            private String mascterTypeName;
            private boolean ifRecommend;

            public String getMascterType() {
                return mascterType;
            }

            public String getMascterTypeName() {
                return mascterTypeName;
            }

            /**
             * The getter uses the is prefix for a boolean, so bean tools pair isIfRecommend with
             * setIfRecommend as one property named ifRecommend.
             */
            public boolean isIfRecommend() {
                return ifRecommend;
            }

            public void setIfRecommend(boolean ifRecommend) {
                this.ifRecommend = ifRecommend;
            }

            public void setMascterType(String mascterType) {
                this.mascterType = mascterType;
            }

            public void setMascterTypeName(String mascterTypeName) {
                this.mascterTypeName = mascterTypeName;
            }
        }
    }
}

/*
 * Deserialization target for a paged list of body-composition readings. The response wraps one
 * Data page, which carries the paging counters and a list of DataBean entries, each an entry time
 * with float measurements such as fat rate, muscle, bones and water.
 */
package com.fennobex.model.main.monitoringData.monitoringDataDetail.fat;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

public class BfMonitorReponse extends RootResponse {

	/**
	 * The fastjson annotation binds this field to the JSON key data explicitly, independent of the
	 * getter and setter names.
	 */
	@JSONField(name="data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -3977101191648923167L;

        /**
         * Paging counters are plain ints, so a key missing from the payload leaves them at 0;
         * nothing here ties totalCount to the size of the list on this page.
         */
        private int totalCount;
        private int pageSize;
        private int pageNo;
		/**
		 * The readings on this page; null when the payload has no data array inside Data.
		 */
		private List<DataBean> data;

        public int getTotalCount() {
            return totalCount;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNo() {
            return pageNo;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Static nested, so instances can be created without an enclosing Data object.
         */
        public static class DataBean implements Serializable {

            /**
             * Measurements are primitive floats, so an absent value reads as 0.0 and cannot be
             * told apart from a real zero; entryTime is the only field kept as text.
             */
            private String entryTime;
            private float heat;
            private float bones;
            private float visceralLevel;
            private float water;
            private float protein;
            private float muscle;
            private float basalMet;
            private float fatRate;

            public String getEntryTime() {
                return entryTime;
            }

            public float getHeat() {
                return heat;
            }

            public float getBones() {
                return bones;
            }

            public float getVisceralLevel() {
                return visceralLevel;
            }

            public float getWater() {
                return water;
            }

            public float getProtein() {
                return protein;
            }

            public float getMuscle() {
                return muscle;
            }

            public float getBasalMet() {
                return basalMet;
            }

            public float getFatRate() {
                return fatRate;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public void setHeat(float heat) {
                this.heat = heat;
            }

            public void setBones(float bones) {
                this.bones = bones;
            }

            public void setVisceralLevel(float visceralLevel) {
                this.visceralLevel = visceralLevel;
            }

            public void setWater(float water) {
                this.water = water;
            }

            public void setProtein(float protein) {
                this.protein = protein;
            }

            public void setMuscle(float muscle) {
                this.muscle = muscle;
            }

            public void setBasalMet(float basalMet) {
                this.basalMet = basalMet;
            }

            public void setFatRate(float fatRate) {
                this.fatRate = fatRate;
            }
        }
    }
}

/*
 * Models a calendar reply that extends RootResponse. Its data holds four integer day counters and
 * a list of per-day entries, each pairing a day number with an integer status. Fastjson fills data
 * from the JSON key data.
 */
package com.fennobex.model.main.foodManagement.foodChoices.FoodDiary;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

public class FoodCalenderResponse extends RootResponse {
    @JSONField(name = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -3690913000369548572L;
        /**
         * The int counters default to 0, so a reply that omits one reads the same as a real count
         * of zero.
         */
        private int days_all;
        private int days_db;
        private int days_no;
        private int days_wdb;

        /**
         * This is null when the key is omitted or null, while an empty JSON array gives an empty
         * list, so callers must check for both.
         */
        private List<DiaryListBean> diary_list;

        public int getDays_all() {
            return days_all;
        }

        public int getDays_db() {
            return days_db;
        }

        public int getDays_no() {
            return days_no;
        }

        public int getDays_wdb() {
            return days_wdb;
        }

        public List<DiaryListBean> getDiary_list() {
            return diary_list;
        }

        public void setDays_all(int days_all) {
            this.days_all = days_all;
        }

        public void setDays_db(int days_db) {
            this.days_db = days_db;
        }

        public void setDays_no(int days_no) {
            this.days_no = days_no;
        }

        public void setDays_wdb(int days_wdb) {
            this.days_wdb = days_wdb;
        }

        public void setDiary_list(List<DiaryListBean> diary_list) {
            this.diary_list = diary_list;
        }

        /**
         * Each entry keeps day and status as plain ints. Nothing here limits their ranges or
         * checks that days are unique within diary_list.
         */
        public static class DiaryListBean implements Serializable {
            private int day;
            private int status;

            public int getDay() {
                return day;
            }

            public int getStatus() {
                return status;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}

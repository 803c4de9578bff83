/*
 * Models a paged reply whose payload nests twice under "data": the response's data field holds a
 * Data object, and that object's own data field holds the list of DataBean entries, so the path is
 * data.data[i]. Data adds pageNo, pageSize and totalCount beside the list. Each DataBean carries
 * an entry time string, a URL string, energy and time totals, and two sub-objects: typeS with
 * sportTEnergy and sportTTime, and typeL with liefTEnergy and liefTTime. Everything is stored and
 * read back through accessors; nothing is computed or checked.
 */
package com.fennobex.model.main.sportsManagement.sportsDiary;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

public class SportsDiaryListResponse extends RootResponse {

    /**
     * data : {"data":[{"typeS":{"sportTEnergy":6520.61,"sportTTime":90},"entryTime":"2017-02-17 00:00:00","sport_diary_url":"用户提交运动日期的日记url","typeL":{"liefTEnergy":11342.51,"liefTTime":1990},"energy":6520.61,"time":90},{"typeS":{"sportTEnergy":7520.61,"sportTTime":190},"entryTime":"2017-02-19 00:00:00","sport_diary_url":"用户提交运动日期的日记url","typeL":{"liefTEnergy":37342.51,"liefTTime":4990},"energy":88520.61,"time":77390},{"typeS":{"sportTEnergy":6520.61,"sportTTime":90},"entryTime":"2017-02-27 00:00:00","sport_diary_url":"用户提交运动日期的日记url","typeL":{"liefTEnergy":11342.51,"liefTTime":1990},"energy":6520.61,"time":90},{"typeS":{"sportTEnergy":6520.61,"sportTTime":90},"entryTime":"2017-02-25 00:00:00","sport_diary_url":"用户提交运动日期的日记url","typeL":{"liefTEnergy":11342.51,"liefTTime":2990},"energy":8520.61,"time":9290}]}
     */

    @JSONField(name = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested with a fixed serialVersionUID, so it can be created without an outer instance
     * and stays serializable across compatible edits.
     */
    public static class Data  implements Serializable{

        private static final long serialVersionUID = -9169953514196421877L;
        /**
         * data : [{"typeS":{"sportTEnergy":6520.61,"sportTTime":90},"entryTime":"2017-02-17 00:00:00","sport_diary_url":"用户提交运动日期的日记url","typeL":{"liefTEnergy":11342.51,"liefTTime":1990},"energy":6520.61,"time":90},{"typeS":{"sportTEnergy":7520.61,"sportTTime":190},"entryTime":"2017-02-19 00:00:00","sport_diary_url":"用户提交运动日期的日记url","typeL":{"liefTEnergy":37342.51,"liefTTime":4990},"energy":88520.61,"time":77390},{"typeS":{"sportTEnergy":6520.61,"sportTTime":90},"entryTime":"2017-02-27 00:00:00","sport_diary_url":"用户提交运动日期的日记url","typeL":{"liefTEnergy":11342.51,"liefTTime":1990},"energy":6520.61,"time":90},{"typeS":{"sportTEnergy":6520.61,"sportTTime":90},"entryTime":"2017-02-25 00:00:00","sport_diary_url":"用户提交运动日期的日记url","typeL":{"liefTEnergy":11342.51,"liefTTime":2990},"energy":8520.61,"time":9290}]
         * pageNo : 0
         * pageSize : 12
         * totalCount : 59
         */

        private int pageNo;
        /**
         * Paging values are stored as received and default to 0 when the reply omits them; no
         * relation between them and the list size is enforced here.
         */
        private int pageSize;
        private int totalCount;
        /**
         * This field is null when the reply has no inner data array, so callers need a null check
         * before iterating.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Holds one list entry; its TypeSBean and TypeLBean are separate from the same-named
         * classes in the other sport diary responses and have different fields.
         */
        public static class DataBean implements Serializable {
            /**
             * typeS : {"sportTEnergy":6520.61,"sportTTime":90}
             * entryTime : 2017-02-17 00:00:00
             * sport_diary_url : 用户提交运动日期的日记url
             * typeL : {"liefTEnergy":11342.51,"liefTTime":1990}
             * energy : 6520.61
             * time : 90
             */

            private TypeSBean typeS;
            private String entryTime;
            /**
             * The underscore is kept in the field and accessor names, so the bean property name
             * matches the JSON key sport_diary_url.
             */
            private String sport_diary_url;
            private TypeLBean typeL;
            /**
             * A float keeps about seven significant digits, so a value such as 88520.61 is held as
             * 88520.609375.
             */
            private float energy;
            private int time;

            public float getEnergy() {
                return energy;
            }

            public String getEntryTime() {
                return entryTime;
            }

            public String getSport_diary_url() {
                return sport_diary_url;
            }

            public int getTime() {
                return time;
            }

            public TypeLBean getTypeL() {
                return typeL;
            }

            public TypeSBean getTypeS() {
                return typeS;
            }

            public void setEnergy(float energy) {
                this.energy = energy;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public void setSport_diary_url(String sport_diary_url) {
                this.sport_diary_url = sport_diary_url;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public void setTypeL(TypeLBean typeL) {
                this.typeL = typeL;
            }

            public void setTypeS(TypeSBean typeS) {
                this.typeS = typeS;
            }

            public static class TypeSBean implements Serializable {
                /**
                 * sportTEnergy : 6520.61
                 * sportTTime : 90
                 */

                private float sportTEnergy;
                /**
                 * sportTTime is an int while its energy partner is a float; typeS stays null when
                 * the entry omits it.
                 */
                private int sportTTime;

                public float getSportTEnergy() {
                    return sportTEnergy;
                }

                public int getSportTTime() {
                    return sportTTime;
                }

                public void setSportTEnergy(float sportTEnergy) {
                    this.sportTEnergy = sportTEnergy;
                }

                public void setSportTTime(int sportTTime) {
                    this.sportTTime = sportTTime;
                }
            }

            public static class TypeLBean implements Serializable {
                /**
                 * liefTEnergy : 11342.51
                 * liefTTime : 1990
                 */

                private float liefTEnergy;
                /**
                 * liefTEnergy is also a float, so 37342.51 is held as the nearest float,
                 * 37342.51171875, and liefTTime stays a whole number.
                 */
                private int liefTTime;

                public float getLiefTEnergy() {
                    return liefTEnergy;
                }

                public int getLiefTTime() {
                    return liefTTime;
                }

                public void setLiefTEnergy(float liefTEnergy) {
                    this.liefTEnergy = liefTEnergy;
                }

                public void setLiefTTime(int liefTTime) {
                    this.liefTTime = liefTTime;
                }
            }
        }
    }
}

/*
 * Models a server reply with a Data payload under the JSON key "data": an ifEmpty flag plus typeL
 * and typeS groups of SortBean lists, with typeL holding sortD, sortG and sortZ and typeS holding
 * sortG and sortZ. The nested types share simple names with those in SportsDiaryLifeResponse but
 * differ in shape. SortBean here has sportTKcal and a double sportTime, with no id and no checked
 * flag, so imports must name the right enclosing class. Nothing is computed; values are only
 * stored and returned.
 */
package com.fennobex.model.main.sportsManagement.sportsDiary;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

public class SportsDiaryListDetailsResponse extends RootResponse {

    /**
     * data : {"ifEmpty":false,"typeL":{"sortD":[{"sportTKcal":45.67,"sportName":"测试","sportTime":45.67},{"sportTKcal":23.34,"sportName":"测试","sportTime":34.22}],"sortG":[{"sportTKcal":45.67,"type":1,"sportName":"测试","sportTime":45.67},{"sportTKcal":45.67,"type":2,"sportName":"测试","sportTime":45.67}],"sortZ":[{"sportTKcal":45.67,"type":1,"sportName":"测试","sportTime":45.67},{"sportTKcal":45.67,"type":2,"sportName":"测试","sportTime":45.67}]},"typeS":{"sortG":[{"sportTKcal":45.67,"sportName":"测试","sportTime":45.67}],"sortZ":[{"sportTKcal":45.67,"sportName":"测试","sportTime":45.67}]}}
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
     * Static nested, so it can be created without an outer instance; a group missing from the
     * reply leaves its field null.
     */
    public static class Data implements Serializable{

        private static final long serialVersionUID = -78749135237051401L;
        /**
         * ifEmpty : false
         * typeL : {"sortD":[{"sportTKcal":45.67,"sportName":"测试","sportTime":45.67},{"sportTKcal":23.34,"sportName":"测试","sportTime":34.22}],"sortG":[{"sportTKcal":45.67,"type":1,"sportName":"测试","sportTime":45.67},{"sportTKcal":45.67,"type":2,"sportName":"测试","sportTime":45.67}],"sortZ":[{"sportTKcal":45.67,"type":1,"sportName":"测试","sportTime":45.67},{"sportTKcal":45.67,"type":2,"sportName":"测试","sportTime":45.67}]}
         * typeS : {"sortG":[{"sportTKcal":45.67,"sportName":"测试","sportTime":45.67}],"sortZ":[{"sportTKcal":45.67,"sportName":"测试","sportTime":45.67}]}
         */

        private boolean ifEmpty;
        private TypeLBean typeL;
        private TypeSBean typeS;

        public TypeLBean getTypeL() {
            return typeL;
        }

        public TypeSBean getTypeS() {
            return typeS;
        }

        /**
         * ifEmpty is a primitive boolean, so a reply without it reads as false rather than null,
         * and nothing here ties it to whether the lists are actually empty.
         */
        public boolean isIfEmpty() {
            return ifEmpty;
        }

        public void setIfEmpty(boolean ifEmpty) {
            this.ifEmpty = ifEmpty;
        }

        public void setTypeL(TypeLBean typeL) {
            this.typeL = typeL;
        }

        public void setTypeS(TypeSBean typeS) {
            this.typeS = typeS;
        }

        /**
         * The lists are stored as handed in and returned as the same objects, so changes a caller
         * makes through a returned list show up in this object.
         */
        public static class TypeLBean implements Serializable {
            private List<SortBean> sortD;
            private List<SortBean> sortG;
            private List<SortBean> sortZ;

            public List<SortBean> getSortD() {
                return sortD;
            }

            public List<SortBean> getSortG() {
                return sortG;
            }

            public List<SortBean> getSortZ() {
                return sortZ;
            }

            public void setSortD(List<SortBean> sortD) {
                this.sortD = sortD;
            }

            public void setSortG(List<SortBean> sortG) {
                this.sortG = sortG;
            }

            public void setSortZ(List<SortBean> sortZ) {
                this.sortZ = sortZ;
            }
        }

        public static class TypeSBean implements Serializable {
            private List<SortBean> sortG;
            private List<SortBean> sortZ;

            public List<SortBean> getSortG() {
                return sortG;
            }

            public List<SortBean> getSortZ() {
                return sortZ;
            }

            public void setSortG(List<SortBean> sortG) {
                this.sortG = sortG;
            }

            public void setSortZ(List<SortBean> sortZ) {
                this.sortZ = sortZ;
            }
        }

        /**
         * There is no equals or hashCode override, so two instances with identical values are
         * unequal, and lookups such as List.contains match only the same instance.
         */
        public static class SortBean implements Serializable {
            /**
             * sportTKcal : 45.67
             * sportName : 测试
             * sportTime : 45.67
             */

            private double sportTKcal;
            private String sportName;
            /**
             * sportTime is a double here, unlike the int sportTime of the other SortBean, so
             * fractional values from the JSON are kept.
             */
            private double sportTime;
            /**
             * type stays 0 when an entry omits it, as the sortD entries in the sample above do.
             */
            private int type;//判断所需要显示的item是 小周期 中周期 或者 大周期

            public double getSportTKcal() {
                return sportTKcal;
            }

            public String getSportName() {
                return sportName;
            }

            public double getSportTime() {
                return sportTime;
            }

            public int getType() {
                return type;
            }

            public void setSportTKcal(double sportTKcal) {
                this.sportTKcal = sportTKcal;
            }

            public void setSportName(String sportName) {
                this.sportName = sportName;
            }

            public void setSportTime(double sportTime) {
                this.sportTime = sportTime;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}

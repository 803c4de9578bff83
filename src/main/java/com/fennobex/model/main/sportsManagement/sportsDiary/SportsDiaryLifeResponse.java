/*
 * Models a server reply whose payload sits under the JSON key "data": a Data object with typeL and
 * typeS groups, each holding named lists of SortBean entries. typeL carries three lists (sortD,
 * sortG, sortZ) and typeS carries two (sortG, sortZ), and all of them use the one SortBean type.
 * SortBean pairs the exercise values with a checked flag that can be changed after parsing, and
 * its equals and hashCode cover that flag along with every other field.
 */
package com.fennobex.model.main.sportsManagement.sportsDiary;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.List;

/**
 * description: 运动日记生活Response
 */

public class SportsDiaryLifeResponse extends RootResponse {


    /**
     * The annotation pins the JSON key to "data", so renaming the field does not change what
     * fastjson reads or writes.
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
     * Static nested, so it can be created without an enclosing response instance; typeL or typeS
     * stays null when the reply omits it.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = -6185919352926699358L;

        private TypeLBean typeL;
        private TypeSBean typeS;

        public TypeLBean getTypeL() {
            return typeL;
        }

        public TypeSBean getTypeS() {
            return typeS;
        }

        public void setTypeL(TypeLBean typeL) {
            this.typeL = typeL;
        }

        public void setTypeS(TypeSBean typeS) {
            this.typeS = typeS;
        }

        /**
         * Has no explicit serialVersionUID, so Java derives one from the class shape, and editing
         * the class changes that id.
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

        public static class SortBean implements Serializable {

            private static final long serialVersionUID = 5627830949093024214L;

            private double kcal;
            private int sportId;
            private double sportKcal;
            private String sportName;
            private int sportTime;
            private int type;//判断所需要显示的item是 小周期 中周期 或者 大周期

            /**
             * Because equals and hashCode read this flag, setting it on an element already in a
             * HashSet, or used as a HashMap key, leaves the element under its old hash where
             * lookups no longer find it.
             */
            private boolean checked;//是否被选中

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                // Comparing getClass rather than using instanceof means a subclass instance never
                // equals a SortBean.
                if (o == null || SortBean.class != o.getClass()) return false;

                SortBean sortBean = (SortBean) o;

                if (sportId != sortBean.sportId) return false;
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches the bit-based hashing below, so equal objects hash alike.
                if (Double.compare(sortBean.kcal, kcal) != 0) return false;
                if (Double.compare(sortBean.sportKcal, sportKcal) != 0)
                    return false;
                if (checked != sortBean.checked) return false;
                if (sportTime != sortBean.sportTime) return false;
                if (type != sortBean.type) return false;
                // A null sportName equals only another null sportName.
                return sportName != null ? sportName.equals(sortBean.sportName) : sortBean.sportName == null;
            }

            @Override
            public int hashCode() {
                int result;
                long temp;
                // Folds the same fields that equals checks, using multiplier 31, so the two
                // methods stay consistent. For example, sportId 1, a null name, both doubles 0.0,
                // checked false, sportTime 0 and type 0 step through 1, 31, 961, 29791, 923521,
                // 28629151 and 887503681.
                result = sportId;
                result = 31 * result + (sportName != null ? sportName.hashCode() : 0);
                temp = Double.doubleToLongBits(kcal);
                // Each double's 64 bits are folded to an int by XOR of the high and low halves
                // before mixing.
                result = 31 * result + (int) (temp ^ (temp >>> 32));
                temp = Double.doubleToLongBits(sportKcal);
                result = 31 * result + (int) (temp ^ (temp >>> 32));
                result = 31 * result + (checked ? 1 : 0);
                result = 31 * result + sportTime;
                result = 31 * result + type;
                return result;
            }



            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public double getKcal() {
                return kcal;
            }

            public int getSportId() {
                return sportId;
            }

            public double getSportKcal() {
                return sportKcal;
            }

            public String getSportName() {
                return sportName;
            }

            public int getSportTime() {
                return sportTime;
            }

            public int getType() {
                return type;
            }

            public void setKcal(double kcal) {
                this.kcal = kcal;
            }

            public void setSportId(int sportId) {
                this.sportId = sportId;
            }

            public void setSportKcal(double sportKcal) {
                this.sportKcal = sportKcal;
            }

            public void setSportName(String sportName) {
                this.sportName = sportName;
            }

            public void setSportTime(int sportTime) {
                this.sportTime = sportTime;
            }

            public void setType(int type) {
                this.type = type;
            }

        }

    }
}

/*
 * Models one diary reply extending RootResponse. Its data holds a flag, an integer level and four
 * meal beans, and each meal bean has a URL string, a DataBean list and a RecommendKcalBean list.
 * DataBean keeps old and new name, code and weight side by side, plus energy and mc fields, all as
 * strings. RecommendKcalBean also implements Parcelable, so its ArrayLists can be placed in
 * Android bundles; its parcel write and read must keep the same field order.
 */
package com.fennobex.model.main.foodManagement.foodChoices.FoodDiary;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other response types here, the outer response is itself Serializable, so a whole
 * reply object can be serialized.
 */
public class FoodDiaryDiaryResponse extends RootResponse implements Serializable {

    private static final long serialVersionUID = 9168322248005102436L;
    /**
     * Fastjson reads the JSON key data into this field, and it stays null if the key is absent.
     */
    @JSONField(name = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 5531239215117902890L;

        /**
         * Primitive fields default to false and 0, so an omitted ifElements or elevel cannot be
         * told apart from an explicit false or 0.
         */
        private boolean ifElements;

        /**
         * Each meal bean stays null when the reply omits that meal, so callers must check each one
         * before reading its lists.
         */
        private AddmealBean addmeal;

        private BreakfastBean breakfast;

        private LunchBean lunch;

        private SupperBean supper;

        private int elevel;

        public AddmealBean getAddmeal() {
            return addmeal;
        }

        public BreakfastBean getBreakfast() {
            return breakfast;
        }


        public int getElevel() {
            return elevel;
        }

        public LunchBean getLunch() {
            return lunch;
        }

        public SupperBean getSupper() {
            return supper;
        }

        public boolean isIfElements() {
            return ifElements;
        }

        public void setAddmeal(AddmealBean addmeal) {
            this.addmeal = addmeal;
        }

        public void setBreakfast(BreakfastBean breakfast) {
            this.breakfast = breakfast;
        }


        public void setElevel(int elevel) {
            this.elevel = elevel;
        }

        public void setIfElements(boolean ifElements) {
            this.ifElements = ifElements;
        }

        public void setLunch(LunchBean lunch) {
            this.lunch = lunch;
        }

        public void setSupper(SupperBean supper) {
            this.supper = supper;
        }

        /**
         * The four meal beans share one shape but no common type, so code handling them must treat
         * each class separately, and a field added to one is not visible through the others.
         */
        public static class AddmealBean implements Serializable {

            private static final long serialVersionUID = 4204154980156888108L;
            private String addmealUrl;

            /**
             * This is declared as List, while recommendKcal is an ArrayList of Parcelable items,
             * so only recommendKcal fits APIs that require ArrayList, such as
             * Bundle.putParcelableArrayList.
             */
            private List<DataBean> addmealData;

            private ArrayList<RecommendKcalBean> recommendKcal;

            public List<DataBean> getAddmealData() {
                return addmealData;
            }

            public String getAddmealUrl() {
                return addmealUrl;
            }

            public ArrayList<RecommendKcalBean> getRecommendKcal() {
                return recommendKcal;
            }

            public void setAddmealData(List<DataBean> addmealData) {
                this.addmealData = addmealData;
            }

            public void setAddmealUrl(String addmealUrl) {
                this.addmealUrl = addmealUrl;
            }

            public void setRecommendKcal(ArrayList<RecommendKcalBean> recommendKcal) {
                this.recommendKcal = recommendKcal;
            }

        }

        /**
         * Same shape as AddmealBean: a URL, a DataBean list and a RecommendKcalBean list, each
         * null until set.
         */
        public static class BreakfastBean implements Serializable {

            private static final long serialVersionUID = 8687716941577741941L;
            private String breakfastUrl;

            private List<DataBean> breakfastData;

            private ArrayList<RecommendKcalBean> recommendKcal;

            public List<DataBean> getBreakfastData() {
                return breakfastData;
            }

            public String getBreakfastUrl() {
                return breakfastUrl;
            }

            public ArrayList<RecommendKcalBean> getRecommendKcal() {
                return recommendKcal;
            }

            public void setBreakfastData(List<DataBean> breakfastData) {
                this.breakfastData = breakfastData;
            }

            public void setBreakfastUrl(String breakfastUrl) {
                this.breakfastUrl = breakfastUrl;
            }

            public void setRecommendKcal(ArrayList<RecommendKcalBean> recommendKcal) {
                this.recommendKcal = recommendKcal;
            }

        }

        /**
         * Same three fields again with lunch names, and it carries its own serialVersionUID
         * separate from the other meal classes.
         */
        public static class LunchBean implements Serializable {

            private static final long serialVersionUID = 5160741819270883006L;
            private String lunchUrl;

            private List<DataBean> lunchData;

            private ArrayList<RecommendKcalBean> recommendKcal;

            public List<DataBean> getLunchData() {
                return lunchData;
            }

            public String getLunchUrl() {
                return lunchUrl;
            }

            public ArrayList<RecommendKcalBean> getRecommendKcal() {
                return recommendKcal;
            }

            public void setLunchData(List<DataBean> lunchData) {
                this.lunchData = lunchData;
            }

            public void setLunchUrl(String lunchUrl) {
                this.lunchUrl = lunchUrl;
            }

            public void setRecommendKcal(ArrayList<RecommendKcalBean> recommendKcal) {
                this.recommendKcal = recommendKcal;
            }

        }

        /**
         * Declares its fields in a different order and puts serialVersionUID last. Fastjson maps
         * by name and Java serialization does not depend on declaration order, so this has no
         * effect.
         */
        public static class SupperBean implements Serializable {
            private String supperUrl;

            private ArrayList<RecommendKcalBean> recommendKcal;

            private List<DataBean> supperData;

            private static final long serialVersionUID = 2701587742177978L;

            public ArrayList<RecommendKcalBean> getRecommendKcal() {
                return recommendKcal;
            }

            public List<DataBean> getSupperData() {
                return supperData;
            }

            public String getSupperUrl() {
                return supperUrl;
            }

            public void setRecommendKcal(ArrayList<RecommendKcalBean> recommendKcal) {
                this.recommendKcal = recommendKcal;
            }

            public void setSupperData(List<DataBean> supperData) {
                this.supperData = supperData;
            }

            public void setSupperUrl(String supperUrl) {
                this.supperUrl = supperUrl;
            }

        }

        /**
         * Holds old and new name, code and weight side by side plus energyKcal, mcType and
         * mcCount, all as strings, so any numeric use needs parsing by the caller.
         */
        public static class DataBean implements Serializable {
            private String newName;
            private String oldName;
            private String newCode;
            private String oldCode;
            private String newWeight;
            private String oldWeight;
            /**
             * This is text, while FoodListResponse.DataBean keeps energyKcal as an int, so values
             * copied between them need conversion.
             */
            private String energyKcal;
            private String mcType;
            private String mcCount;

            private static final long serialVersionUID = -7319759620136974732L;

            public String getEnergyKcal() {
                return energyKcal;
            }

            public String getMcCount() {
                return mcCount;
            }

            public String getMcType() {
                return mcType;
            }

            public String getNewCode() {
                return newCode;
            }

            public String getNewName() {
                return newName;
            }

            public String getNewWeight() {
                return newWeight;
            }

            public String getOldCode() {
                return oldCode;
            }

            public String getOldName() {
                return oldName;
            }

            public String getOldWeight() {
                return oldWeight;
            }

            public void setEnergyKcal(String energyKcal) {
                this.energyKcal = energyKcal;
            }

            public void setMcCount(String mcCount) {
                this.mcCount = mcCount;
            }

            public void setMcType(String mcType) {
                this.mcType = mcType;
            }

            public void setNewCode(String newCode) {
                this.newCode = newCode;
            }

            public void setNewName(String newName) {
                this.newName = newName;
            }

            public void setNewWeight(String newWeight) {
                this.newWeight = newWeight;
            }

            public void setOldCode(String oldCode) {
                this.oldCode = oldCode;
            }

            public void setOldName(String oldName) {
                this.oldName = oldName;
            }

            public void setOldWeight(String oldWeight) {
                this.oldWeight = oldWeight;
            }
        }

        /**
         * Supports two mechanisms: fastjson uses the no-arg constructor and setters, Java
         * serialization uses the fields directly, and Android parceling uses writeToParcel, the
         * Parcel constructor and CREATOR.
         */
        public static class RecommendKcalBean implements Parcelable,Serializable {
            private double reKcal;
            private String mcType;

            private static final long serialVersionUID = -7918391864384756888L;

            public String getMcType() {
                return mcType;
            }

            public double getReKcal() {
                return reKcal;
            }

            public void setMcType(String mcType) {
                this.mcType = mcType;
            }

            public void setReKcal(double reKcal) {
                this.reKcal = reKcal;
            }

            /**
             * Returns 0 because no file descriptors are written into the parcel.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes reKcal as a double and then mcType as a string. The Parcel constructor must
             * read the same types in this same order, or the values come back wrong.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(this.reKcal);
                dest.writeString(this.mcType);
            }

            /**
             * The public no-arg constructor lets fastjson create an instance before filling its
             * fields through setters.
             */
            public RecommendKcalBean() {
            }

            /**
             * Rebuilds an instance from a parcel, mirroring writeToParcel.
             */
            protected RecommendKcalBean(Parcel in) {
                this.reKcal = in.readDouble();
                this.mcType = in.readString();
            }

            /**
             * Android finds this field by the exact name CREATOR when unparceling, so it must stay
             * public static final.
             */
            public static final Creator<RecommendKcalBean> CREATOR = new Creator<RecommendKcalBean>() {
                @Override
                public RecommendKcalBean createFromParcel(Parcel source) {
                    return new RecommendKcalBean(source);
                }

                // Builds an array of the requested size for Parcel code reading arrays of this
                // type, with every slot starting as null.
                @Override
                public RecommendKcalBean[] newArray(int size) {
                    return new RecommendKcalBean[size];
                }
            };
        }
    }
}

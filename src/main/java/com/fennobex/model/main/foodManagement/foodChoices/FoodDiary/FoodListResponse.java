/*
 * Models a reply extending RootResponse whose data is directly a list of food items, each with a
 * code, name, count and integer energy. Items implement Parcelable and can be built from JSON,
 * from a parcel, or with the four-argument constructor.
 */
package com.fennobex.model.main.foodManagement.foodChoices.FoodDiary;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fennobex.model.comm.web.RootResponse;

import java.util.List;

public class FoodListResponse extends RootResponse {
    @JSONField(name = "data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {
        private String foodCode;
        private int foodCount;
        private String foodName;
        private int energyKcal;

        public int getEnergyKcal() {
            return energyKcal;
        }

        public String getFoodCode() {
            return foodCode;
        }

        public int getFoodCount() {
            return foodCount;
        }

        public String getFoodName() {
            return foodName;
        }

        public void setEnergyKcal(int energyKcal) {
            this.energyKcal = energyKcal;
        }

        public void setFoodCode(String foodCode) {
            this.foodCode = foodCode;
        }

        public void setFoodCount(int foodCount) {
            this.foodCount = foodCount;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes code, count, name and energy in that order. The Parcel constructor reads the same
         * sequence and types, so a new field must be added at the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.foodCode);
            dest.writeInt(this.foodCount);
            dest.writeString(this.foodName);
            dest.writeInt(this.energyKcal);
        }

        /**
         * Declaring any constructor removes the implicit default one, so this keeps a no-arg
         * constructor alongside the four-argument one and lets fastjson create an item and fill it
         * through setters.
         */
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            this.foodCode = in.readString();
            this.foodCount = in.readInt();
            this.foodName = in.readString();
            this.energyKcal = in.readInt();
        }

        /**
         * Android looks up this field by name when recreating items from a parcel.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Sets all four fields directly with no checks, so a null code or name is stored as given
         * and later written to a parcel as a null string.
         */
        public DataBean(String foodCode, int foodCount, String foodName, int energyKcal) {
            this.foodCode = foodCode;
            this.foodCount = foodCount;
            this.foodName = foodName;
            this.energyKcal = energyKcal;
        }
    }
}

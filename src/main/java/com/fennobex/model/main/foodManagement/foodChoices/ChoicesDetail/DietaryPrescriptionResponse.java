/*
 * Describes a paged reply of diet prescriptions: data is a Data, which extends PageData with
 * DataBean as its element type, and each DataBean is one prescription with four string fields and
 * no checks.
 */
package com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail;

import com.fennobex.model.comm.web.PageData;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * One page of diet prescriptions.
 */
public class DietaryPrescriptionResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * DataBean is nested inside Data, so the generic argument has to name it as Data.DataBean.
     */
    public static class Data extends PageData<Data.DataBean> {
        public static class DataBean implements Serializable {
            private String riskTime;
            /**
             * kcal is kept as text, so any arithmetic on it needs parsing first, and that parsing
             * can fail on a non-numeric value.
             */
            private String kcal;
            private String drId;
            /**
             * The snake_case diet_url carries over into getDiet_url and setDiet_url, unlike the
             * camelCase names beside it, and renaming the field changes those accessor names for
             * every caller.
             */
            private String diet_url;

            public String getRiskTime() {
                return riskTime;
            }

            public void setRiskTime(String riskTime) {
                this.riskTime = riskTime;
            }

            public String getKcal() {
                return kcal;
            }

            public void setKcal(String kcal) {
                this.kcal = kcal;
            }

            public String getDrId() {
                return drId;
            }

            public void setDrId(String drId) {
                this.drId = drId;
            }

            public String getDiet_url() {
                return diet_url;
            }

            public void setDiet_url(String diet_url) {
                this.diet_url = diet_url;
            }
        }
    }
}

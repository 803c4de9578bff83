/*
 * Wraps one page of weight readings: data extends PageData with DataBean elements, each pairing an
 * entry-time string with a float weight. data is null, and each field is null or 0, until set.
 */
package com.fennobex.model.main.monitoringData.monitoringDataDetail.weight;

import com.fennobex.model.comm.web.PageData;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * One page of weight readings (kg).
 */
public class WeightMonitorResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends PageData<Data.DataBean> {
        public static class DataBean implements Serializable {
            private String entryTime;
            /**
             * A float weight such as 65.4 is not stored exactly in binary, so format it for
             * display and avoid testing it for exact equality.
             */
            private float weight;

            public String getEntryTime() {
                return entryTime;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public float getWeight() {
                return weight;
            }

            public void setWeight(float weight) {
                this.weight = weight;
            }
        }
    }
}

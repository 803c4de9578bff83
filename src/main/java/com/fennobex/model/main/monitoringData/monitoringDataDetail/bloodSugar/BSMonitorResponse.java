/*
 * Wraps one page of blood-sugar readings: data extends PageData with DataBean elements, each
 * holding an entry-time string and one float value. data is null, and each field is null or 0,
 * until set.
 */
package com.fennobex.model.main.monitoringData.monitoringDataDetail.bloodSugar;

import com.fennobex.model.comm.web.PageData;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * One page of blood-sugar readings (mmol/L).
 */
public class BSMonitorResponse extends RootResponse {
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
             * A float is enough for values such as 5.6. The accessors are getBSug and setBSug,
             * with the B of bSug capitalised.
             */
            private float bSug;

            public String getEntryTime() {
                return entryTime;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public float getBSug() {
                return bSug;
            }

            public void setBSug(float bSug) {
                this.bSug = bSug;
            }
        }
    }
}

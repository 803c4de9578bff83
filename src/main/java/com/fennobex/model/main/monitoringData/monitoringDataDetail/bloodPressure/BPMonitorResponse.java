/*
 * Wraps one page of blood-pressure readings: data extends PageData with DataBean elements, and
 * each DataBean holds one reading's time, two pressures, a heart rate and a testHj text, all
 * unchecked.
 */
package com.fennobex.model.main.monitoringData.monitoringDataDetail.bloodPressure;

import com.fennobex.model.comm.web.PageData;
import com.fennobex.model.comm.web.RootResponse;

import java.io.Serializable;

/**
 * One page of blood-pressure readings.
 */
public class BPMonitorResponse extends RootResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends PageData<Data.DataBean> {
        public static class DataBean implements Serializable {
            /**
             * entryTime is a string, so sorting by time or doing date arithmetic needs parsing by
             * the caller.
             */
            private String entryTime;
            /**
             * sbp and dbp are ints, so a reading holds whole numbers only, and an unset value
             * reads as 0 rather than as missing.
             */
            private int sbp;
            private int dbp;
            /**
             * The accessors for hRate are named getHRate and setHRate, so callers use a capital H
             * even though the field name does not.
             */
            private int hRate;
            private String testHj;

            public String getEntryTime() {
                return entryTime;
            }

            public void setEntryTime(String entryTime) {
                this.entryTime = entryTime;
            }

            public int getSbp() {
                return sbp;
            }

            public void setSbp(int sbp) {
                this.sbp = sbp;
            }

            public int getDbp() {
                return dbp;
            }

            public void setDbp(int dbp) {
                this.dbp = dbp;
            }

            public int getHRate() {
                return hRate;
            }

            public void setHRate(int hRate) {
                this.hRate = hRate;
            }

            public String getTestHj() {
                return testHj;
            }

            public void setTestHj(String testHj) {
                this.testHj = testHj;
            }
        }
    }
}

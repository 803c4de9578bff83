/*
 * Holds the points as a primitive int, so an unset value reads as 0, not null.
 */
package com.fennobex.model.main.mainActivity;

import com.fennobex.model.comm.web.RootResponse;

/**
 * data is the user's points.
 */
public class PointResponse extends RootResponse {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}

package com.fennobex.model.main.foodManagement.foodHome;

import com.fennobex.model.comm.web.RootResponse;

/**
 * data is true when the user may keep a food diary.
 */
public class DiaryRightResponse extends RootResponse {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}

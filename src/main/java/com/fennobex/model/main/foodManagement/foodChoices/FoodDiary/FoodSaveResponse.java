/*
 * Response body for saving a food record: it adds a string data payload to RootResponse and keeps
 * its own message value through overridden accessors.
 */
package com.fennobex.model.main.foodManagement.foodChoices.FoodDiary;

import com.fennobex.model.comm.web.RootResponse;

public class FoodSaveResponse extends RootResponse {

    private String data;
    private String message;

    public String getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}

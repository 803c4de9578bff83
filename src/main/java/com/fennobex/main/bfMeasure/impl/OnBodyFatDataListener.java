package com.fennobex.main.bfMeasure.impl;

import com.fennobex.model.main.bfMeasure.AicareWei;
import com.fennobex.model.main.bfMeasure.BodyFatData;
import com.fennobex.model.main.bfMeasure.UserInfos;

/**
 * Receives what the body-fat scale service reads from the scale. Called on the Bluetooth thread.
 */
public interface OnBodyFatDataListener {

    /**
     * @param deviceType scale type 0..3 (-1 for a JD scale)
     * @param status     1 weight changing, 2 weight stable, 3 measurement finished
     */
    void getBodyFatData(byte deviceType, int status, BodyFatData data);

    void getADC(double adc);

    void getResult(String result);

    void getAicareWei(AicareWei wei);

    void setUserInfos(UserInfos user);
}

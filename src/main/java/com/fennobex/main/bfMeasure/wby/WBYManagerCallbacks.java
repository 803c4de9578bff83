package com.fennobex.main.bfMeasure.wby;

import com.fennobex.model.main.bfMeasure.AicareWei;
import com.fennobex.model.main.bfMeasure.BodyFatData;
import com.fennobex.model.main.bfMeasure.UserInfos;

/**
 * What WBYManager reports about the scale connection and its readings.
 */
public interface WBYManagerCallbacks {

    void onDeviceConnected();

    void onDeviceDisconnected();

    void onError(String message, int errorCode);

    void onBonded();

    void onBondingRequired();

    UserInfos getUserInfo();

    void setBodyFatData(byte deviceType, int status, BodyFatData bodyFatData);

    void setResult(String result);

    void setAicareWei(AicareWei aicareWei);

    void setADC(double adc);
}

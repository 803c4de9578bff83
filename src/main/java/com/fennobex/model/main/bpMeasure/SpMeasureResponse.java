package com.fennobex.model.main.bpMeasure;

import com.fennobex.model.comm.web.RootResponse;

/**
 * Reply to saving a blood-pressure, blood-sugar or quiet-ECG reading.
 */
public class SpMeasureResponse extends RootResponse {
}

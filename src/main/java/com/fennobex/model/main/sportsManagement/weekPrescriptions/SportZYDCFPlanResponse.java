package com.fennobex.model.main.sportsManagement.weekPrescriptions;

import com.fennobex.model.comm.web.RootResponse;

/**
 * Reply to saving the weekly sport plan.
 */
public class SportZYDCFPlanResponse extends RootResponse {
}

package com.fennobex.model.main.commAssessH5;

import com.fennobex.model.comm.web.RootResponse;

/**
 * data is true when the user may fill in the questionnaire now.
 */
public class AssessH5Response extends RootResponse {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}

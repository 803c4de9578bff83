// Stand-in for the iFlytek MSC SDK com.iflytek.cloud.InitListener: engine start-up result (0 = ok).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its cloud speech service can't be had here.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its cloud speech service can't be had here.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}

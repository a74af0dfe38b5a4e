// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its cloud speech service can't be had here.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}

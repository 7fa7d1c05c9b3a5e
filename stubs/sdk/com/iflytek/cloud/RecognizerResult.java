// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.RecognizerResult (not served by any
// public registry): one dictation result, as iFlytek's JSON text
// {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"..."}]}]}.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}

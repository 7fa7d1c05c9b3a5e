// Stand-in for the iFlytek MSC speech SDK interface com.iflytek.cloud.InitListener (not served by any public registry).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

// Stand-in for the UMeng social SDK enum com.umeng.socialize.bean.SHARE_MEDIA (not served by any
// public registry): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}

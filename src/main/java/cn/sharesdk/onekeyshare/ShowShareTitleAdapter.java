/*
 * Authorization screen adapter whose onCreate runs the base setup, then hides the ShareSDK logo.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShowShareTitleAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        super.onCreate();
        // 隐藏ShareSDK的logo
        hideShareSDKLogo();
    }
}

// Stand-in for the ShareSDK authorisation page adapter (not served by any registry): the stand-in signs in without a page, so nothing is shown.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
	private boolean logoHidden;

	public void onCreate() { }

	public void hideShareSDKLogo() { logoHidden = true; }
}

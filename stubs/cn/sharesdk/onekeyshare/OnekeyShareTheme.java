// Stand-in for the ShareSDK share-panel themes (not served by any registry).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme { CLASSIC, SKYBLUE }

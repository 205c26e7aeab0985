// Stand-in for ShareSDK's OnekeyShareTheme, a setting of a share sheet that is not rebuilt here.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}

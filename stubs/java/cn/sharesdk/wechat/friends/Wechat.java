// Stand-in for ShareSDK's Wechat platform, the WeChat entry of a sign-in and share SDK that is not
// rebuilt here: only its name.
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}

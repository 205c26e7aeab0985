// Stand-in for ShareSDK's SinaWeibo platform, the Weibo entry of a sign-in and share SDK that is not
// rebuilt here: only its name.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}

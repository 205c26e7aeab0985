// Stand-in for ShareSDK's QQ platform, the QQ entry of a sign-in and share SDK that is not
// rebuilt here: only its name.
package cn.sharesdk.tencent.qq;

public final class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}

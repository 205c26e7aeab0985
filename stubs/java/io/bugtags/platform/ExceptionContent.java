// Stand-in for io.bugtags.platform.ExceptionContent, the native crash/ANR record of the bug SDK's
// platform part, which is not rebuilt here.
package io.bugtags.platform;

public class ExceptionContent {
    private final String name;
    private final String reason;
    private final String stack;

    public ExceptionContent(String name, String reason, String stack) {
        this.name = name;
        this.reason = reason;
        this.stack = stack;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public String getStack() {
        return stack;
    }
}

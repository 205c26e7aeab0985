// Stand-in for io.bugtags.platform.Plugin, a platform plugin of the bug SDK that is not rebuilt here.
package io.bugtags.platform;

import android.content.Context;

import java.util.HashMap;

public interface Plugin {
    String getId();

    void start(Context context, HashMap<String, String> parameters);

    void stop();

    void onEvent(int type, String message);
}

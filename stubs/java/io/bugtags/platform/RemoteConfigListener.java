// Stand-in for io.bugtags.platform.RemoteConfigListener, a platform callback of the bug SDK that is not rebuilt here.
package io.bugtags.platform;

import org.json.JSONObject;

public interface RemoteConfigListener {
    void onConfigChanged(int source, JSONObject config);
}

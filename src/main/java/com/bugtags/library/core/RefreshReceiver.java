/*
 * Calls refreshInit on the agent from AgentRegistry for any broadcast received, whatever the
 * intent.
 */
package com.bugtags.library.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AgentRegistry.getAgent().refreshInit();
    }

}

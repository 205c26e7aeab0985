// Stand-in for MobSDK, the set-up entry of a share and sign-in SDK that is not rebuilt here:
// setting it up does nothing.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private MobSDK() {
    }

    public static void init(Context context) {
    }
}

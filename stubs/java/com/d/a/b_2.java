// Stand-in for the obfuscated com.d.a.b (named b_2 here), the entry class of a crash-report and
// analytics service that is not rebuilt here: its switches and reports do nothing.
package com.d.a;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    public static void a(boolean enabled) {
    }

    public static void b(boolean enabled) {
    }

    public static void a(Context context, Throwable error) {
    }
}

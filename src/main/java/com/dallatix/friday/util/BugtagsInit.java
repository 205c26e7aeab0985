package com.dallatix.friday.util;

import android.app.Application;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;

public class BugtagsInit {
    public static void init(Application application) {

        BugtagsOptions options = new BugtagsOptions.Builder()
                .e(true)
                .c(true)
                .b(true)
                .d(true)
                .f(true)
                .i(true)
                .j(true)
                .a("2.3.6")
                .a(635)
                .b("(.*)")
                .g(false)
                .a(true)
                .a((io.bugtags.platform.e_2) null)
                .h(false)
                .a();

        // Runs early in FridayApplication.onCreate, before the other SDKs are set up. The options
        // built above are passed as they are.
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", application, 0, options);
    }

}

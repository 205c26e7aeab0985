// Replacement for io.bugtags.ui.view.rounded.CircleImageView, doing the real work through the served
// de.hdodenhof CircleImageView (a round image with a border).
package io.bugtags.ui.view.rounded;

import android.content.Context;

public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }
}

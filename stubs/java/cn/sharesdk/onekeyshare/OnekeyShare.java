// Stand-in for ShareSDK's OnekeyShare, a share sheet that is not rebuilt here: it takes the
// settings and shows nothing, so nothing is shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platformName) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setImagePath(String imagePath) {
    }

    public void setVenueName(String venueName) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void show(Context context) {
    }
}

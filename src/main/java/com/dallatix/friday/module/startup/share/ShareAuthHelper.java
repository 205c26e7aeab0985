/*
 * Runs third-party sign-in through ShareSDK and reports the outcome to an AuthCallback on the main
 * thread. Callers set the platform name and callback, then call authorize, which clears any stored
 * authorization and requests the user's info. The platform listener turns each outcome of that
 * request into a Message. handleMessage unpacks it, shows a Toast for cancel and error, and calls
 * the callback. Static helpers map a platform name to a type number and clear a stored
 * authorization.
 */
package com.dallatix.friday.module.startup.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.util.HashMap;

public class ShareAuthHelper implements Handler.Callback {

    private AuthCallback callback;
    private Handler handler;

    private Context appContext;
    private String platformName;

    public ShareAuthHelper() {
        // Bound to the main looper with this class as its callback, so handleMessage, the Toasts
        // and the AuthCallback calls run on the main thread whichever thread the listener is
        // called on.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("ResourceType")
    public void authorize(Context context) {
        // The application context is kept for the Toasts shown later from handleMessage.
        this.appContext = context.getApplicationContext();
        // With no platform name, or a name ShareSDK returns no platform for, nothing happens and
        // no callback is ever called.
        if (platformName != null) {
            MobSDK.init(context);
            Platform currentPlatform = ShareSDK.getPlatform(platformName);
            if (currentPlatform != null) {
                if (currentPlatform.isAuthValid()) {
                    // Any existing authorization is removed first, so each call goes through
                    // sign-in again.
                    currentPlatform.removeAccount(true);
                }

                currentPlatform.SSOSetting(false);
                currentPlatform.setPlatformActionListener(new PlatformActionListener() {
                    // action 8 is the user info request started by showUser
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        if (i == 8) {
                            // Message codes are 1 for cancel, 2 for error and 3 for success, which
                            // handleMessage switches on. The success array holds the name, token,
                            // expiry time divided by 1000 and user id, in that order.
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg2 = i;
                            msg.obj = new Object[]{
                                    platform.getName(),
                                    platform.getDb().getToken(),
                                    (platform.getDb().getExpiresTime() / 1000L),
                                    platform.getDb().getUserId(),
                            };
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (i == 8) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg2 = i;
                            msg.obj = throwable;
                            handler.sendMessage(msg);
                        }
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        if (i == 8) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg2 = i;
                            msg.obj = platform;
                            handler.sendMessage(msg);
                        }
                    }
                });

                // Starts the user-info request whose listener events are forwarded above.
                currentPlatform.showUser(null);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // 取消授权
                callback.onCancel();
                Toast.makeText(appContext, "操作已取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case 2: {
                // 授权失败
                callback.onError();
                Throwable t = (Throwable) msg.obj;
                String text = "caught error: " + t.getMessage();
                // The toast text is fixed; the throwable's stack trace is printed.
                Toast.makeText(appContext, "操作失败,请稍后再试~", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
            break;
            case 3: {
                // 认证成功

                Object[] obj = (Object[]) msg.obj;
                // The platform name is element 0 of the array built in onComplete; the whole array
                // is also passed on.
                String platName = (String) obj[0];
                if (null != callback) {
                    callback.onComplete(platName, obj);
                }
            }
            break;
        }

        // Returning false lets the Handler's own handleMessage run as well; this is a plain
        // Handler, so that adds nothing.
        return false;
    }

    /**
     * Wechat maps to 0, SinaWeibo to 1, and any other name to 2.
     */
    public static int getPlatformType(String platformName) {
        if (platformName.equals(Wechat.NAME)) {
            return 0;
        } else if (platformName.equals(SinaWeibo.NAME)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Removes the stored account for the given platform when its authorization is still valid;
     * otherwise does nothing.
     */
    public static void clearAuth(Context context, String platformName) {
        Platform sp = ShareSDK.getPlatform(platformName);
        if (sp.isAuthValid()) {
            sp.removeAccount(true);
        }
    }
}

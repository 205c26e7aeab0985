/*
 * A service that keeps one-time first-use flags in ConfigEntry and LocalConfigEntry rows and
 * submits feedback, settings, config and version tasks to the executorManager from BaseService.
 * Most flag checks read a key and write it in the same call, so only the first call after the row
 * is absent reports a first run. The emoji flag splits the read and the write into two methods.
 * The task methods each build a CallbackTask, submit it at once and return it, with results
 * delivered through the given callback.
 */
package com.dallatix.friday.service.services.prefs;

import android.content.Context;
import android.os.Handler;

import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.b.config.LocalConfigEntry;
import com.dallatix.friday.service.b.config.PushSettings;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.app.task.CheckVersion;
import com.dallatix.friday.service.services.app.task.FetchConfig;
import com.dallatix.friday.service.services.app.task.SaveSettings;
import com.dallatix.friday.service.services.app.task.SendFeedback;
import com.raizlabs.android.dbflow.f.a.g;

public class FirstRunFlags extends BaseService {

    /**
     * The store is chosen by each method, not by the key prefix: the app intro key has a
     * CONFIG_KEY prefix but lives in LocalConfigEntry.
     */
    private String myStoryKey = "CONFIG_KEY_IS_FIRST_LOGIN_MY_STORY";
    private String friendStoryKey = "CONFIG_KEY_IS_FIRST_LOGIN_FRIEND_STORY";
    private String detailOpenKey = "LOCAL_CONFIG_KEY_IS_FIRST_OPEN_DETAIL";

    private String appIntroVideoKey = "CONFIG_KEY_IS_FIRST_APP_INTRO_VIDEO_SHOWN";

    private String inviteIntroVideoKey = "LOCAL_CONFIG_KEY_IS_INVITE_INTRO_VIDEO_SHOWN";

    private String emojiIntroVideoKey = "LOCAL_CONFIG_KEY_IS_EMOJI_INTRO_VIDEO_SHOWN";

    public FirstRunFlags(ExecutorManager service, Handler handler) {
        super(service, handler);
    }

    @Override
    public void init(Context ctx) {
        super.init(ctx);

    }

    @Override
    public void setupTables() {
        super.setupTables();
        // setup runs this after super.setup, so PushSettings is passed to g.a before ConfigEntry.
        g.a(new Class<?>[]{PushSettings.class});
    }

    @Override
    public void setup() {
        super.setup();
        setupTables();
        g.a(new Class<?>[]{ConfigEntry.class});
    }

    /**
     * 是否是第一次打开详情页？
     */
    public boolean isFirstOpenDetail() {
        // Only a missing value counts as first; the stored string is never compared, so any
        // existing value means not first.
        String flag = LocalConfigEntry.getValue(detailOpenKey);
        // The write runs on every call, so a second call returns false even if the caller never
        // showed the page.
        LocalConfigEntry.setValue(detailOpenKey, Boolean.FALSE.toString());
        return flag == null;
    }

    /**
     * 是否是第一次登陆访问自己的 Story 页面
     */
    public boolean isFirstLoginMyStory() {
        // The same read-then-mark pattern, against ConfigEntry instead of the local table.
        String flag = ConfigEntry.getValue(myStoryKey);
        ConfigEntry.setValue(myStoryKey, Boolean.FALSE.toString());
        return flag == null;
    }

    /**
     * 是否是第一次登陆访问好友的 Story 页面
     */
    public boolean isFirstLoginFriendStory() {
        String flag = ConfigEntry.getValue(friendStoryKey);
        ConfigEntry.setValue(friendStoryKey, Boolean.FALSE.toString());
        return flag == null;
    }

    /**
     * 是否是第一次显示应用介绍视频？本操作会同时标记为已显示
     */
    public boolean isFirstAppIntroVideo() {
        String flag = LocalConfigEntry.getValue(appIntroVideoKey);
        // Marks with true rather than false; either works, since only null is tested.
        LocalConfigEntry.setValue(appIntroVideoKey, Boolean.TRUE.toString());
        return flag == null;
    }

    /**
     * 邀请介绍视频是否已显示过？本操作会同时标记为已显示
     */
    public boolean isInviteIntroVideoShown() {
        String flag = LocalConfigEntry.getValue(inviteIntroVideoKey);
        LocalConfigEntry.setValue(inviteIntroVideoKey, Boolean.TRUE.toString());
        // Inverted sense: true when a value already existed, so the first call returns false while
        // it marks the key.
        return flag != null;
    }

    public boolean isEmojiIntroVideoShown() {
        String flag = LocalConfigEntry.getValue(emojiIntroVideoKey);
        // Reading alone leaves the key unset; markEmojiIntroVideoShown must be called for later
        // checks to return true.
        return flag != null;
    }

    public void markEmojiIntroVideoShown() {
        LocalConfigEntry.setValue(emojiIntroVideoKey, Boolean.TRUE.toString());
    }

    /**
     * No setting in this app selects the alternative shot format, so the shot syncs always read
     * the plain one.
     */
    public boolean isAltShotFormat() {
        return false;
    }

    public boolean isAltFollowShotFormat() {
        return false;
    }

    /**
     * 发送一个反馈请求
     */
    public CallbackTask<Void> sendRequest(String email, String content, CallbackTask.TaskCallback<Void> callback) {
        CallbackTask<Void> task = new SendFeedback(executorManager, email, content, callback);
        task.submit();
        return task;
    }

    /**
     * 获取最新的配置
     */
    public CallbackTask<PushSettings> fetchConfig(CallbackTask.TaskCallback<PushSettings> callback) {
        CallbackTask<PushSettings> task = new FetchConfig(executorManager, callback);
        task.submit();
        return task;
    }

    /**
     * 获取缓存好的配置
     */
    public PushSettings getCachedConfig() {
        // Returns FetchConfig's stored settings at once, without submitting a task.
        return FetchConfig.getStoredSettings();
    }

    /**
     * 发送参数更改请求
     * @param sound 是否开启声音
     * @param vibrate 是否开启震动
     * @param friendshipPushFollow 新好友被关注通知
     * @param convPushMsg 新评论通知
     * @param xlemojiPushMsg 新表情通知
     * @param videoPushSubscription 新视频通知
     * @param callback 回调函数
     */
    public CallbackTask<PushSettings> sendSettings(Boolean sound, Boolean vibrate,
                                                   Boolean friendshipPushFollow, Boolean convPushMsg, Boolean xlemojiPushMsg,
                                                   Boolean videoPushSubscription, CallbackTask.TaskCallback<PushSettings> callback) {
        // Boolean wrappers allow null for each switch; SaveSettings decides what a null sends.
        CallbackTask<PushSettings> task = new SaveSettings(executorManager, sound, vibrate, friendshipPushFollow, convPushMsg, xlemojiPushMsg, videoPushSubscription, callback);
        task.submit();
        return task;
    }

    /**
     * 获取状态
     */
    public CallbackTask<CheckVersion.VersionState> fetchStatus(CallbackTask.TaskCallback<CheckVersion.VersionState> callback) {
        CallbackTask<CheckVersion.VersionState> task = new CheckVersion(executorManager, callback);
        task.submit();
        return task;
    }

}

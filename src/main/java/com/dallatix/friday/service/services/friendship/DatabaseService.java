/*
 * Runs the friendship side of the service. It keeps an activation flag, listens for friendship
 * pushes while a token is valid, resets friendship tables and starts friendship tasks. The flag is
 * read from a ConfigEntry in onCreate, set by ActivationListener.onActivated and cleared in
 * clearTables. The push listener is added in onStart when the token is valid, or in onLogin, and
 * removed in clearTables. Most public task methods build a task on the shared executorManager,
 * submit it and return it.
 */
package com.dallatix.friday.service.services.friendship;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;

import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.b.config.ConfigEntry;
import com.dallatix.friday.service.db.Friend;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.db.FriendInfoAdapter;
import com.dallatix.friday.service.db.Invitation;
import com.dallatix.friday.service.db.InvitationCard;
import com.dallatix.friday.service.db.InvitationType;
import com.dallatix.friday.service.db.NewFriend;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.friendship.task.ActivationStatusTask;
import com.dallatix.friday.service.services.friendship.task.CheckFriendTask;
import com.dallatix.friday.service.services.friendship.task.DeleteFriendTask;
import com.dallatix.friday.service.services.friendship.task.DownloadFileTask;
import com.dallatix.friday.service.services.friendship.task.FriendSaveTask;
import com.dallatix.friday.service.services.friendship.task.LoadFriendProfileTask;
import com.dallatix.friday.service.services.friendship.task.LoadFriendStatusTask;
import com.dallatix.friday.service.services.friendship.task.LoadFriendTask;
import com.dallatix.friday.service.services.friendship.task.LocalFriendLoader;
import com.dallatix.friday.service.services.friendship.task.PeekInvitationTask;
import com.dallatix.friday.service.services.friendship.task.RemoveFriendTask;
import com.dallatix.friday.service.services.friendship.task.SendInvitationTask;
import com.dallatix.friday.service.services.friendship.task.SetFriendAliasTask;
import com.dallatix.friday.service.services.friendship.task.SyncInvitationTypesTask;
import com.dallatix.friday.service.services.friendship.task.SyncInvitationsTask;
import com.dallatix.friday.service.services.leancloud.PushReceiver;
import com.dallatix.friday.service.services.stub.ServiceStub;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.a.m;
import com.raizlabs.android.dbflow.f.a.s;
import com.raizlabs.android.dbflow.f.a.t;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class DatabaseService extends BaseService {

    /**
     * True when onCreate found any CONFIG_ACTIVATED entry or ActivationListener.onActivated has
     * run; clearTables sets it back to false.
     */
    private boolean activated;

    /**
     * One instance for the service's lifetime, so the object added in onStart or onLogin is the
     * same one passed to removeListener in clearTables.
     */
    private FriendshipPushHandler pushListener = new FriendshipPushHandler();

    public DatabaseService(ExecutorManager executor,
                           Handler callback) {
        super(executor, callback);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        Object value = ConfigEntry.getValue("CONFIG_ACTIVATED");
        // Only presence counts: any non-null stored value, whatever its text, marks the service
        // activated.
        activated = (value != null);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Without a valid token the listener is not added here; onLogin adds it.
        if (FridayService.getAccountService().isTokenValid()) {
            PushReceiver.addListener(pushListener);
        }
    }

    @Override
    public void onLogin() {
        super.onLogin();
        PushReceiver.addListener(pushListener);
    }

    @Override
    public void clearTables() {
        super.clearTables();
        // Removes the same listener instance that onStart or onLogin added. clearTables also runs
        // all of refreshTables, and only after that passes the NewFriend class to g.a;
        // refreshTables itself never passes NewFriend.
        PushReceiver.removeListener(pushListener);
        activated = false;
        refreshTables();
        g.a(new Class<?>[]{NewFriend.class});
    }



    @Override
    public void refreshTables() {
        super.refreshTables();
        // Clear the cached invitation and friend tables, then go over the stored friend infos
        g.a(Invitation.class, InvitationType.class, Friend.class);
        com.raizlabs.android.dbflow.d.c_2 friendInfos = s.a(FriendInfoAdapter.idProperty).a(FriendInfo.class).i().g();
        for (int i = 0; i != friendInfos.h(); i++) {
            // The catch sits inside the loop, so a SQLiteConstraintException on one entry skips
            // only that entry and the rest are still processed; other exceptions leave the loop
            // and the method.
            try {
                ((FriendInfo) friendInfos.get(i)).e();
            } catch (SQLiteConstraintException e) {
                // skip entries that violate a constraint
            }
        }
    }

    public boolean isActivated() {
        return activated;
    }

    public int unreadCount() {
        // Each of the two long results, one queried for FollowContent and one for Invitation, is
        // narrowed to int on its own before they are added.
        return (int) new t(
                m.a(new com.raizlabs.android.dbflow.f.a.a.a_2[0]))
                .a(FollowContent.class).k() +
                (int) new t(
                        m.a(new com.raizlabs.android.dbflow.f.a.a.a_2[0]))
                        .a(Invitation.class).k();
    }

    /**
     * Posts the event on which the friend list reloads.
     */
    public void notifyFriendsChanged() {
        // A new ServiceStub is posted on every call, so each call delivers one event to that
        // type's subscribers on the default bus.
        EventBus.getDefault().post(new ServiceStub());
    }

    public CallbackTask<Void> deleteFriend(String userId, TaskCallback<Void> callback) {
        // Every task method below that returns a task follows this pattern: it builds the task on
        // the shared executorManager, submits it at once and returns the same object to the
        // caller.
        CallbackTask<Void> task = new DeleteFriendTask(executorManager, userId, callback);
        task.submit();
        return task;
    }

    public CallbackTask<UserInfo> loadFileByName(String userId, TaskCallback<UserInfo> callback) {
        CallbackTask<UserInfo> task = new PeekInvitationTask(executorManager, userId, callback);
        task.submit();
        return task;
    }

    public CallbackTask<Boolean> checkActivationStatus(TaskCallback<Boolean> callback) {
        // The task receives an ActivationListener for this service. Calling its onActivated sets
        // activated to true and passes a CONFIG_ACTIVATED entry to DbHelper.delete; the Boolean
        // result still goes to callback.
        CallbackTask<Boolean> task = new ActivationStatusTask(executorManager, new ActivationListener(this), callback);
        task.submit();
        return task;
    }

    public CallbackTask<Void> removeFriend(String userId, TaskCallback<Void> callback) {
        CallbackTask<Void> task = new RemoveFriendTask(executorManager, userId, callback);
        task.submit();
        return task;
    }

    public CallbackTask<Boolean> checkFriend(String userId, TaskCallback<Boolean> callback) {
        CallbackTask<Boolean> task = new CheckFriendTask(executorManager, userId, callback);
        task.submit();
        return task;
    }

    public CallbackTask<com.raizlabs.android.dbflow.d.b_2<Invitation>> syncInvitations(
            TaskCallback<com.raizlabs.android.dbflow.d.b_2<Invitation>> callback) {
        CallbackTask<com.raizlabs.android.dbflow.d.b_2<Invitation>> task = new SyncInvitationsTask(executorManager, callback);
        task.submit();
        return task;
    }

    public CallbackTask<File> downloadFile(String url, File output, TaskCallback<File> callback) {
        CallbackTask<File> task = new DownloadFileTask(executorManager, url, output, callback);
        task.submit();
        return task;
    }

    public CallbackTask<InvitationCard> loadInvitationCard(String userId, TaskCallback<InvitationCard> callback) {
        CallbackTask<InvitationCard> task = new LoadFriendStatusTask(executorManager, userId, callback);
        task.submit();
        return task;
    }

    public CallbackTask<Invitation> sendInvitation(String invitationType, String userId, String content,
                                        TaskCallback<Invitation> callback) {
        CallbackTask<Invitation> task = new SendInvitationTask(executorManager, invitationType, userId, content, callback);
        task.submit();
        return task;
    }

    public CallbackTask<List<InvitationType>> syncInvitationTypes(TaskCallback<List<InvitationType>> callback) {
        CallbackTask<List<InvitationType>> task = new SyncInvitationTypesTask(executorManager, callback);
        task.submit();
        return task;
    }

    public CallbackTask<FriendInfo> loadFriend(String userId, TaskCallback<FriendInfo> callback) {
        CallbackTask<FriendInfo> task = new LoadFriendTask(executorManager, userId, callback);
        task.submit();
        return task;
    }

    public CallbackTask<FriendInfo> setFriendAlias(String userId, String alias,
                                TaskCallback<FriendInfo> callback) {
        CallbackTask<FriendInfo> task = new SetFriendAliasTask(executorManager, userId, alias, callback);
        task.submit();
        return task;
    }

    public CallbackTask<Friend> loadFriendProfile(String userId, TaskCallback<Friend> callback) {
        CallbackTask<Friend> task = new LoadFriendProfileTask(executorManager, userId, callback);
        task.submit();
        return task;
    }

    public void loadByName(String name) {
        // There is no callback and no returned task, so the caller cannot observe or keep hold of
        // this FriendSaveTask.
        new FriendSaveTask(executorManager, name).submit();
    }

    public void loadLocalFriends(TaskCallback<NewFriend> callback) {
        // Submits without returning the task, so results reach the caller only through callback.
        new LocalFriendLoader(executorManager, callback).submit();
    }



    /* ============== INTERNAL CLASSES ================ */

    private static class ActivationListener implements Activatable {
        /**
         * This is a static nested class, so it holds the service explicitly; because it is nested,
         * it may write the private activated field.
         */
        DatabaseService owner;

        public ActivationListener(DatabaseService owner) {
            this.owner = owner;
        }

        @Override
        public void onActivated() {
            owner.activated = true;
            // The in-memory flag changes before DbHelper.delete is called, so isActivated reports
            // true even if that call throws.
            DbHelper.delete(new ConfigEntry("CONFIG_ACTIVATED", "true"));
        }
    }



    /**
     * Callback handed to ActivationStatusTask; ActivationListener is the implementation that
     * checkActivationStatus passes.
     */
    public interface Activatable {
        void onActivated();
    }

}

/*
 * Acts as the storage side of the shot features: it follows the app lifecycle, runs local database
 * queries over feed and follow tables, starts background tasks for network and cache work, uploads
 * files and turns video screenshots into notices. Listener registration follows the lifecycle:
 * onStart and onForeground register only with a valid token, onLogin registers without that check,
 * and onPause unregisters. Many public methods build one task, submit it on the shared
 * ExecutorManager and return it, with results arriving through a TaskCallback. uploadFile chains
 * two steps, fetching upload info and then putting the file, and needs onCreate to have run first
 * because that builds the UploadManager.
 */
package com.dallatix.friday.service.services.storage;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.dallatix.friday.client.entity.video.HttpShot;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.clock.TimeProvider;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.a.task.CallbackTask.TaskCallback;
import com.dallatix.friday.service.timeflag.TimeFlagCategory;
import com.dallatix.friday.service.db.snapshot.FeedShot;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.db.snapshot.FollowContentAdapter;
import com.dallatix.friday.service.db.snapshot.FollowShot;
import com.dallatix.friday.service.db.snapshot.FollowShotAdapter;
import com.dallatix.friday.service.db.snapshot.MyStoryShotAdapter;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.db.snapshot.PostedShot;
import com.dallatix.friday.service.db.snapshot.ShotAdapter;
import com.dallatix.friday.service.db.snapshot.ShotAttitude;
import com.dallatix.friday.service.db.snapshot.ShotCounter;
import com.dallatix.friday.service.db.snapshot.ShotDetail;
import com.dallatix.friday.service.db.snapshot.ShotReceivers;
import com.dallatix.friday.service.db.snapshot.ShotStats;
import com.dallatix.friday.service.model.upload.UploadInfo;
import com.dallatix.friday.service.services.BaseService;
import com.dallatix.friday.service.services.leancloud.PushReceiver;
import com.dallatix.friday.service.services.screenshot.ScreenshotDetector;
import com.dallatix.friday.service.services.stub.ServiceStub;
import com.dallatix.friday.service.services.shots.DeleteShotsTask;
import com.dallatix.friday.service.services.shots.FetchChannelTask;
import com.dallatix.friday.service.services.shots.FetchConversationIdTask;
import com.dallatix.friday.service.services.shots.FetchCurrentUserTask;
import com.dallatix.friday.service.services.shots.FetchExtraShotInfoTask;
import com.dallatix.friday.service.services.shots.FetchProfileTask;
import com.dallatix.friday.service.services.shots.FetchShotRecordTask;
import com.dallatix.friday.service.services.shots.FetchShotTask;
import com.dallatix.friday.service.services.shots.FollowTask;
import com.dallatix.friday.service.services.shots.LoadAllEntriesTask;
import com.dallatix.friday.service.services.shots.LoadAllTask;
import com.dallatix.friday.service.services.shots.LoadCachedEntriesTask;
import com.dallatix.friday.service.services.shots.LoadSessionListTask;
import com.dallatix.friday.service.services.shots.LoadShotPageTask;
import com.dallatix.friday.service.services.shots.LoadShotTask;
import com.dallatix.friday.service.services.shots.LoadStoredFollowTask;
import com.dallatix.friday.service.services.shots.ShotListTask;
import com.dallatix.friday.service.services.shots.StarredUsersLoader;
import com.dallatix.friday.service.services.shots.SyncFollowShotsTask;
import com.dallatix.friday.service.services.shots.SyncShotsTask;
import com.dallatix.friday.service.services.shots.UnfollowTask;
import com.dallatix.friday.client.api.Endpoints;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.raizlabs.android.dbflow.d.b_2;
import com.raizlabs.android.dbflow.d.c_2;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.a.s;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

public class StorageService extends BaseService implements ScreenshotDetector.ScreenshotListener
{

    /**
     * Built in onCreate and null until then; uploadFile reaches it only in its second step, after
     * the upload info arrives.
     */
    private UploadManager uploadManager;
    /**
     * One instance held for the life of the service, so onPause removes the very object that
     * onStart or onLogin added to PushReceiver.
     */
    private VideoPushHandler pushListener = new VideoPushHandler();

    public StorageService( ExecutorManager executorManager,
                           Handler workThread )
    {
        super(executorManager ,
              workThread);
    }

    @Override
    public void onCreate( Context context )
    {
        super.onCreate(context);

        // Uploads from this manager go to Endpoints.getUploadZone(): zone1, or the host set for it.
        Configuration config = new Configuration.Builder()
            .zone( Endpoints.getUploadZone() )
            .build();
        // Every upload in uploadFile goes through this one manager, so its zone setting applies to
        // all of them.
        uploadManager = new UploadManager( config );
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Listeners are attached only for a signed-in user; without a valid token they are left
        // off until onLogin.
        if (FridayService.getAccountService().isTokenValid())
        {
            FridayService.getScreenshotService().getScreenshotDetector().addListener(this);
            PushReceiver.addListener(pushListener);
        }
    }

    @Override
    public void onLogin()
    {
        super.onLogin();

        // Registers the same two listeners as onStart but without the isTokenValid check.
        FridayService.getScreenshotService().getScreenshotDetector().addListener(this);
        PushReceiver.addListener(pushListener);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Both listeners come off here, so neither screenshot nor push callbacks reach this
        // service until onStart or onLogin adds them again.
        FridayService.getScreenshotService().getScreenshotDetector().removeListener(this);
        PushReceiver.removeListener(pushListener);
    }

    @Override
    public void onForeground()
    {
        super.onForeground();

        // Back in front, the listeners that onPause removed are added again as at the start.
        onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume runs three steps on the local tables in this order: g.a over five shot
        // classes, statements on FeedShot and FollowShot built from their expiry fields against
        // now, then an e() call on every PendingShot row.
        g.a(ShotDetail.class,
                             ShotAttitude.class,
                             ShotCounter.class,
                             ShotReceivers.class,
                             PostedShot.class);

        // The time is read once, so the FeedShot and FollowShot statements are both judged against
        // the same instant.
        long now = TimeProvider.INSTANCE.currentMillis();
        s.b( FeedShot.class )
            .a( MyStoryShotAdapter.EXPIRES.d( now ) )
            .m();
        s.b( FollowShot.class )
            .a( FollowShotAdapter.expiresProperty.d( now ) )
            .m();

        // pendingShots is read before the loop starts; each element is then fetched by index with
        // get(i).
        c_2<PendingShot> pendingShots = s.a(ShotAdapter.id)
            .a( PendingShot.class )
            .i()
            .g();
        for (int i = 0; i != pendingShots.h(); ++i)
        {
            final PendingShot shot = pendingShots.get( i );
            // The catch sits inside the loop, so a SQLiteConstraintException from one shot's e()
            // does not stop the remaining rows from being processed.
            try
            {
                shot.e();
            }
            catch (SQLiteConstraintException ignored)
            {
                // 约束冲突的记录直接忽略
            }
        }
    }

    /**
     * Runs LoadStoredFollowTask on the caller's thread through executeSync, so this call blocks
     * until the task ends. Any exception is printed and swallowed, and the caller then gets null,
     * which it must tell apart from an empty list.
     */
    public List<PendingShot> fetchShotList( String userId )
    {
        List<PendingShot> results = null;
        try
        {
            LoadStoredFollowTask task = new LoadStoredFollowTask(executorManager ,
                                                                 false,
                                                                 userId);

            results = task.executeSync();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Builds a FeedShot statement pairing MyStoryShotAdapter.UNREAD with false and passes it to
     * DbHelper.execute; unlike the task-based methods, nothing is submitted to the executor here.
     */
    public void clearUnread()
    {
        DbHelper.execute( s.a( FeedShot.class )
                             .a( MyStoryShotAdapter.UNREAD.a( false ) ) );
    }

    /**
     * Each key in the set is used twice: as a FollowShot userIdProperty value, paired with
     * unreadProperty false, and as a FollowContent idProperty value, paired with
     * unreadCountProperty 0. An empty set leaves the runnable with nothing to do, and the HashSet
     * cannot hold the same key twice.
     */
    public void deleteByKeys(final HashSet<String> followShotList)
    {
        // Both statements for every key run inside one DbHelper.runInTransaction call on
        // "db_friday" rather than as separate calls.
        DbHelper.runInTransaction("db_friday", new Runnable() {
            @Override
            public void run() {

                for (String followShotKey : followShotList) {

                    s.a( FollowShot.class )
                            .a(FollowShotAdapter.unreadProperty.a(false))
                            .a( FollowShotAdapter.userIdProperty.a( followShotKey ) )
                            .m();

                    s.a(FollowContent.class)
                            .a(FollowContentAdapter.unreadCountProperty.a(0))
                            .a( FollowContentAdapter.idProperty.a( followShotKey ) )
                            .m();

                }
            }
        });
    }

    /**
     * Like the other task wrappers below, it builds the task, submits it to the shared
     * executorManager and also returns it, so the caller holds the task while the result arrives
     * later through callbackTask.
     */
    public CallbackTask<ShotStats> fetchCurrentUser( TaskCallback<ShotStats> callbackTask )
    {
        FetchCurrentUserTask task = new FetchCurrentUserTask(executorManager,
                callbackTask);

        task.submit();
        return task;
    }

    public CallbackTask<b_2<ShotDetail>> loadShotList( b_2<ShotDetail> cursor ,
                                                            TaskCallback<b_2<ShotDetail>> callback )
    {
        ShotListTask task = new ShotListTask(executorManager ,
                                             cursor,
                                             callback);
        task.submit();
        return task;
    }

    public CallbackTask<b_2<PostedShot>> loadCachedEntries( TaskCallback<b_2<PostedShot>> callback )
    {
        LoadCachedEntriesTask task = new LoadCachedEntriesTask(executorManager ,
                                                               callback);
        task.submit();
        return task;
    }

    /**
     * Picks one FollowContent row ordered by timestampProperty with false and returns its
     * latestSeq. A missing row and the value -1 both give null, so a latestSeq of 42 comes back as
     * 42 but -1 comes back as null.
     */
    public Long findLatestId()
    {
        final FollowContent latestMessage = s.a()
            .a(FollowContent.class)
            .a(FollowContentAdapter.timestampProperty ,
               false)
            .e();
        if (latestMessage != null && latestMessage.latestSeq != -1)
        {
            return latestMessage.latestSeq;
        }
        return null;
    }

    public CallbackTask<b_2<FollowContent>> loadAllEntries(
        TaskCallback<b_2<FollowContent>> callback )
    {
        LoadAllEntriesTask task = new LoadAllEntriesTask(executorManager ,
                                                         callback);
        task.submit();
        return task;
    }

    public CallbackTask<List<FollowContent>> loadAll(
            TaskCallback<List<FollowContent>> callback )
    {
        LoadAllTask task = new LoadAllTask(executorManager ,
                                                         callback);
        task.submit();
        return task;
    }

    public CallbackTask<List<FollowContent>> loadSessionList( TaskCallback<List<FollowContent>> callback )
    {
        LoadSessionListTask task = new LoadSessionListTask(executorManager ,
                                                           callback);
        task.submit();
        return task;
    }

    /**
     * afterId is passed to SyncFollowShotsTask as given, null included.
     */
    public CallbackTask<Collection<String>> syncFollowShots(
        Long afterId ,
        TaskCallback<Collection<String>> callback )
    {
        SyncFollowShotsTask task = new SyncFollowShotsTask(executorManager ,
                                                           afterId ,
                                                           callback);
        task.submit();
        return task;
    }

    /**
     * Uses TimeProvider for the EXPIRES check, the same clock that onResume and getPendingShots
     * use, rather than System.currentTimeMillis.
     */
    public FeedShot findCurrentRecord()
    {
        return s.a()
            .a( FeedShot.class )
            .a( MyStoryShotAdapter.EXPIRES.b(
                    TimeProvider.INSTANCE.currentMillis() ) )
            .a( MyStoryShotAdapter.TIMESTAMP , false )
            .e();
    }

    /**
     * Looks first for unread FeedShot rows and falls back to read ones only when there are none,
     * so the result never mixes the two. Both queries filter on EXPIRES against the current time
     * and order by TIMESTAMP with true. With 0 unread and 3 read rows, the three read shots come
     * back; with none of either the method returns null, not an empty list.
     */
    public List<PendingShot> getPendingShots() {

        List<FeedShot> unreadShotList = s.a()
                .a( FeedShot.class )
                .a( MyStoryShotAdapter.UNREAD.a( true ) )
                .a( MyStoryShotAdapter.EXPIRES.b(
                        TimeProvider.INSTANCE.currentMillis() ) )
                .a( MyStoryShotAdapter.TIMESTAMP , true)
                .d();

        if(unreadShotList.size() == 0) {
            // The fallback repeats the first query with UNREAD false and reads the clock again, so
            // the two queries can use slightly different times.
            unreadShotList = s.a()
                    .a( FeedShot.class )
                    .a( MyStoryShotAdapter.UNREAD.a(false) )
                    .a( MyStoryShotAdapter.EXPIRES.b(
                            TimeProvider.INSTANCE.currentMillis() ) )
                    .a( MyStoryShotAdapter.TIMESTAMP , true)
                    .d();

            if (unreadShotList.size() == 0) {
                return null;
            }
        }

        // Each FeedShot contributes its shot field in query order; the list is sized up front to
        // the row count.
        List<PendingShot> shotList = new ArrayList<>(unreadShotList.size());

        for (FeedShot feedShot : unreadShotList) {
            shotList.add(feedShot.shot);
        }

        return shotList;
    }

    public CallbackTask<b_2<FeedShot>> syncShots(
            TaskCallback<b_2<FeedShot>> callback )
    {
        SyncShotsTask task = new SyncShotsTask(executorManager ,
                                               callback);
        task.submit();
        return task;
    }

    public CallbackTask<ShotReceivers> loadShot( String shotKey ,
                                                      TaskCallback<ShotReceivers> callback )
    {
        LoadShotTask task = new LoadShotTask(executorManager ,
                                             shotKey ,
                                             callback);
        task.submit();
        return task;
    }

    public CallbackTask<b_2<PostedShot>> loadShotPage(boolean toOlder ,
                                                           b_2<PostedShot> cursor ,
                                                           TaskCallback<b_2<PostedShot>> callback )
    {
        LoadShotPageTask task = new LoadShotPageTask(executorManager ,
                                                     toOlder ,
                                                     cursor ,
                                                     callback);
        task.submit();
        return task;
    }

    public CallbackTask<ShotAttitude> fetchShotRecord( String shotKey ,
                                                            TaskCallback<ShotAttitude> callback )
    {
        FetchShotRecordTask task = new FetchShotRecordTask(executorManager ,
                                                           shotKey ,
                                                           callback);
        task.submit();
        return task;
    }

    /**
     * FollowTask and UnfollowTask take only userId, and their result type is Void, so a success
     * carries no value.
     */
    public CallbackTask<Void> followUser( String userId ,
                                               TaskCallback<Void> callback )
    {
        FollowTask task = new FollowTask(executorManager ,
                                         userId ,
                                         callback);
        task.submit();
        return task;
    }

    public CallbackTask<Void> unfollowUser( String userId ,
                                                 TaskCallback<Void> callback )
    {
        UnfollowTask task = new UnfollowTask(executorManager ,
                                             userId ,
                                             callback);
        task.submit();
        return task;
    }

    public CallbackTask<PendingShot> fetchProfile( String profileKey ,
                                                        TaskCallback<PendingShot> callback )
    {
        FetchProfileTask task = new FetchProfileTask(executorManager ,
                                                     profileKey ,
                                                     callback);
        task.submit();
        return task;
    }

    public CallbackTask<Void> deleteShots( String shotKey ,
                                                TaskCallback<Void> callback )
    {
        DeleteShotsTask task = new DeleteShotsTask(executorManager ,
                                                   shotKey ,
                                                   callback);
        task.submit();
        return task;
    }

    public CallbackTask<ShotDetail> fetchShot( String shotKey ,
                                                    TaskCallback<ShotDetail> callback )
    {
        FetchShotTask task = new FetchShotTask(executorManager ,
                                               shotKey ,
                                               callback);
        task.submit();
        return task;
    }

    public CallbackTask<ShotCounter> fetchChannel( String shotKey ,
                                                        TaskCallback<ShotCounter> callback )
    {
        FetchChannelTask task = new FetchChannelTask(executorManager ,
                                                     shotKey ,
                                                     callback);
        task.submit();
        return task;
    }

    public CallbackTask<String> fetchConversationId( String shotKey ,
                                                          TaskCallback<String> callback )
    {
        FetchConversationIdTask task = new FetchConversationIdTask(executorManager ,
                                                                   shotKey ,
                                                                   callback);
        task.submit();
        return task;
    }

    /**
     * The result is a Set, so each starred user key appears at most once.
     */
    public CallbackTask<Set<String>> loadStarredUsers(
        String userKey ,
        TaskCallback<Set<String>> callback )
    {
        StarredUsersLoader task = new StarredUsersLoader(executorManager ,
                                                         userKey ,
                                                         callback);
        task.submit();
        return task;
    }

    public CallbackTask<UploadInfo> fetchExtraShotInfo( String userKey ,
                                                             List<String> tags ,
                                                             TaskCallback<UploadInfo> callback )
    {
        FetchExtraShotInfoTask task = new FetchExtraShotInfoTask(executorManager,
                userKey,
                tags,
                callback);
        task.submit();
        return task;
    }

    /**
     * Uploads in two steps: fetchExtraShotInfo first gets an UploadInfo for userKey and tags, and
     * only on its success does upload put the file using that info's uploadToken. A failure in the
     * first step goes straight to callback.onFailure and no upload starts. Success delivers the
     * PendingShot parsed from the upload response.
     */
    public void uploadFile( final File file ,
                            String userKey ,
                            List<String> tags ,
                            final TaskCallback<PendingShot> callback )
    {
        // file and callback are final because this anonymous TaskCallback and the completion
        // handler inside it capture them; upload and handleStale are extra methods of that
        // anonymous class, called from onSuccess and onStale.
        fetchExtraShotInfo( userKey, tags, new TaskCallback<UploadInfo>() {
            @Override
            public void onSuccess( UploadInfo result )
            {
                upload( result );
            }

            @Override
            public void onStale( UploadInfo result )
            {
                handleStale( result );
            }

            @Override
            public void onProgress( long current, long max )
            {

            }

            @Override
            public void onFailure( Throwable e )
            {
                callback.onFailure( e );
            }

            public void upload( final UploadInfo uploadInfo )
            {
                // The completion handler parses the response JSON into a PendingShot for
                // callback.onSuccess. Anything thrown there, by parseShot or by callback.onSuccess
                // itself, is wrapped in an IOException and passed to callback.onFailure.
                UpCompletionHandler candidate = new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo res, JSONObject response) {
                            try {
                                Log.d("QiniuCallback",
                                    "Upload response: key=" + key + ", info=" + res + ", response=" + response);
                                PendingShot record = parseShot(response);
                                callback.onSuccess(record);
                            } catch (Exception ex) {
                                callback.onFailure(new IOException(ex));
                            }

                        }
                };

                // 不指定 key，由服务端决定
                uploadManager.put(file ,
                        null ,
                        uploadInfo.uploadToken ,
                        candidate ,
                        new UploadOptions(null ,
                                null,
                                false ,
                                new UpProgressHandler()
                                {
                                    @Override
                                    public void progress( String key, double percent )
                                    {
                                        // percent is scaled to a whole count out of a fixed max of
                                        // 100, cut down by the long cast: 0.374 becomes 37 of 100.
                                        callback.onProgress( (long) (percent * 100), 100 );
                                    }
                                } ,
                                null));
            }

            public void handleStale( UploadInfo uploadInfo )
            {
            }
        } );
    }

    /**
     * Turns the upload response into an HttpShot, logs it through Timber and returns the
     * PendingShot built from it by PendingShot.fromHttpShot.
     */
    private PendingShot parseShot( JSONObject jsonObject )
    {
        HttpShot temp = HttpShot.fromJSONObject( jsonObject );
        Timber.d(temp.toString());
        return PendingShot.fromHttpShot( HttpShot.fromJSONObject( jsonObject ) );
    }

    /**
     * Re-syncs the current user's shots after a change made elsewhere; nobody gets the result.
     */
    public void refresh()
    {
        syncShots( null );
    }

    /**
     * Posts the same event as VideoPushHandler, on which the friend list reloads.
     */
    public void notifyFollowsChanged()
    {
        EventBus.getDefault().post( new ServiceStub() );
    }

    /**
     * Opens a SCREENSHOT_VIDEO flag for eventKey; removeScreenshot closes it with an end flag
     * under the same key. The time is in whole seconds from System.currentTimeMillis divided by
     * 1000, so 12,999 ms becomes 12.
     */
    public void recordScreenshot( String eventKey )
    {
        FridayService.getScreenshotService().getScreenshotDetector().addStartFlag( TimeFlagCategory.SCREENSHOT_VIDEO,
            System.currentTimeMillis() / 1000L, eventKey );
    }

    public void removeScreenshot( String eventKey )
    {
        FridayService.getScreenshotService().getScreenshotDetector().addEndFlag( TimeFlagCategory.SCREENSHOT_VIDEO,
            System.currentTimeMillis() / 1000L, eventKey );
    }

    /**
     * Reacts only to the SCREENSHOT_VIDEO category; any other category is ignored. For a video
     * screenshot it shows a short toast on the service context, then looks up the conversation id
     * for eventKey and sends a screenshot notice there through the shot service.
     */
    @Override
    public void onScreenshot( TimeFlagCategory timeFlagCategory,
                              final long time ,
                              final String eventKey )
    {
        if (timeFlagCategory.equals( TimeFlagCategory.SCREENSHOT_VIDEO ))
        {
            // The toast is shown before any lookup starts, so it appears even when the
            // conversation lookup later fails.
            Toast.makeText( context , "你在视频里截屏了!" , Toast.LENGTH_SHORT)
                .show();

            // The lookup runs as a submitted task, so the notice goes out from onSuccess; a failed
            // lookup sends nothing.
            fetchConversationId( eventKey,
                                 new TaskCallback<String>()
            {
                @Override
                public void onSuccess( String result )
                {
                    // result is the conversation id found for eventKey, and handleShot uses it as
                    // the notice target.
                    handleShot( result );
                }

                @Override
                public void onStale( String result )
                {
                    handleStale( result );
                }

                @Override
                public void onProgress( long current, long max )
                {

                }

                @Override
                public void onFailure( Throwable e )
                {

                }

                // The conversation id found for eventKey decides where the message goes. The
                // notice content is the shot service's selfShotType.
                public void handleShot( String conversationKey )
                {
                    FridayService.getShotService().sendScreenshotNotice( conversationKey,
                                                                FridayService.getShotService().getSelfShotType(),
                                                                null );
                }

                public void handleStale( String conversationKey )
                {

                }
            } );
        }
    }
}

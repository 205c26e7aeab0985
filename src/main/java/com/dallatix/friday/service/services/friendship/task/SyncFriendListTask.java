/*
 * Brings the local friend list in line with the server's friend list for the current user. Local
 * FriendInfo rows are read first, then the server list is requested. Only when counts differ or
 * the response is not reported as unmodified are FriendInfo, FollowContent and UserInfo rebuilt
 * for every friend and written in one "db_friday" transaction. Missing profiles are fetched
 * through a nested UserInfoListTask before that transaction starts. The callback receives either
 * the untouched local list or the list built from the server.
 */
package com.dallatix.friday.service.services.friendship.task;

import com.dallatix.friday.client.api.FridayClient;
import com.dallatix.friday.client.entity.friendship.HttpFriend;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.check.CallExecutor;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.NetworkTask;
import com.dallatix.friday.service.clock.DbHelper;
import com.dallatix.friday.service.db.Friend;
import com.dallatix.friday.service.db.FriendAdapter;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.db.FriendInfoAdapter;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.db.snapshot.FollowContentAdapter;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.dallatix.friday.service.services.auth.UserInfoListTask;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.a.s;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncFriendListTask extends NetworkTask<List<FriendInfo>> {

  /**
   * Captured in the constructor, so the sync uses the account that was signed in when the task was
   * created.
   */
  private String currentUserId;

  public SyncFriendListTask(ExecutorManager executorManager, boolean asyncCallback) {
    super(executorManager, asyncCallback);
    this.currentUserId = FridayService.getAccountService().getUserId();
  }

  @Override
  protected void doWork() throws Exception {
    List<FriendInfo> localFriendInfos = s.a(new a_2[0])
            .a(FriendInfo.class)
            .d();
    final Response<List<HttpFriend>> response
      = this.request(FridayClient.getHistoryService().listFriends(this.currentUserId), true);
    List<HttpFriend> httpFriends = response.body();
    // && binds tighter than ||, so the rebuild runs when the body is non-null with a different
    // count, or whenever isNotModified is false. E.g. 3 local rows and 4 from the server trigger a
    // rebuild; 3 and 3 with an unmodified response keep the local list.
    if (httpFriends != null && localFriendInfos.size() != httpFriends.size()
            || !CallExecutor.isNotModified(response)) {
      final List<String> userIds = new ArrayList<>(httpFriends.size());
      final List<String> newContentUserIds = new ArrayList<>();
      final List<FollowContent> nullContents = new ArrayList<>();
      final List<FollowContent> emptyContents = new ArrayList<>();
      final List<UserInfo> userInfos = new ArrayList<>();
      final List<FriendInfo> friendInfos = new ArrayList<>();
      // From here on, the result is the server-derived list filled by the loop below.
      localFriendInfos = friendInfos;
      for (HttpFriend httpFriend : httpFriends) {
        FriendInfo friendInfo = FriendInfo.fromFriend(httpFriend);
        FollowContent content = s.a(new a_2[0])
                .a(FollowContent.class)
                .a(FollowContentAdapter.ID.a(friendInfo.key))
                .e();
        UserInfo userInfo = s.a(new a_2[0])
                .a(UserInfo.class)
                .a(UserInfoAdapter.ID.a(friendInfo.key))
                .e();
        if (userInfo != null) {
          userInfo.alias = friendInfo.alias;
          userInfos.add(userInfo);
        }
        userIds.add(friendInfo.key);
        friendInfos.add(friendInfo);
        // A friend without FollowContent gets a new one from FollowContent.fromFriend and is
        // queued for a user-info fetch.
        if (content == null) {
          content = FollowContent.fromFriend(friendInfo);
          newContentUserIds.add(friendInfo.key);
          nullContents.add(content);
        }
        // Runs for new and existing content alike, so after the loop every entry in nullContents
        // has a friendInfo, which the alias copy below relies on.
        if (content.friendInfo == null) {
          content.friendInfo = friendInfo;
          emptyContents.add(content);
        }
      }
      if (newContentUserIds.size() > 0) {
        // Fetched synchronously before the transaction and keyed by user id; each new content's
        // userInfo and alias are set from it. These entries are added after any local UserInfo for
        // the same user, so they are saved later.
        Map<String, UserInfo> userInfoMap = new UserInfoListTask(executorManager, false, newContentUserIds).executeSync();
        for (FollowContent content : nullContents) {
          UserInfo userInfo = userInfoMap.get(content.userId);
          content.userInfo = userInfo;
          userInfo.alias = content.friendInfo.alias;
          userInfos.add(userInfo);
        }
      }
      DbHelper.runInTransaction("db_friday", new Runnable() {
        @Override
        public void run() {
          new g()
                  .a(FollowContent.class)
                  .a(FollowContentAdapter.ID.b(userIds))
                  .m();

          new g()
                  .a(Friend.class)
                  .a(FriendAdapter.ID.b(userIds))
                  .m();

          long friendInfoCount = new g()
                  .a(FriendInfo.class)
                  .a(FriendInfoAdapter.ID.b(userIds))
                  .k();
          // Change notifications fire only when the FriendInfo count chain returns more than zero.
          if (friendInfoCount > 0) {
            FridayService.getDatabaseService().notifyFriendsChanged();
            FridayService.getStorageService().notifyFollowsChanged();
          }

          for (FriendInfo friendInfo : friendInfos) {
            // The UserInfo alias chain runs only for friend infos whose save() returns true.
            if (friendInfo.save()) {
              s.a(UserInfo.class)
                      .a(UserInfoAdapter.ALIAS.a(friendInfo.alias))
                      .a(UserInfoAdapter.ID.a(friendInfo.key))
                      .m();
            }
          }

          if (newContentUserIds.size() > 0) {
            for (FollowContent content : nullContents) {
              content.save();
            }
          }

          if (emptyContents.size() > 0) {
            for (FollowContent content : emptyContents) {
              content.save();
            }
          }

          if (userInfos.size() > 0) {
            for (UserInfo userInfo : userInfos) {
              userInfo.save();
            }
          }
        }
      });
    }

    this.onResult(localFriendInfos);
  }
}

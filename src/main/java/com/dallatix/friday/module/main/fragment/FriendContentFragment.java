/*
 * Runs the friend content tab: a RecyclerView driven by MainListAdapter, whose separate tables are
 * filled by independent storage, database, emoji and shot service queries. onResume registers for
 * bus events, posts a sticky EmptyEvent and starts five loads. A pull gesture restarts four of
 * them, and incoming bus events rerun single loads, open screens or show the cancel-invitation
 * dialog. Each callback writes its own part of the adapter state, so results can land in any
 * order. Scrolling drives the toolbar shadow's alpha and is broadcast as sticky
 * PositionSourceEvents.
 */
package com.dallatix.friday.module.main.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.detail.CommonPlayerActivity;
import com.dallatix.friday.module.detail.PlaySource;
import com.dallatix.friday.module.invite.InviteActivity;
import com.dallatix.friday.module.main.adapter.MainListAdapter;
import com.dallatix.friday.module.main.event.EmptyEvent;
import com.dallatix.friday.module.main.event.NameEvent;
import com.dallatix.friday.module.main.event.PositionSourceEvent;
import com.dallatix.friday.module.main.event.StringEvent;
import com.dallatix.friday.module.main.event.StringPair;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.snapshot.FeedShot;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.dallatix.friday.service.db.Invitation;
import com.dallatix.friday.service.services.conversationevent.ConversationListUpdatedEvent;
import com.dallatix.friday.service.services.emoji.payload.EmojiName;
import com.dallatix.friday.service.services.friendship.event.NewFriendEvent;
import com.dallatix.friday.service.services.stub.ServiceStub;
import com.dallatix.friday.util2.DensityUtils;
import com.dallatix.friday.util2.NotificationUtil;
import com.raizlabs.android.dbflow.d.b_2;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendContentFragment extends BaseFragment {

    @BindView(R.id.swipeRefreshLayout_friend_content)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView_friend_content)
    RecyclerView friendContentRecyclerView;

    @BindView(R.id.view_main_toolbar_shadow)
    View toolbarShadowView;

    private MainListAdapter friendAdapter;
    private PlaySource sourceType = PlaySource.SOURCE_FOLLOW;

    /**
     * True from the moment deleteFriend sends its request until that request's onDone runs. While
     * it is set, further deleteFriend calls return at once.
     */
    private boolean cancelInProgress = false;

    /**
     * Sum of every dy from onScrolled, treated as the list's scroll distance in pixels. It is only
     * ever added to.
     */
    private int scrollOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(R.color.fc_refresh_ic_color);
        friendAdapter = new MainListAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        friendContentRecyclerView.setLayoutManager(manager);
        friendContentRecyclerView.setAdapter(friendAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // All four loads start at once and complete in any order. The spinner stops when
                // loadAllEntries finishes or when the loadFriends chain reports an error.
                reloadFriendList();
                loadFriends();
                loadFriendStatuses();
                loadFriendIds();
            }
        });

        friendContentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // postSticky keeps only the newest event of each class, so a subscriber that registers
            // later still receives the latest scroll state.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change passes a PositionSourceEvent with the new state and
                // SOURCE_FOLLOW to eventBus.postSticky.
                FridayApplication.eventBus.postSticky(new PositionSourceEvent(newState, sourceType));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;

                // With d = DensityUtils.dpToPx(28), f = (scrollOffset - d) / d. The shadow is
                // fully transparent at d pixels of scroll and fully opaque at 2d. For example, if
                // d is 84, an offset of 168 gives 1.
                float f = ((float) scrollOffset - DensityUtils.dpToPx(28.0F)) / DensityUtils.dpToPx(28.0F);
                toolbarShadowView.setAlpha(f);
            }
        });
    }

    /**
     * Within its own chain, this stops the spinner only on error. On success it leaves the spinner
     * for loadFriendContents to stop.
     */
    private void loadFriends() {
        // syncFollowShots starts from the latest cached seq. An intermediate result and the final
        // result each lead to loadFriendContents, so the contents may be queried twice per
        // refresh.
        FridayService.getStorageService().syncFollowShots(FridayService.getStorageService().findLatestId(), new ServiceCallback(FriendContentFragment.this) {
            @Override
            public void onSuccess2(Object object) {
                onFriendIdsLoaded((Collection<String>) object);
            }

            @Override
            public void onIntermediate(Object object) {
                onCachedFriendIdsLoaded((Collection<String>) object);
            }

            // The ids are not read. Their arrival only triggers loadSessionList.
            public void onFriendIdsLoaded(Collection<String> userIds) {
                FridayService.getStorageService().loadSessionList(new ServiceCallback(FriendContentFragment.this) {
                    @Override
                    public void onSuccess2(Object object) {
                        onFollowContentsLoaded((List<FollowContent>) object);
                    }

                    // contentList is ignored. The session list finishing is simply the signal to
                    // re-query all entries.
                    public void onFollowContentsLoaded(List<FollowContent> contentList) {
                        loadFriendContents();
                    }

                    @Override
                    protected void onDone() {
                        super.onDone();
                        // When the session-list load fails, loadFriendContents is never reached,
                        // so the spinner is stopped here instead.
                        if (getError() != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }

            @Override
            protected void onDone() {
                super.onDone();
                // On error the outer sync never reaches its success path, so the spinner is
                // stopped here.
                if (getError() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            // The intermediate ids are ignored as well. This result alone triggers
            // loadFriendContents.
            public void onCachedFriendIdsLoaded(Collection<String> userIds) {
                loadFriendContents();
            }
        });
    }

    /**
     * Reads all stored follow contents into the adapter's story table.
     */
    private void loadFriendContents() {
        FridayService.getStorageService().loadAllEntries(new ServiceCallback(FriendContentFragment.this) {
            @Override
            public void onSuccess2(Object object) {
                onFollowContentsQueried((b_2<FollowContent>) object);
            }

            public void onFollowContentsQueried(b_2<FollowContent> contentList) {
                // A null result leaves the adapter's current table in place.
                if (contentList != null) {
                    friendAdapter.setStoryTable(contentList);
                }
            }

            @Override
            protected void onDone() {
                super.onDone();
                // Unlike the handlers in loadFriends, this onDone stops the spinner without
                // checking getError().
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Passes the set from fetchActiveConversationIds to setSelectedNames. It is rerun by a pull,
     * by onResume and by each EmojiName event.
     */
    private void loadFriendIds() {
        FridayService.getEmojiService().fetchActiveConversationIds(new ServiceCallback(FriendContentFragment.this) {
            @Override
            public void onSuccess2(Object object) {
                onSelectedNamesLoaded((Set<String>) object);
            }

            public void onSelectedNamesLoaded(Set<String> names) {
                friendAdapter.setSelectedNames(names);
            }
        });
    }

    private void reloadFriendList() {
        FridayService.getStorageService().syncShots(new ServiceCallback(FriendContentFragment.this) {
            @Override
            public void onSuccess2(Object object) {
                onFriendListLoaded((b_2<FeedShot>) object);
            }

            public void onFriendListLoaded(b_2<FeedShot> feedShots) {
                // The adapter is given the storage service's findCurrentRecord() once the load succeeds.
                friendAdapter.setMyStory(FridayService.getStorageService().findCurrentRecord());
            }
        });
    }

    /**
     * Puts the invitation table returned by syncInvitations into the adapter's friend table.
     */
    private void loadFriendStatuses() {
        FridayService.getDatabaseService().syncInvitations(new ServiceCallback(FriendContentFragment.this) {
            @Override
            public void onSuccess2(Object object) {
                onStatusesLoaded((b_2<Invitation>) object);
            }

            public void onStatusesLoaded(b_2<Invitation> invitations) {
                friendAdapter.setFriendTable(invitations);
            }
        });
    }

    /**
     * Guarded by cancelInProgress: a second call while a request is pending returns at once, so a
     * double tap on the dialog's confirm sends only one request.
     */
    private void deleteFriend(final String userId) {
        if (cancelInProgress) {
            return;
        }
        cancelInProgress = true;

        FridayService.getDatabaseService().checkFriend(userId, new ServiceCallback(FriendContentFragment.this) {
            @Override
            public void onSuccess2(Object object) {
                onDeleteResult((Boolean) object);
            }

            public void onDeleteResult(Boolean success) {
                // A true result resets the adapter and false leaves it unchanged. Unboxing a null
                // result would throw NullPointerException.
                if (success) {
                    friendAdapter.reset();
                }
            }

            @Override
            protected void onDone() {
                super.onDone();
                // The flag is cleared in onDone rather than in onDeleteResult, so releasing the
                // guard does not depend on a true result.
                cancelInProgress = false;
            }
        });
    }

    /**
     * Builds a dialog anchored to the top of the screen, 145 dp down, that shows the alias.
     * Confirm dismisses it and calls deleteFriend(userId); cancel only dismisses it.
     */
    private void showCancelInvitationDialog(String alias, final String userId) {
        final AlertDialog mask = new AlertDialog.Builder(getContext()).create();
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible over the
        // window.
        mask.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = mask.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.y = DensityUtils.dpToPx(145.0F);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fc_dialog_cancel_invitation, null);
        mask.setView(view);
        ((TextView) view.findViewById(R.id.textView_alias)).setText(alias);

        TextView confirm = ((TextView) view.findViewById(R.id.textView_confirm));
        TextView cancel = ((TextView) view.findViewById(R.id.textView_cancel));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mask.dismiss();
                deleteFriend(userId);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mask.dismiss();
            }
        });

        mask.show();
    }

    /**
     * Counts all shots and passes the result to setUnreadCount. It runs on resume and on every
     * ConversationListUpdatedEvent.
     */
    private void loadUnreadCount() {
        FridayService.getShotService().countAllShots(new ServiceCallback(getContext()) {
            @Override
            public void onSuccess2(Object object) {
                onUnreadCountLoaded((Integer) object);
            }

            public void onUnreadCountLoaded(Integer unreadCount) {
                friendAdapter.setUnreadCount(unreadCount);
            }
        });
    }

    /**
     * Only asks NotificationUtil to cancel a notification, passing the user id and 1004.
     */
    private void openProfile(String userId) {
        NotificationUtil.cancelNotification(getContext(), userId, 1004);
    }

    /**
     * This handler and the next two have no thread mode, so EventBus calls them on the posting
     * thread. Each one opens a screen or the dialog using fields from the event.
     */
    @Subscribe
    public void onEvent(StringEvent event) {
        CommonPlayerActivity.startFollow(getContext(), event.value);
    }

    @Subscribe
    public void onEvent(NameEvent event) {
        InviteActivity.launch(getContext(), event.text);
    }

    /**
     * pair.first is shown as the alias. pair.second is the user id that confirm passes to
     * deleteFriend.
     */
    @Subscribe
    public void onEvent(StringPair pair) {
        showCancelInvitationDialog(pair.first, pair.second);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConversationListUpdatedEvent event) {
        loadUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewFriendEvent event) {
        loadFriends();
    }

    /**
     * Reloads the selected names, then passes the event's emojiName to openProfile as a user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmojiName emojiName) {
        loadFriendIds();
        openProfile(emojiName.emojiName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceStub serviceStub) {
        loadFriends();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the two eventBus.unregister calls in onPause().
        FridayApplication.eventBus.register(this);
        // postSticky keeps this event after delivery, so subscribers that register while this tab
        // is resumed still receive it. onPause removes it.
        FridayApplication.eventBus.postSticky(new EmptyEvent());

        reloadFriendList();
        loadFriends();
        loadFriendStatuses();
        loadUnreadCount();
        // Five loads start together, one more than a pull starts. loadUnreadCount runs only here
        // and on ConversationListUpdatedEvent.
        loadFriendIds();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once unregistered, no handler here runs while the fragment is paused, so no screen or
        // dialog can open from a bus event.
        FridayApplication.eventBus.unregister(this);
        FridayApplication.eventBus.removeStickyEvent(EmptyEvent.class);
    }
}

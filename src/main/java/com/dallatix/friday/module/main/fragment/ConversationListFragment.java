/*
 * Runs the conversation list tab: a RecyclerView fed by ConversationListAdapter, a pull-to-refresh
 * spinner, a banner showing a missing-message count, and a toolbar shadow that fades in as the
 * list scrolls. On each resume it turns the spinner on, asks the shot service to flushPending, and
 * queries the unread-shot count for the banner. The list is filled only when a
 * ConversationListUpdatedEvent arrives on the event bus. That handler stops the spinner and runs
 * the two queries in loadConversations. Bus handlers run only between onStart and onStop.
 */
package com.dallatix.friday.module.main.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.main.adapter.ConversationListAdapter;
import com.dallatix.friday.module.message.MessageListActivity;
import com.dallatix.friday.module.message.event.UserProfileEvent;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.conversation.ConversationItem;
import com.dallatix.friday.service.services.event.ShotService;
import com.dallatix.friday.service.services.conversationevent.ConversationListUpdatedEvent;
import com.dallatix.friday.util2.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Conversation list tab. The refresh spinner is turned on by refreshConversations and turned off
 * by a ConversationListUpdatedEvent, by onPause(), or by a pull gesture.
 */
public class ConversationListFragment extends BaseFragment {

    @BindView(R.id.linearLayout_missing_messages)
    LinearLayout missingMsgLayout;
    @BindView(R.id.textView_missing_messages)
    TextView missingMsgText;
    @BindView(R.id.imageButton_close_missing_messages)
    ImageButton missingMsgCloseBtn;
    @BindView(R.id.swipeRefreshLayout_noti)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView_noti)
    RecyclerView recyclerView;
    @BindView(R.id.view_main_toolbar_shadow)
    View mainToolbarShadow;

    private ConversationListAdapter conversationAdapter;

    /**
     * Running sum of every dy the scroll listener reports, used as the list's scroll distance in
     * pixels for the shadow fade. It is only ever added to.
     */
    private int scrollOffset = 0;

    /**
     * Fetched once, when the fragment is constructed, and used only by loadConversations. The
     * other methods call FridayService.getShotService() afresh.
     */
    private ShotService conversationService = FridayService.getShotService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setColorSchemeResources(R.color.noti_refresh_ic_color);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        conversationAdapter = new ConversationListAdapter(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(conversationAdapter);
        recyclerView.setHasFixedSize(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling reloads nothing here and only stops the spinner. Reloads come from onResume()
                // and from ConversationListUpdatedEvent.
                refreshLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;

                // With d = DensityUtils.dpToPx(28), alpha is (scrollOffset - d) / d. It is 0 at an
                // offset of d and 1 at 2d. For example, if d is 84 px, an offset of 126 gives (126
                // - 84) / 84 = 0.5. Below d the value is negative, and past 2d it exceeds 1.
                float alpha = ((float) scrollOffset - DensityUtils.dpToPx(28.0F)) / DensityUtils.dpToPx(28.0F);
                mainToolbarShadow.setAlpha(alpha);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with eventBus.unregister(this) in onStop().
        FridayApplication.eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FridayApplication.eventBus.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner turned on here stays on until a ConversationListUpdatedEvent arrives or onPause()
        // runs.
        refreshConversations();
        loadMissingMessageCount();
    }

    private void refreshConversations() {
        refreshLayout.setRefreshing(true);
        // flushPending takes no callback, so nothing here reloads the list. Reloading happens in
        // onConversationListUpdated.
        FridayService.getShotService().flushPending();
    }

    /**
     * Starts two independent queries whose callbacks may finish in either order. The list from
     * loadOthersShots replaces the adapter's items, and the count from countSelfShots is passed to
     * setSelectedIndex.
     */
    private void loadConversations() {
        conversationService.loadOthersShots(-1, new ServiceCallback(getContext()) {
            @Override
            public void onSuccess2(Object object) {
                // The Object result is cast to List<ConversationItem>, so a result that is not a
                // List would throw ClassCastException here.
                onConversationsLoaded((List<ConversationItem>) object);
            }

            public void onConversationsLoaded(List<ConversationItem> listItems) {
                conversationAdapter.setItems(listItems);
            }
        });

        conversationService.countSelfShots(new ServiceCallback(getContext()){
            @Override
            public void onSuccess2(Object object) {
                onUnreadCountLoaded((Integer) object);
            }

            public void onUnreadCountLoaded(Integer unreadCount) {
                conversationAdapter.setSelectedIndex(unreadCount);
            }
        });
    }


    /**
     * ThreadMode.MAIN delivers this on the main thread whatever thread posted the event, which the
     * spinner and adapter calls need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListUpdated(ConversationListUpdatedEvent event) {
        refreshLayout.setRefreshing(false);
        loadConversations();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. It opens
     * MessageListActivity for the event's userId.
     */
    @Subscribe
    public void onEvent(UserProfileEvent event) {
        MessageListActivity.start(getContext(), event.userId);
    }

    /**
     * Fills and shows the banner only for a positive count. A count of 0 leaves the banner's
     * visibility as it already was.
     */
    private void loadMissingMessageCount() {
        FridayService.getShotService().countUnreadShots(new ServiceCallback(getContext()) {
            @Override
            public void onSuccess2(Object object) {
                onMissingCountLoaded((Integer) object);
            }

            public void onMissingCountLoaded(Integer missingCount) {
                // Passes the count to the base class's onSuccess2 before the banner is touched.
                super.onSuccess2(missingCount);
                // Unboxing missingCount means a null result would throw NullPointerException here.
                if (missingCount > 0) {
                    missingMsgText.setText(String.valueOf(missingCount));
                    // A new close listener is set on each positive count. A click calls syncAll,
                    // hides the banner and removes the listener, so a second click does nothing.
                    missingMsgCloseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FridayService.getShotService().syncAll();
                            missingMsgLayout.setVisibility(View.GONE);
                            missingMsgCloseBtn.setOnClickListener(null);
                        }
                    });
                    missingMsgLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}

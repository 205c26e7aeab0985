/*
 * Lists the current user's own conversations. Each onStart sets the title, registers with the
 * event bus and reloads the list from loadSelfShots, so returning to the screen always refetches.
 * While started, a ConversationListUpdatedEvent triggers another reload. A UserProfileEvent opens
 * MessageListActivity for the user id in the event.
 */
package com.dallatix.friday.module.message.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.message.MessageListActivity;
import com.dallatix.friday.module.message.adapter.ConversationListAdapter;
import com.dallatix.friday.module.message.event.UserProfileEvent;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.conversation.ConversationItem;
import com.dallatix.friday.service.services.conversationevent.ConversationListUpdatedEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyConversationListFragment extends BaseFragment {

    @BindView(R.id.recyclerView_my_noti)
    RecyclerView recyclerView;

    private ConversationListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ConversationListAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        setToolbarTitle("我的视频消息");
        // Registration lasts only until onStop, so events posted while the fragment is stopped are
        // not received.
        FridayApplication.eventBus.register(this);

        loadConversations();
    }

    @Override
    public void onStop() {
        super.onStop();
        FridayApplication.eventBus.unregister(this);
    }

    private void loadConversations() {
        // The argument -1 is passed through to loadSelfShots unchanged.
        FridayService.getShotService().loadSelfShots(-1, new ServiceCallback<List<ConversationItem>>(getContext()) {
            @Override
            public void onSuccess2(List<ConversationItem> conversations) {
                super.onSuccess2(conversations);
                // Each successful load replaces the adapter's whole item list.
                adapter.setItems(conversations);
            }
        });
    }

    /**
     * Delivered on the posting thread, since no thread mode is given.
     */
    @Subscribe
    public void onEvent(UserProfileEvent event) {
        MessageListActivity.start(getContext(), event.userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConversationListUpdatedEvent event) {
        loadConversations();
    }
}

/*
 * Lists the private-message conversations attached to one resource, whose type and id come from
 * the arguments. Only type 0 with an id is accepted; anything else leaves the screen. Each onStart
 * issues three independent requests: the conversation items, the resource profile, whose coverUrl
 * goes to the adapter through setConvId, and the starred user ids. These results reach the adapter
 * in whatever order they arrive. Any ConversationPendingUpdateEvent repeats all three, and a
 * UserProfileEvent opens MessageListActivity for that user.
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
import com.dallatix.friday.module.message.adapter.MessageAdapter2;
import com.dallatix.friday.module.message.event.UserProfileEvent;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.conversation.ConversationItem;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.services.conversationevent.ConversationPendingUpdateEvent;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourceConversationListFragment extends BaseFragment {

    @BindView(R.id.recyclerView_my_detail_conv_list)
    RecyclerView recyclerView;

    private String resourceId;
    private int resourceType;
    private MessageAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource_conv_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MessageAdapter2(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // A missing type reads as -1, which fails the check below.
        resourceType = getArguments().getInt("com.dallatix.friday.EXTRA_RESOURCE_TYPE", -1);
        resourceId = getArguments().getString("com.dallatix.friday.EXTRA_RESOURCE_ID");
        // popBack is requested, but the rest of the lifecycle still runs, including onStart.
        if (resourceType != 0 || resourceId == null) {
            popBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FridayApplication.eventBus.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        setToolbarTitle("私信");
        FridayApplication.eventBus.register(this);
        loadConversationData();
    }

    private void loadConversationData() {
        // No request waits for another, so the adapter may get its items, cover URL and liked ids
        // in any order.
        FridayService.getShotService().loadShotDetail(resourceId, new ServiceCallback<List<ConversationItem>>(this) {
            @Override
            public void onSuccess2(List<ConversationItem> conversations) {
                super.onSuccess2(conversations);
                adapter.setConversations(conversations);
            }
        });

        FridayService.getStorageService().fetchProfile(resourceId, new ServiceCallback<PendingShot>(this) {
            @Override
            public void onIntermediate(PendingShot shot) {
                super.onIntermediate(shot);
                // Both intermediate and final results set the cover URL.
                adapter.setConvId(shot.coverUrl);
            }

            @Override
            public void onSuccess2(PendingShot shot) {
                super.onSuccess2(shot);
                adapter.setConvId(shot.coverUrl);
            }

            @Override
            protected boolean handleHttpError(int code, String message, String errBody) {
                boolean handled;
                // A 404 for the profile leaves the screen. Other codes go to the base handler.
                if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                    popBack();
                    handled = true;
                } else {
                    handled = super.handleHttpError(code, message, errBody);
                }
                return handled;
            }
        });

        FridayService.getStorageService().loadStarredUsers(resourceId, new ServiceCallback<Set<String>>(this) {
            @Override
            public void onSuccess2(Set<String> ids) {
                super.onSuccess2(ids);
                adapter.setLikedIds(ids);
            }

            // Every HTTP error for the starred ids is swallowed, so the adapter keeps whatever
            // liked ids it already had.
            @Override
            protected boolean handleHttpError(int code, String message, String errBody) {
                return true;
            }
        });
    }

    @Subscribe
    public void onEvent(UserProfileEvent event) {
        MessageListActivity.start(getContext(), event.userId);
    }

    /**
     * Reloads on every pending update without checking which conversation changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConversationPendingUpdateEvent event) {
        loadConversationData();
    }
}

/*
 * Lets the user pick receivers for the MediaInfo2 passed in the intent, then queues it. Selection
 * changes arrive as ReceiverSelectedEvent on the EventBus, which this activity listens to only
 * between onStart and onStop. onEvent keeps allFriends and receiverIds in step and mirrors them
 * into the adapter's check marks, while the friend list loads from storage into the adapter
 * asynchronously. send writes the choice onto the media info, starts processing and finishes with
 * RESULT_OK, which makes PostPreviewActivity close as well.
 */
package com.dallatix.friday.module.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.post.event.ReceiverSelectedEvent;
import com.dallatix.friday.module.post.media.MediaInfo2;
import com.dallatix.friday.module.post.receiver.ReceiverAdapter;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.raizlabs.android.dbflow.d.b_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Chooses who receives a post: all friends, or the friends checked in the list. "Send" queues the
 * post with MediaProcessingService and returns RESULT_OK.
 */
public class ChooseReceiverActivity extends BaseActivity {

    private static final String EXTRA_MEDIA_INFO = "com.dallatix.friday.EXTRA_MEDIA_INFO";
    private static final String EXTRA_COLOR = "com.dallatix.friday.EXTRA_COLOR";
    /**
     * Receiver id reserved for the all-friends row; it is compared with equals, so it must differ
     * from every real friend id.
     */
    private static final String ALL_FRIENDS = "com.dallatix.friday.RECEIVER_ALL_FRIENDS";

    private ReceiverAdapter adapter;
    private MediaInfo2 mediaInfo;
    /**
     * Starts true, so pressing Send without touching the list posts to all friends. While it is
     * true, receiverIds is always empty.
     */
    private boolean allFriends = true;
    /**
     * LinkedHashSet ignores duplicate selections and keeps friends in the order they were checked,
     * which becomes the order of the id list that is sent.
     */
    private final Set<String> receiverIds = new LinkedHashSet<>();

    /**
     * color is the colour resource of the post's card, 0 for none; the header takes it.
     */
    public static Intent newIntent(Context context, MediaInfo2 mediaInfo, int color) {
        Intent intent = new Intent(context, ChooseReceiverActivity.class);
        intent.putExtra(EXTRA_MEDIA_INFO, mediaInfo);
        intent.putExtra(EXTRA_COLOR, color);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_receiver);
        mediaInfo = (MediaInfo2) getIntent().getSerializableExtra(EXTRA_MEDIA_INFO);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_choose_receiver);
        // 0 is the value meaning no colour in newIntent, so the toolbar keeps its layout
        // background.
        int color = getIntent().getIntExtra(EXTRA_COLOR, 0);
        if (color != 0) {
            // color is a colour resource id rather than an ARGB value, so it is resolved first.
            toolbar.setBackgroundColor(getResources().getColor(color));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ReceiverAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_choose_receiver);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // The result arrives later through onSuccess2; a null result leaves the adapter's list as
        // it was.
        FridayService.getStorageService().loadAllEntries(new ServiceCallback<b_2<FollowContent>>(this) {
            @Override
            public void onSuccess2(b_2<FollowContent> friends) {
                if (friends != null) {
                    adapter.setFriends(friends);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so selection events posted while the activity is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(ReceiverSelectedEvent event) {
        // The all-friends row. Checking it clears the single picks; unchecking it leaves
        // receiverIds empty, so send refuses until a friend is picked.
        if (ALL_FRIENDS.equals(event.receiverId)) {
            allFriends = event.selected;
            if (allFriends) {
                receiverIds.clear();
            }
            adapter.setAllFriendsChecked(allFriends);
            return;
        }
        // Example: with all friends checked, checking A and then B gives receiverIds [A, B] and
        // allFriends false; unchecking A then leaves [B].
        if (event.selected) {
            receiverIds.add(event.receiverId);
        } else {
            receiverIds.remove(event.receiverId);
        }
        // position comes with the event, so the adapter updates that row's check mark without
        // searching for the id.
        adapter.setItemChecked(event.position, event.selected);
        // Picking single friends takes the post away from "all friends".
        if (allFriends && event.selected) {
            allFriends = false;
            adapter.setAllFriendsChecked(false);
        }
    }

    private void send() {
        // Refuses when nothing is chosen, which happens after unchecking all friends or every
        // single friend.
        if (!allFriends && receiverIds.isEmpty()) {
            Toast.makeText(this, R.string.choose_receiver_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // No receivers means all friends.
        mediaInfo.setFriendIds(allFriends ? null : new ArrayList<>(receiverIds));
        // The info now carries the receiver ids; the processing runs elsewhere and this screen
        // does not wait for it.
        MediaProcessingService.Companion.enqueue(this, mediaInfo);
        // RESULT_OK tells the caller that the post was queued; PostPreviewActivity closes itself
        // on it.
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Shows the messages of one conversation and lets the user send text replies while the
 * conversation is unexpired. After the views exist it reads the conversation id from the arguments
 * and fetches the conversation entity. The success callback calls applyConversation, which fetches
 * the chat partner. When that fetch reports done, the first message load runs, and the input is
 * enabled or hidden according to the expiry time. onStart and onStop register with the event bus,
 * post and remove a sticky ActiveConversation, and pair notifyScreenshot with cancelScreenshot. A
 * static id set shared by all instances marks conversations whose player was opened, so the next
 * onStart reloads messages.
 */
package com.dallatix.friday.module.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.detail.CommonPlayerActivity;
import com.dallatix.friday.module.message.adapter.MessageAdapter;
import com.dallatix.friday.module.message.event.ActiveConversation;
import com.dallatix.friday.module.message.event.ConversationHolder;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.TimeProvider;
import com.dallatix.friday.service.conversation.ConversationEntity;
import com.dallatix.friday.service.conversation.Message2;
import com.dallatix.friday.service.db.snapshot.PendingShot;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.services.conversationevent.ConversationPendingUpdateEvent;
import com.dallatix.friday.service.services.conversationevent.Placeholder;
import com.dallatix.friday.util2.KeyboardUtils;
import com.dallatix.friday.util2.NotificationUtil;
import com.raizlabs.android.dbflow.d.b_2;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance. Ids are added by markConversationHandled, checked
     * in onStart, and then the whole set is emptied there. A mark therefore lasts only until the
     * next onStart of any instance.
     */
    private static final Set<String> handledConversationIds = new HashSet<>();

    /**
     * Adding an id that is already present changes nothing, because the ids are kept in a set.
     */
    public static void markConversationHandled(String conversationId) {
        handledConversationIds.add(conversationId);
    }

    @BindView(R.id.recyclerView_message_list)
    RecyclerView messageListRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.editText_text)
    EditText editText;

    @BindView(R.id.imageButton_send)
    ImageButton sendButton;

    @BindView(R.id.view_msg_divider)
    View msgDividerView;

    @BindView(R.id.linearLayout_input)
    LinearLayout inputLayout;

    /**
     * Read from the arguments in onViewCreated and used as the key for every service call, event
     * filter and notification cancel.
     */
    private String conversationId;
    private Handler handler;
    private MessageAdapter messageAdapter;
    /**
     * Stays null until loadConversation succeeds. loadMessages and the event handlers do nothing
     * while it is null.
     */
    private ConversationEntity conversation;
    /**
     * Set while a send is in flight and cleared in that send's onDone, so repeated clicks send at
     * most one request at a time.
     */
    private boolean sending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        // The fragment must be created with an arguments bundle; if the key is absent, the id is
        // null.
        conversationId = getArguments().getString("com.dallatix.friday.BUNDLE_CONV_ID");
        messageAdapter = new MessageAdapter(getContext());

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        messageListRecyclerView.setLayoutManager(manager);
        messageListRecyclerView.setAdapter(messageAdapter);
        // Hides the keyboard as a finger touches the list. Returning false leaves the event to the
        // RecyclerView, so scrolling still works.
        messageListRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                return false;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing refresh=true skips marking the conversation read and skips the scroll to
                // the bottom. The spinner is turned off in the load callback's onDone.
                swipeRefreshLayout.setRefreshing(true);
                loadMessages(true);
            }
        });

        // Both controls start disabled. applyConversation enables the text field only for an
        // unexpired conversation, and the send button is enabled only by the text watcher below.
        sendButton.setEnabled(false);
        editText.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty; for example "   " trims to length 0 and
                // keeps the send button disabled.
                if (s.toString().trim().length() == 0) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });
        loadConversation();
    }

    @Override
    public void onStart() {
        super.onStart();
        enterConversation();
        setToolbarTitle("");
        FridayApplication.eventBus.register(this);

        // Sticky, so subscribers that register later still receive the id of the open
        // conversation. onStop removes it.
        FridayApplication.eventBus.postSticky(new ActiveConversation(conversationId));
        openConversationForResult();
        // Reloads when this conversation was marked while its player was opened. The clear then
        // drops marks for every conversation, not just this one.
        if (handledConversationIds.contains(conversationId)) {
            loadMessages(false);
        }
        handledConversationIds.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        leaveConversation();
        FridayApplication.eventBus.unregister(this);
        FridayApplication.eventBus.removeStickyEvent(ActiveConversation.class);
    }

    /**
     * With refresh=false it marks the conversation read, then loads. The adapter's current query
     * is passed in, and both the intermediate and final results replace that query and scroll to
     * the bottom; a pull-to-refresh (refresh=true) does neither of the extra steps. It does
     * nothing until the conversation entity has arrived.
     */
    protected void loadMessages(final boolean refresh) {
        if (conversation == null) {
            return;
        }

        if (!refresh) {
            FridayService.getShotService().markConversationRead(conversationId);
        }

        FridayService.getShotService().loadConversation(conversationId, messageAdapter.getQuery(), refresh, new ServiceCallback<b_2<Message2>>(getContext()) {

            @Override
            public void onIntermediate(b_2<Message2> query) {
                super.onIntermediate(query);
                // A null query leaves the adapter's existing query in place.
                if (query != null) {
                    messageAdapter.setQuery(query);
                }
                if (!refresh) {
                    scrollToBottom();
                }
            }

            @Override
            public void onSuccess2(b_2<Message2> query) {
                super.onSuccess2(query);
                if (query != null) {
                    messageAdapter.setQuery(query);
                }
                if (!refresh) {
                    scrollToBottom();
                }
            }

            @Override
            protected void onDone() {
                super.onDone();
                // Stops the pull-to-refresh spinner when the load finishes.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected boolean handleHttpError(int code, String message, String errBody) {
                boolean handled = true;
                // 410 shows an expiry toast and leaves the screen. 403 reports an exception to
                // Bugtags and leaves. Every other code goes to the base handler, whose return
                // value is passed back.
                if (code == HttpURLConnection.HTTP_GONE) {
                    Toast.makeText(getContext(), "会话已过期~", Toast.LENGTH_LONG).show();
                    popBack();
                } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                    com.bugtags.library.Bugtags.sendException(new IllegalStateException("403 got when request conversation"));
                    popBack();
                } else {
                    handled = super.handleHttpError(code, message, errBody);
                }
                return handled;
            }
        });
    }

    /**
     * The entity comes from the shot service's loadMessages call. A null entity leaves the screen;
     * otherwise it is stored before applyConversation reads it. HTTP errors are handled the same
     * way as in loadMessages.
     */
    protected void loadConversation() {
        FridayService.getShotService().loadMessages(conversationId, new ServiceCallback<ConversationEntity>(this) {
            @Override
            public void onSuccess2(ConversationEntity conv) {
                super.onSuccess2(conv);
                if (conv == null) {
                    popBack();
                } else {
                    conversation = conv;
                    applyConversation();
                }
            }

            @Override
            protected boolean handleHttpError(int code, String message, String errBody) {
                boolean handled = true;
                if (code == HttpURLConnection.HTTP_GONE) {
                    Toast.makeText(getContext(), "会话已过期~", Toast.LENGTH_LONG).show();
                    popBack();
                } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                    com.bugtags.library.Bugtags.sendException(new IllegalStateException("403 got when request conversation"));
                    popBack();
                } else {
                    handled = super.handleHttpError(code, message, errBody);
                }
                return handled;
            }
        });
    }

    /**
     * Used when the conversation is expired, either on load or when a send returns 410. It hides
     * the input row and divider instead of only disabling them.
     */
    private void disableInput() {
        // The conversation can no longer be written to
        editText.setEnabled(false);
        inputLayout.setVisibility(View.GONE);
        msgDividerView.setVisibility(View.GONE);
    }

    private void applyConversation() {
        loadChatPartner();
        loadConversationInfo();
        // The boundary counts as expired: if expires equals the current millis, the input is
        // hidden.
        if (conversation.expires <= TimeProvider.INSTANCE.currentMillis()) {
            disableInput();
        } else {
            editText.setEnabled(true);
        }
    }

    private void loadChatPartner() {
        String me = FridayService.getAccountService().getUserId();
        // The partner is whichever participant is not the current user. If the user id equals
        // peerId, the partner is posterId; otherwise it is peerId.
        String partner = me.equals(conversation.peerId) ? conversation.posterId : conversation.peerId;
        FridayService.getAccountService().fetchUser(partner, new ServiceCallback<UserInfo>(this) {
            @Override
            public void onIntermediate(UserInfo u) {
                super.onIntermediate(u);
                // Intermediate and final results both set the hint from the partner's display
                // title and hand the user to the adapter.
                editText.setHint(String.format("私信%s（仅对方可见）", u.getDisplayTitle()));
                messageAdapter.setListener(u);
            }

            @Override
            public void onSuccess2(UserInfo u) {
                super.onSuccess2(u);
                editText.setHint(String.format("私信%s（仅对方可见）", u.getDisplayTitle()));
                messageAdapter.setListener(u);
            }

            @Override
            protected void onDone() {
                super.onDone();
                // The first message load is chained here, after the partner fetch reports done,
                // rather than started in applyConversation.
                loadMessages(false);
            }
        });
    }

    private void loadConversationInfo() {
        // Only resource type 0 fetches a profile; its coverUrl becomes the adapter's header title.
        if (conversation.resourceType == 0) {
            FridayService.getStorageService().fetchProfile(conversation.resourceId, new ServiceCallback<PendingShot>(getContext()) {
                @Override
                public void onSuccess2(PendingShot shot) {
                    super.onSuccess2(shot);
                    messageAdapter.setHeaderTitle(shot.coverUrl);
                }
            });
        }
    }

    private void sendMessage() {
        if (sending) return;
        sending = true;
        // The text field stays disabled until onDone, so the sent text cannot change mid-request.
        // The text is sent untrimmed.
        editText.setEnabled(false);
        FridayService.getShotService().sendText(conversationId, editText.getText().toString(), new ServiceCallback<Void>(getContext()) {
            @Override
            public void onSuccess2(Void aVoid) {
                super.onSuccess2(aVoid);
                // Clearing the text fires the watcher, which disables the send button again.
                editText.setText("");
                messageAdapter.refresh();
                scrollToBottom();
            }

            @Override
            protected void onDone() {
                super.onDone();
                sending = false;
                editText.setEnabled(true);
            }

            @Override
            protected boolean handleHttpError(int code, String message, String errBody) {
                boolean handled = true;
                // Unlike the loaders, 410 here keeps the screen open and only hides the input; 403
                // still leaves.
                if (code == HttpURLConnection.HTTP_GONE) {
                    Toast.makeText(getContext(), "视频已过期", Toast.LENGTH_LONG).show();
                    disableInput();
                } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                    com.bugtags.library.Bugtags.sendException(new IllegalStateException("403 got when request conversation"));
                    popBack();
                } else {
                    handled = super.handleHttpError(code, message, errBody);
                }
                return handled;
            }
        });
    }

    private void scrollToBottom() {
        // Runs on the handler 200 ms later and reads getItemCount at that moment, so items added
        // in the meantime are included.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageListRecyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }, 200);
    }

    private void openConversationForResult() {
        // Clear the corresponding notification
        NotificationUtil.cancelNotification(getContext(), conversationId, 1001);
    }

    private void enterConversation() {
        // Paired with cancelScreenshot in leaveConversation. Both are keyed by the same id and
        // called from onStart and onStop.
        FridayService.getShotService().notifyScreenshot(conversationId);
    }

    private void leaveConversation() {
        FridayService.getShotService().cancelScreenshot(conversationId);
    }

    /**
     * Delivered on the main thread. Events for other conversations, or ones arriving before the
     * entity loads, are ignored. A match reloads with refresh=false, which also marks the
     * conversation read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConversationPendingUpdateEvent event) {
        if (conversation != null && event.getConvId().equals(conversationId)) {
            loadMessages(false);
            openConversationForResult();
        }
    }

    /**
     * With no thread mode set, EventBus delivers this on the posting thread. It opens the player
     * for resource type 0 and marks this conversation, so the onStart that follows reloads
     * messages.
     */
    @Subscribe
    public void onEvent(ConversationHolder holder) {
        if (conversation != null && conversation.resourceType == 0) {
            CommonPlayerActivity.startSingle(getContext(), conversation.resourceId);
            markConversationHandled(conversationId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Placeholder placeholder) {
        // Reload the message list and scroll to the newest item
        if (conversation != null && messageAdapter != null) {
            messageAdapter.refresh();
            scrollToBottom();
        }
    }
}

/*
 * Shows a friend's card: avatar, nickname and alias, plus entries to the emoji feature, a friend
 * menu and a new-feature notice. Once the view exists, it reads the friend id from its arguments
 * and starts two independent lookups, the user profile and the friend record. Each stores one name
 * and calls refreshNames, so the labels settle whichever lookup returns first. On each resume it
 * re-reads whether the emoji intro has been shown and fetches the emoji conversation to decide on
 * the notice dot. Either name lookup answering 404 shows a toast and closes the activity.
 */
package com.dallatix.friday.module.friend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.util2.ImageOptions;
import com.dallatix.friday.module.emoji.EmojiActivity;
import com.dallatix.friday.module.startup.PlayIntroVideoActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.emoji.ConversationRecord;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.service.clock.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;
import java.net.HttpURLConnection;

public class FriendInfoCardFragment extends BaseFragment {

    @BindView(R.id.frameLayout_friend_card)
    FrameLayout friendCardLayout;
    @BindView(R.id.circleImageView_avatar)
    CircleImageView avatarView;
    @BindView(R.id.textView_nickname)
    TextView nicknameView;
    @BindView(R.id.textView_alias)
    TextView aliasView;
    @BindView(R.id.button_menu)
    Button menuButton;
    @BindView(R.id.frameLayout_emoji)
    FrameLayout emojiLayout;
    @BindView(R.id.button_emoji)
    Button emojiButton;
    @BindView(R.id.imageView_emoji_msg_noti)
    ImageView emojiMsgNotiView;
    @BindView(R.id.button_ball_of_paper)
    Button ballOfPaperButton;
    @BindView(R.id.frameLayout_new_func_noti)
    FrameLayout newFuncNotiLayout;
    @BindView(R.id.imageButton_close)
    ImageButton closeNotiButton;


    /**
     * Read from the arguments in onViewCreated; every lookup and every screen launched from here
     * is keyed by it.
     */
    private String friendId;
    /**
     * nickname and alias arrive from separate callbacks, so either may still be null when
     * refreshNames runs.
     */
    private String nickname;
    private String alias;
    /**
     * Set from the first-run flags in loadEmojiNotice. While false, both emoji entries play the
     * intro video instead of opening EmojiActivity, and the notice dot is forced on.
     */
    private boolean emojiUnlocked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_info_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments holding the friend id; FriendCardActivity supplies them under this key.
        friendId = getArguments().getString("com.dallatix.friday.EXTRA_FRIEND_ID");

        // The two requests run independently, and their results meet only in refreshNames.
        loadProfile();
        loadFriendDetail();


        // The menu screen gets the same friend id through pending args, staged before navigating.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("com.dallatix.friday.EXTRA_FRIEND_ID", friendId);
                setPendingArgs(args);
                navigateTo(FriendMenuFragment.class, true);
            }
        });

        // Tapping the card's outer layout finishes the whole hosting activity, not just this
        // fragment.
        friendCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Before the intro video has been seen, this plays it for this friend; afterwards it opens
        // EmojiActivity.
        emojiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emojiUnlocked) {
                    PlayIntroVideoActivity.startEmojiVideo(getContext(), friendId);
                } else {
                    EmojiActivity.start(getContext(), friendId);
                }
            }
        });

        // Same routing as emojiLayout, so both tap targets lead to the same screen.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emojiUnlocked) {
                    PlayIntroVideoActivity.startEmojiVideo(getContext(), friendId);
                } else {
                    EmojiActivity.start(getContext(), friendId);
                }
            }
        });

        // The paper-ball button only reveals the new-feature notice; tapping the notice or its
        // close button hides it again.
        ballOfPaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newFuncNotiLayout.setVisibility(View.VISIBLE);
            }
        });

        newFuncNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newFuncNotiLayout.setVisibility(View.GONE);
            }
        });

        closeNotiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newFuncNotiLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Fetches the friend record from the database service and uses only its alias.
     */
    private void loadFriendDetail() {
        // onSuccess casts data to FriendInfo, so this call must deliver that type.
        FridayService.getDatabaseService().loadFriend(friendId, new ServiceCallback(this) {
            @Override
            public void onSuccess(Object data) {
                handleFriendInfo((FriendInfo) data);
            }

            public void handleFriendInfo(final FriendInfo friendInfo) {
                alias = friendInfo.alias;
                refreshNames();
            }

            @Override
            protected boolean handleHttpError(int statusCode, String url, String content) {
                // A 404 is treated as the two users not being friends: a toast is shown and the
                // hosting activity finishes.
                switch (statusCode) {
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        Toast.makeText(getContext(), "你们还不是好友~", Toast.LENGTH_SHORT).show();
                        FriendInfoCardFragment.this.getActivity().finish();
                        return true;
                    default:
                        return super.handleHttpError(statusCode, url, content);
                }
            }
        });
    }

    /**
     * Fetches the user's profile for the avatar and nickname, with the same 404 handling as
     * loadFriendDetail.
     */
    private void loadProfile() {
        FridayService.getAccountService().fetchUser(friendId, new ServiceCallback(this) {
            @Override
            public void onSuccess(Object data) {
                handleUserInfo((UserInfo) data);
            }

            public void handleUserInfo(final UserInfo userInfo) {
                // An avatarUrl equal to the download URL for an empty file name is treated as
                // having no avatar file, so a black color resource is loaded instead.
                if (userInfo.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
                    ImageLoader.load(R.color.black, avatarView, ImageOptions.avatarOptions);
                } else {
                    ImageLoader.load(userInfo.avatarUrl, avatarView, ImageOptions.avatarOptions);

                }
                // The nickname is stored before refreshNames runs, so the labels combine it with
                // whatever alias has arrived.
                nickname = userInfo.nickname;
                refreshNames();

            }

            @Override
            protected boolean handleHttpError(int statusCode, String url, String content) {
                switch (statusCode) {
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        Toast.makeText(getContext(), "你们还不是好友~", Toast.LENGTH_SHORT).show();
                        FriendInfoCardFragment.this.getActivity().finish();
                        return true;
                    default:
                        return super.handleHttpError(statusCode, url, content);
                }
            }
        });
    }

    //加载表情消息提示
    private void loadEmojiNotice() {
        // Re-read on every call, so a change to the flag takes effect on the next resume, both for
        // click routing and for the dot.
        emojiUnlocked = FridayService.getFirstRunFlags().isEmojiIntroVideoShown();
        FridayService.getEmojiService().fetchEmojiConversation(friendId, new ServiceCallback(this) {
            @Override
            public void onSuccess(Object data) {
                handleConversation((ConversationRecord) data);
            }

            public void handleConversation(ConversationRecord record) {
                // The dot shows when the conversation holds messages past the last seen sequence
                // and has not expired. For example, maxSeq 12, lastSeq 10 and a future expires
                // make it visible; maxSeq equal to lastSeq hides it.
                if (record.maxSeq > record.lastSeq && record.expires > System.currentTimeMillis()) {
                    emojiMsgNotiView.setVisibility(View.VISIBLE);
                } else {
                    emojiMsgNotiView.setVisibility(View.GONE);
                }

                // While the feature is locked, this overrides the decision above and keeps the dot
                // visible whatever the conversation state.
                if (!emojiUnlocked) {
                    emojiMsgNotiView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean handleHttpError(int statusCode, String url, String content) {
                switch (statusCode) {
                    // A missing conversation is handled locally: the dot shows only while the
                    // emoji feature is still locked.
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        if (!emojiUnlocked) {
                            emojiMsgNotiView.setVisibility(View.VISIBLE);
                        } else {
                            emojiMsgNotiView.setVisibility(View.GONE);
                        }
                        return true;
                    default:
                        return super.handleHttpError(statusCode, url, content);
                }
            }
        });
    }


    /**
     * With a non-empty alias, the alias takes the main label and the nickname goes into
     * nicknameView with a prefix. Otherwise the nickname goes into the alias label and
     * nicknameView is left unchanged. Each callback calls this again, so the final labels depend
     * on both values, not on the order they arrive in.
     */
    private void refreshNames() {
        if (alias != null && !alias.isEmpty()) {
            String nicknameText = "昵称：" + nickname;
            nicknameView.setText(nicknameText);
            aliasView.setText(alias);
        } else {
            aliasView.setText(nickname);
        }
    }

    /**
     * The emoji notice is refreshed on every resume rather than once in onViewCreated, so it
     * reflects state after returning from EmojiActivity or the intro video.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadEmojiNotice();
    }
}

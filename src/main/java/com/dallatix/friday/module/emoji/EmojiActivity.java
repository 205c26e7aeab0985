/*
 * Screen for exchanging emoji with one peer. Pressing emoji in a paged grid flies copies toward
 * the peer's avatar, plays their sound and queues them to EmojiMessageHelper with a count.
 * Messages delivered by the helper are replayed either as a growing burst (count 1) or as confetti
 * (higher counts). One main-thread Handler drives both the long-press repeat and message playback.
 * pendingMessages limits how many replays run at once. The SoundPool and the event-bus
 * registration exist only between onResume and onPause.
 */
package com.dallatix.friday.module.emoji;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.client.api.UrlUtils;
import com.dallatix.friday.module.emoji.adapter.EmojiGridAdapter;
import com.dallatix.friday.module.emoji.adapter.EmojiPagerAdapter;
import com.dallatix.friday.module.emoji.category.EmojiSentEvent;
import com.dallatix.friday.module.emoji.item.EmojiItem;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.emoji.ConversationRecord;
import com.dallatix.friday.service.emoji.MessageRecord;
import com.dallatix.friday.service.db.Friend;
import com.dallatix.friday.service.services.emoji.payload.EmojiName;
import com.dallatix.friday.util.TimeFormatter;
import com.dallatix.friday.util2.DensityUtils;
import com.dallatix.friday.util2.EmojiLoader;
import com.dallatix.friday.util2.ImageOptions;
import com.dallatix.friday.util2.NotificationUtil;
import com.dallatix.friday.util2.Pools;
import com.dallatix.friday.view.EmojiRecyclerView;
import com.dallatix.friday.view.EmojiViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiActivity extends BaseActivity {
    /**
     * Sizes are converted from dp once, when the class loads. emojiSize is both the flying view's
     * side and the amount used to centre it on the avatar.
     */
    private static final int emojiSize = DensityUtils.dpToPx(50.0F);
    private static final int avatarSize = DensityUtils.dpToPx(100.0F);
    private static final int gridSpacing = DensityUtils.dpToPx(25.0F);

    private int statusBarHeight;
    /**
     * Set by measureCellWidth before any page is built, and handed to every grid's spacing
     * decoration.
     */
    private int cellWidth;

    private String peerUserId;
    private EmojiMessageHelper messageHelper;

    @BindView(R.id.frameLayout_emoji)
    FrameLayout contentLayout;
    @BindView(R.id.circleImageView_avatar)
    CircleImageView avatarView;
    @BindView(R.id.textView_name)
    TextView nameTextView;
    @BindView(R.id.textView_timestamp)
    TextView timestampView;
    @BindView(R.id.viewPager_emoji)
    EmojiViewPager emojiViewPager;
    @BindView(R.id.tabLayout_emoji)
    TabLayout emojiTabLayout;
    @BindView(R.id.imageButton_close)
    ImageButton closeButton;

    private Pools.ObjectPool<SimpleDraweeView> flyingViewPool;
    /**
     * Shared by all flying views, so each one is emojiSize square before any scaling.
     */
    private ViewGroup.LayoutParams flyingLayoutParams = new ViewGroup.LayoutParams(emojiSize, emojiSize);
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    private android.support.v4.view.animation.FastOutSlowInInterpolator flyInterpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();

    /**
     * Count of replay animations still running. playNextMessage starts a new one only below its
     * limit, and onFlyingFinished lowers the count again.
     */
    private int pendingMessages = 0;

    // sound
    private SoundPool soundPool;
    /**
     * Maps an emoji name to its SoundPool sample id once loading of that sample has been
     * requested.
     */
    private HashMap<String, Integer> soundIds;
    /**
     * Names waiting to be loaded. loadNextSound always takes the one at the front.
     */
    private List<String> pendingSounds;

    // touch press
    private Handler handler = new Handler();
    /**
     * Becomes true once the repeat runnable has fired during the current gesture. While it is
     * true, a press on the next emoji fires without delay, and onPressUp does not treat the
     * release as a tap.
     */
    private boolean longPressActive = false;
    /**
     * 1 while a gesture that began on a grid is in progress, 0 after up or cancel. MOVE events are
     * consumed only in state 1.
     */
    private int touchState;
    private View longPressView, pressedView;
    private String pressedEmoji;
    private int pressCount;
    private long touchDownTime;
    /**
     * Fires 180 ms after a press and then every 150 ms. Each firing flies one emoji, plays its
     * sound and adds one to pressCount, so a press held for 500 ms fires at 180, 330 and 480 ms
     * and ends with a count of 3. Blocking interception stops a held press from turning into a
     * page swipe.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressActive = true;
            emojiViewPager.requestDisallowInterceptTouchEvent(true);
            flyEmojiFromView(longPressView, pressedEmoji);
            playSound(pressedEmoji);
            ++pressCount;
            handler.postDelayed(this, 150);
        }
    };

    public static Intent createIntent(Context context, String peerId) {
        // The peer id travels in this extra and is read back in onCreate.
        Intent intent = new Intent(context, EmojiActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_PEER_USER_ID", peerId);
        return intent;
    }

    public static void start(Context context, String peerId) {
        context.startActivity(createIntent(context, peerId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji);

        statusBarHeight = DensityUtils.getStatusBarHeight(this);
        peerUserId = getIntent().getStringExtra("com.dallatix.friday.EXTRA_PEER_USER_ID");

        loadPeerInfo();
        setupEmojiPager();
        initFlyingPool();
        // The callbacks of loadMessageHistory use messageHelper, which is only assigned by
        // initMessageHelper on the next line.
        loadMessageHistory();
        initMessageHelper();

        closeButton.setOnClickListener(view -> finish());
    }

    private void initFlyingPool() {
        flyingViewPool = new Pools.ObjectPool<>(16);
        // Pre-fills the pool with five views, so the first flights reuse views instead of creating
        // them.
        for (int i = 0; i < 5; i++) {
            flyingViewPool.release(createFlyingView());
        }
    }

    private SimpleDraweeView createFlyingView() {
        SimpleDraweeView flyingView = new SimpleDraweeView(this);
        flyingView.setLayoutParams(flyingLayoutParams);
        return flyingView;
    }

    private SimpleDraweeView obtainFlyingView() {
        // Creates a new view when the pool has none idle, so a flight is never skipped. Views
        // return to the pool when their animation ends or is cancelled.
        SimpleDraweeView flyingView = flyingViewPool.acquire();
        if (flyingView == null) {
            flyingView = createFlyingView();
        }
        return flyingView;
    }

    private void setupEmojiPager() {
        List<View> pageViews = new ArrayList<>();
        // cellWidth must be known before any page builds its spacing decoration.
        measureCellWidth();
        for (int i = 0; i < EmojiLoader.emojiPages.size(); ++i) {
            View pageView = createEmojiPage(i);
            pageViews.add(pageView);
        }
        View pageView = createMorePage();
        pageViews.add(pageView);

        EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(pageViews);
        // Keeps every page alive offscreen, so each grid and its touch listener survive swiping
        // between pages.
        emojiViewPager.setOffscreenPageLimit(pageViews.size());
        emojiViewPager.setAdapter(pagerAdapter);
        emojiTabLayout.setupWithViewPager(emojiViewPager);
        // The pager's adapter has no titles: each tab gets the number of its page, the last one "more".
        for (int i = 0; i < pageViews.size(); i++) {
            emojiTabLayout.getTabAt(i).setText(i < EmojiLoader.emojiPages.size() ? String.valueOf(i + 1) : getString(R.string.label_more));
        }
    }

    private void initSoundPool() {
        // Up to three samples can play at once, on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
        pendingSounds = new ArrayList<>();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Every sample plays as soon as its load completes. This is how the first request
                // for a not-yet-loaded sound is still heard.
                pool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
    }

    /**
     * Loading data and events
     */

    private void loadPeerInfo() {
        FridayService.getDatabaseService().loadFriendProfile(peerUserId, new ServiceCallback(this) {
            @Override
            public void onSuccess(Object result) {
                showPeerInfo((Friend) result);
            }

            @Override
            protected boolean handleHttpError(int statusCode, String errorCode, String errorMsg) {
                // A 404 shows a toast and closes the screen. Any other HTTP error goes to
                // ServiceCallback's default handling.
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(getContext(), "你们还不是好友~", Toast.LENGTH_SHORT).show();
                    EmojiActivity.this.finish();
                    return true;
                } else {
                    return super.handleHttpError(statusCode, errorCode, errorMsg);
                }
            }
        });
    }

    private void loadMessageHistory() {
        FridayService.getEmojiService().fetchEmojiConversation(peerUserId, new ServiceCallback(this) {
            @Override
            public void onSuccess(Object result) {
                showMessage((ConversationRecord) result);
            }

            @Override
            protected boolean handleHttpError(int statusCode, String errorCode, String errorMsg) {
                // A 404 means there is no conversation record, so messages are loaded without
                // first setting a cursor.
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    messageHelper.loadMessages();
                    return true;
                } else {
                    return super.handleHttpError(statusCode, errorCode, errorMsg);
                }
            }
        });
    }

    private void initMessageHelper() {
        messageHelper = new EmojiMessageHelper(this, handler, peerUserId);
        // Each time the helper signals, playback gets a chance to start the next message.
        messageHelper.setListener(() -> {
            playNextMessage();
        });
    }

    /**
     * Starts at most one message per call. It peeks first and polls only when under the limit, so
     * a message that must wait stays at the head of the queue. The limit is 7 concurrent
     * single-emoji bursts or 2 confetti runs. After starting one, it checks again after 325 ms for
     * a burst or 800 ms for confetti. Every finished animation also triggers a check, so the queue
     * drains as fast as the limits allow.
     */
    private void playNextMessage() {
        if (messageHelper.hasMessages()) {
            MessageRecord message = messageHelper.peekMessage();
            assert (message != null) : "Peeked message should not be null";
            boolean isIconFlying = (message.times == 1);
            int maxPending = isIconFlying ? 7 : 2;
            if (pendingMessages < maxPending) {
                ++pendingMessages;
                message = messageHelper.pollMessage();
                assert (message != null) : "Polled message should not be null";
                playSound(message.emoji);
                updateTimestamp(message.timestamp);
                Uri uri = EmojiLoader.emojiUri(message.emoji);

                if (message.times == 1) {
                    burstImage(uri, () -> {
                        onFlyingFinished();
                    });
                } else {
                    loadAndShowEmoji(uri, message.times, () -> {
                        onFlyingFinished();
                    });
                }
                // schedule next message
                handler.postDelayed(() -> {
                    playNextMessage();
                }, isIconFlying ? 325 : 800);
            }
        }
    }

    private void onFlyingFinished() {
        // Clamped at zero so an extra finish callback cannot push the count negative. A zero-delay
        // post runs the next check only after the current callback has returned.
        pendingMessages = Math.max(0, pendingMessages - 1);
        handler.postDelayed(() -> {
            playNextMessage();
        }, 0);
    }

    private void playSound(String name) {
        // soundPool is null between onPause and onResume, and requests in that window are dropped.
        if (soundPool != null) {
            if (soundIds.containsKey(name)) {
                soundPool.play(soundIds.get(name), 1, 1, 0, 0, 1);
            } else {
                // An unknown name is queued for loading, and the load-complete listener plays it
                // when ready.
                pendingSounds.add(name);
                loadNextSound();
            }
        }
    }

    /**
     * Loads only the head of the queue. If opening the asset throws, the name stays at the front
     * and the next call retries it.
     */
    private void loadNextSound() {
        if (pendingSounds.size() != 0) {
            String name = pendingSounds.get(0);
            String soundFile = EmojiLoader.audioPath(name);
            AssetManager assets = getAssets();
            try {
                int id = soundPool.load(assets.openFd(soundFile), 1);
                pendingSounds.remove(0);
                soundIds.put(name, id);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivered on the main thread while the screen is registered, from onResume to onPause. Only
     * events whose emojiName equals the peer id trigger a reload and cancel this peer's
     * notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmojiName event) {
        if (event.emojiName.equals(peerUserId)) {
            messageHelper.loadMessages();
            // Cancel notification
            openPeerProfile();
        }
    }

    /**
     * Places a pooled view over the pressed emoji and animates it to the avatar's centre, doubling
     * its size with overshoot over one second.
     */
    private void flyEmojiFromView(View emojiView, String emojiId) {
        // add flying emoji view to content layout
        final SimpleDraweeView flyingView = obtainFlyingView();
        flyingView.setImageURI(EmojiLoader.emojiUri(emojiId));
        flyingView.setVisibility(View.INVISIBLE);
        contentLayout.addView(flyingView);

        // calculate emoji's position
        int[] avatarPos = new int[2];
        avatarView.getLocationInWindow(avatarPos);

        int[] emojiPos = new int[2];
        emojiView.getLocationInWindow(emojiPos);

        float startX = emojiPos[0];
        // Both positions are window coordinates, shifted up by the status bar height to match the
        // space that contentLayout's translations use.
        float startY = emojiPos[1] - statusBarHeight;
        // Centres the emoji on the avatar. With avatarSize 100 dp and emojiSize 50 dp, the end
        // point is the avatar's top-left corner plus 25 dp on each axis.
        float endX = avatarPos[0] + avatarSize / 2.0f - emojiSize / 2.0f;
        float endY = avatarPos[1] + avatarSize / 2.0f - emojiSize / 2.0f - statusBarHeight;

        // start animation
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(flyingView, "scaleX", 1, 2),
                ObjectAnimator.ofFloat(flyingView, "scaleY", 1, 2),
                ObjectAnimator.ofFloat(flyingView, "translationX", startX, endX),
                ObjectAnimator.ofFloat(flyingView, "translationY", startY, endY)
        );
        animatorSet.setInterpolator(overshootInterpolator);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The view stays invisible until the animator takes over, so it never shows at its
                // untranslated origin.
                flyingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                contentLayout.removeView(flyingView);
                // The image is cleared before the view goes back to the pool, so a reused view
                // never flashes the previous emoji.
                flyingView.setImageURI((Uri) null);
                flyingViewPool.release(flyingView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                contentLayout.removeView(flyingView);
                flyingView.setImageURI((Uri) null);
                flyingViewPool.release(flyingView);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Burst for a single-emoji incoming message: a pooled view centred on the avatar grows from 1×
     * to 20× over 1.5 s. On end or cancel, the view goes back to the pool, the timestamp label is
     * cleared, and onFinish lets playback continue.
     */
    private void burstImage(Uri uri, Runnable onFinish) {
        int[] avatarPos = new int[2];
        // Uses screen coordinates, unlike the window coordinates in flyEmojiFromView.
        avatarView.getLocationOnScreen(avatarPos);

        final SimpleDraweeView flyingView = obtainFlyingView();
        flyingView.setImageURI(uri);
        flyingView.setVisibility(View.INVISIBLE);
        flyingView.setTranslationX(avatarPos[0] + avatarSize / 2.0f - emojiSize / 2.0f);
        flyingView.setTranslationY(avatarPos[1] - statusBarHeight + avatarSize / 2.0f - emojiSize / 2.0f);
        contentLayout.addView(flyingView);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(flyingView, "scaleX", 1, 20),
                ObjectAnimator.ofFloat(flyingView, "scaleY", 1, 20)
        );
        animatorSet.setInterpolator(flyInterpolator);
        animatorSet.setDuration(1500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                flyingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                contentLayout.removeView(flyingView);
                flyingView.setImageURI((Uri) null);
                flyingViewPool.release(flyingView);
                timestampView.setText("");
                onFinish.run();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                contentLayout.removeView(flyingView);
                flyingView.setImageURI((Uri) null);
                flyingViewPool.release(flyingView);
                timestampView.setText("");
                onFinish.run();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Fetches the decoded emoji bitmap through Fresco and passes it to showConfetti. A result that
     * is already available is used at once. Otherwise a subscriber running on the UI thread waits
     * for the final result. Each path that is handled here runs onFinish at the end: after the
     * confetti, after a null result, after a failure or after an exception. This keeps
     * pendingMessages from staying raised.
     */
    private void loadAndShowEmoji(Uri uri, int times, Runnable onFinish) {
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource =
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, this);
        try {
            com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> closeableReference = dataSource.getResult();
            if (closeableReference != null) {
                Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) closeableReference.get()).getUnderlyingBitmap();
                showConfetti(bitmap, times, () -> {
                    // The reference and the data source stay open until the confetti ends, because
                    // the bitmap belongs to the reference.
                    closeableReference.close();
                    dataSource.close();
                    onFinish.run();
                });
            } else {
                com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSubscriber =
                        new com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>() {
                    @Override
                    protected void onNewResultImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                        // Intermediate results are skipped, and only the finished result is used.
                        if (!dataSource.isFinished()) {
                            return;
                        }
                        com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> closeableReference = dataSource.getResult();
                        if (closeableReference != null) {
                            Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) closeableReference.get()).getUnderlyingBitmap();
                            showConfetti(bitmap, times, () -> {
                                closeableReference.close();
                                dataSource.close();
                                onFinish.run();
                            });
                        } else {
                            dataSource.close();
                            onFinish.run();
                        }
                    }

                    @Override
                    public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                        dataSource.close();
                        onFinish.run();
                    }
                };
                dataSource.subscribe(dataSubscriber, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
            }
        } catch (Exception e) {
            dataSource.close();
            onFinish.run();
        }
    }

    /**
     * Emits confetti built from the bitmap, starting at a point below the avatar's horizontal
     * centre and 59 dp from the top. Emission lasts 500 ms, and each piece lives one second inside
     * a box extending 500 dp from the origin on every side. The emission rate grows with the
     * count: times 3 gives 2×3+2 = 8. onFinish runs when the manager reports that the animation
     * has ended.
     */
    private void showConfetti(Bitmap bitmap, int times, Runnable onFinish) {
        com.github.jinatonic.confetti.ConfettoGenerator confettoGenerator =
                random -> new com.github.jinatonic.confetti.confetto.BitmapConfetto(bitmap);
        int[] avatarPos = new int[2];
        avatarView.getLocationOnScreen(avatarPos);
        int x0 = avatarPos[0] + avatarSize / 2;
        int y0 = DensityUtils.dpToPx(59.0F);
        com.github.jinatonic.confetti.ConfettiSource origin = new com.github.jinatonic.confetti.ConfettiSource(x0, y0);
        int d = DensityUtils.dpToPx(500.0F);

        new com.github.jinatonic.confetti.ConfettiManager(this, confettoGenerator, origin, contentLayout)
                .setTTL(1000L)
                .setBound(new Rect(x0 - d, y0 - d, x0 + d, y0 + d))
                .setEmissionDuration(500L)
                .setEmissionRate(2f * times + 2)
                .setVelocityX(0f, 600f)
                .setVelocityY(450f, 550f)
                .setAccelerationX(0f, 300f)
                .setAccelerationY(0f, 600f)
                .setTargetVelocityX(0.003f, 0f)
                .setTargetVelocityY(0.003f, 0f)
                .enableFadeOut(new android.support.v4.view.animation.FastOutLinearInInterpolator())
                .setConfettiAnimationListener(new com.github.jinatonic.confetti.ConfettiManager.ConfettiAnimationListener() {
                    @Override
                    public void onAnimationStart(com.github.jinatonic.confetti.ConfettiManager confettiManager) {

                    }

                    @Override
                    public void onAnimationEnd(com.github.jinatonic.confetti.ConfettiManager confettiManager) {
                        onFinish.run();
                    }

                    @Override
                    public void onConfettoEnter(com.github.jinatonic.confetti.confetto.Confetto confetto) {

                    }

                    @Override
                    public void onConfettoExit(com.github.jinatonic.confetti.confetto.Confetto confetto) {

                    }
                })
                .animate();
    }


    /**
     * Builds a 4-column grid for one emoji page, with a touch listener that replaces item clicks.
     * DOWN starts a press on the touched emoji. Moving onto another emoji finishes the current
     * press and starts a new one. UP finishes the press, and CANCEL drops it without sending
     * anything.
     */
    private RecyclerView createEmojiPage(int pageId) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View rootPage = layoutInflater.inflate(R.layout.recyclerview_grid_emoji, null);
        EmojiRecyclerView recyclerView = rootPage.findViewById(R.id.recyclerView_emoji);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        recyclerView.addItemDecoration(new GridSpacingDecoration(4, cellWidth, gridSpacing, false));
        recyclerView.setLayoutManager(layoutManager);
        EmojiGridAdapter pageAdapter = new EmojiGridAdapter(this);
        List<EmojiItem> pageItems = EmojiLoader.emojiPages.get(pageId);
        pageAdapter.addItems(pageItems);
        recyclerView.setAdapter(pageAdapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                View touchedView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                // The touched child's index inside the RecyclerView is used directly as the index
                // into this page's item list.
                EmojiItem touchedItem = (touchedView == null)
                        ? null
                        : pageItems.get(recyclerView.indexOfChild(touchedView));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = 1;
                        pressedView = touchedView;
                        if (touchedView != null) {
                            startPress(touchedView, touchedItem.id);
                        }
                        // DOWN is consumed even over empty space, so the rest of the gesture still
                        // reaches this listener.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        if (touchState == 1) {
                            if (touchedView != null && touchedView != pressedView) {
                                finishPress();
                                pressedView = touchedView;
                                startPress(touchedView, touchedItem.id);
                            }
                            return true;
                        } else {
                            return false;
                        }

                    case MotionEvent.ACTION_UP:
                        touchState = 0;
                        onPressUp();
                        pressedView = null;
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        touchState = 0;
                        cancelPress();
                        return true;
                }
                return false;
            }
        });
        return recyclerView;
    }

    /**
     * Resets the count and schedules the repeat runnable: 180 ms for a fresh press, or at once
     * when the repeat was already running as the finger slid onto this emoji.
     */
    private void startPress(View touchedView, String name) {
        pressedEmoji = name;
        longPressView = touchedView;
        pressCount = 0;
        touchDownTime = System.currentTimeMillis();
        handler.postDelayed(longPressRunnable, longPressActive ? 0 : 180);
    }

    /**
     * Stops the repeat and hands the whole press to messageHelper as one entry with its count, so
     * three repeats become one queued emoji with count 3. A count of 0 sends nothing.
     */
    private void finishPress() {
        if (longPressView != null) {
            handler.removeCallbacks(longPressRunnable);
            // For a quick tap the repeat never ran, so this is the tap's only flight and sound.
            if (pressCount == 1) {
                flyEmojiFromView(longPressView, pressedEmoji);
                playSound(pressedEmoji);
            }
            if (pressCount > 0) {
                messageHelper.queueEmoji(EmojiLoader.qualifiedId(pressedEmoji), pressCount);
            }
            // Clearing the view makes a second finishPress call do nothing until the next
            // startPress.
            longPressView = null;
        }
    }

    private void onPressUp() {
        // A release within 180 ms of touch-down, with the repeat not yet active, counts as a
        // single tap.
        if (!longPressActive && System.currentTimeMillis() - touchDownTime < 180) {
            pressCount = 1;
        }
        finishPress();
        // Hands touches back to the pager and resets the repeat flag, so the next press waits the
        // normal 180 ms.
        emojiViewPager.requestDisallowInterceptTouchEvent(false);
        longPressActive = false;
    }

    private void cancelPress() {
        // Whatever count was reached, a cancelled press queues nothing.
        handler.removeCallbacks(longPressRunnable);
        longPressView = null;
        emojiViewPager.requestDisallowInterceptTouchEvent(false);
    }

    private LinearLayout createMorePage() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View layout = layoutInflater.inflate(R.layout.emoji_more_emoji_page, null);
        LinearLayout linearLayout = layout.findViewById(R.id.linearLayout_more_emoji);
        return linearLayout;
    }

    private void measureCellWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Sets 270 dp aside and splits the remaining width into three. For example, a 1080 px
        // screen at density 3 gives (1080 − 810) / 3 = 90 px.
        int standardWidth = displayMetrics.widthPixels - DensityUtils.dpToPx(270.0F);
        cellWidth = standardWidth / 3;
    }


    /**
     * Display data and update UI
     */

    private void showPeerInfo(Friend friend) {
        // Same rule as the friend list: a URL equal to the one built from an empty file name shows
        // a plain color instead of a remote image.
        if (friend.userInfo.avatarUrl.equals(UrlUtils.getFileDownloadUrl(""))) {
            ImageLoader.load(R.color.black, avatarView, ImageOptions.avatarOptions);
        } else {
            ImageLoader.load(friend.userInfo.avatarUrl, avatarView, ImageOptions.avatarOptions);
        }
        nameTextView.setText(friend.getDisplayName());
    }

    private void showMessage(ConversationRecord record) {
        // The helper's cursor is set to the conversation's last sequence before loading is
        // requested.
        messageHelper.setCursor(record.lastSeq);
        messageHelper.loadMessages();
    }

    private void openPeerProfile() {
        NotificationUtil.cancelNotification(this, peerUserId, 1004);
    }

    private void updateTimestamp(long timestamp) {
        // A relative time is shown only for messages at least 3 minutes (180 000 ms) old. Newer
        // messages leave the label unchanged.
        if (System.currentTimeMillis() - timestamp >= 3 * 60 * 1000) {
            timestampView.setText(TimeFormatter.formatRelativeTime(timestamp));
        }
    }

    /**
     * Activity lifecycle
     */

    @Override
    public void onPause() {
        // Stops any pending repeat and releases the SoundPool; after this, playSound does nothing
        // until onResume. Also unregisters from the event bus and removes the sticky
        // EmojiSentEvent that onResume posted.
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(longPressRunnable);
        }
        soundPool.autoPause();
        soundPool.release();
        // recreated in onResume
        soundPool = null;
        FridayApplication.eventBus.unregister(this);
        FridayApplication.eventBus.removeStickyEvent(EmojiSentEvent.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sticky event names this peer while the screen is in the foreground.
        FridayApplication.eventBus.postSticky(new EmojiSentEvent(peerUserId));
        FridayApplication.eventBus.register(this);
        // The pool is rebuilt here because onPause released it. soundIds and pendingSounds are new
        // as well, so every sound loads again on its first use.
        if (soundPool == null) {
            initSoundPool();
        }
    }
}

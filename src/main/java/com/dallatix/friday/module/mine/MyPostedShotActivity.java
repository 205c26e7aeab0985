/*
 * Lists the current user's own posted shots in a two-column staggered grid, loads more as the list
 * nears its end, and lets a long press delete a shot. Item taps and long presses arrive as
 * ShotPositionEvent and ShotLongPressEvent on the application event bus. The activity is
 * registered on the bus only between onResume and onPause. Paging and deleting share one loading
 * flag, and both end by updating the adapter: a page replaces its query, a delete refreshes it.
 * Scroll states are published as sticky PositionSourceEvents tagged SOURCE_PROFILE.
 */
package com.dallatix.friday.module.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.detail.CommonPlayerActivity;
import com.dallatix.friday.module.detail.PlaySource;
import com.dallatix.friday.module.main.event.PositionSourceEvent;
import com.dallatix.friday.module.mine.adapter.MyPostedShotsAdapter;
import com.dallatix.friday.module.mine.model.ShotLongPressEvent;
import com.dallatix.friday.module.mine.model.ShotPositionEvent;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.snapshot.PostedShot;
import com.dallatix.friday.util.ErrorToasts;
import com.raizlabs.android.dbflow.d.b_2;

import org.greenrobot.eventbus.Subscribe;
import java.net.HttpURLConnection;

/**
 * 自己发布的瞬间
 */
public class MyPostedShotActivity extends BaseActivity {
    @BindView(R.id.recyclerView_my_posted_shot)
    RecyclerView myPostedShotRecyclerView;
    @BindView(R.id.toolbar_my_posted_shot)
    Toolbar toolbar;


    private StaggeredGridLayoutManager layoutManager;
    private MyPostedShotsAdapter adapter;
    /**
     * Shared by paging and delete: while either request runs, the other is dropped. Paging clears
     * it in onSuccess and onDone, delete in onDone.
     */
    private boolean loading = false;
    /**
     * Set false when a page request returns null, which stops scroll-triggered paging until a
     * later request returns a page. The first, delayed load does not check it.
     */
    private boolean hasMore = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyPostedShotActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posted_shot);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myPostedShotRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Because the event is sticky, a subscriber that registers later still receives
                // the latest scroll state. The post of state 0 below gives subscribers a value
                // before any scroll.
                FridayApplication.eventBus.postSticky(new PositionSourceEvent(
                        newState, PlaySource.SOURCE_PROFILE));
            }
        });

        FridayApplication.eventBus.postSticky(
                new PositionSourceEvent(0, PlaySource.SOURCE_PROFILE));

        adapter = new MyPostedShotsAdapter(this);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myPostedShotRecyclerView.setItemViewCacheSize(1);
        myPostedShotRecyclerView.setLayoutManager(layoutManager);
        myPostedShotRecyclerView.setAdapter(adapter);
        myPostedShotRecyclerView.addOnScrollListener(scrollListener);

        // The first load runs 170 ms later on the view's queue and passes false, so no last-shot
        // cursor is sent. Scroll loads pass true together with adapter.getLastShot().
        myPostedShotRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadShots(false);
            }
        }, 170);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int itemCount =
                    layoutManager.getItemCount();

            // findLastVisibleItemPositions returns one position per span; only the first column's
            // position is used.
            int[] visibleItemPositions =
                    layoutManager.findLastVisibleItemPositions((int[]) null);
            int visibleItemPosition = visibleItemPositions[0];

            // load more when within 10 items of the end
            if (adapter != null) {
                // For example, with 30 items and a last visible position of 20, 30 <= 30 holds
                // and the next page is requested. This runs on every scroll callback, and the
                // loading flag keeps it to one request at a time.
                if (itemCount <= visibleItemPosition + 10) {
                    if (hasMore) {
                        loadShots(true);
                    }
                }
            }
        }
    };

    private void loadShots(final boolean isRefresh) {
        if (!loading) {
            loading = true;
            FridayService.getStorageService().loadShotPage(isRefresh, isRefresh ? adapter.getLastShot() : null,
                    new ServiceCallback(this) {
                @Override
                public void onSuccess(Object response) {
                    loading = false;
                    b_2<PostedShot> shots = (b_2<PostedShot>) response;
                    // A non-null page replaces the adapter's query; null marks that no more pages
                    // follow.
                    if (shots != null) {
                        adapter.setQuery(shots);
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    loading = false;
                }
            });
        }
    }

    private void openPlayer(int position) {
        CommonPlayerActivity.startProfile(this, position);
    }

    private void confirmDelete(final String shotId) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_dialog_title)
                .setMessage(R.string.delete_dialog_message)
                .setNegativeButton(R.string.delete_dialog_cancel, null)
                .setPositiveButton(R.string.delete_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteShot(shotId);
                    }
                })
                .create();

        dialog.show();
    }

    private void deleteShot(String shotId) {
        if (!loading) {
            loading = true;
            FridayService.getStorageService().deleteShots(shotId, new ServiceCallback(this) {
                @Override
                protected boolean handleHttpError(int code, String msg, String url) {
                    switch (code) {
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            showForbidden();
                            return true;
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            showDeleted();
                            return true;
                    }
                    return super.handleHttpError(code, msg, url);
                }

                @Override
                public void onSuccess2(Object response) {
                    // A successful delete refreshes the adapter, so the removed shot leaves the
                    // grid.
                    onShotDeleted((Void) response);
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    loading = false;
                }

                public void onShotDeleted(Void aVoid) {
                    adapter.refresh();
                }
            });
        }
    }

    private void showDeleted() {
        ErrorToasts.showShotDeleted(this);
    }

    private void showForbidden() {
        ErrorToasts.showDeleteDenied(this);
    }

    @Subscribe
    public void onEvent(ShotPositionEvent event) {
        openPlayer(event.position);
    }

    @Subscribe
    public void onEvent(ShotLongPressEvent event) {
        // A long press goes through a confirmation dialog; only its positive button calls
        // deleteShot.
        confirmDelete(event.shotId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarTitle("我的故事");
        // Registered here and unregistered in onPause, so item events reach this screen only while
        // it is in front.
        FridayApplication.eventBus.register(this);
        // Refreshing on each resume shows deletions or posts made on other screens.
        adapter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        FridayApplication.eventBus.unregister(this);
    }
}

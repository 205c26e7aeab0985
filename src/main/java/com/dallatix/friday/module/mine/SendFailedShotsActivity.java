/*
 * Shows the shots whose sending failed in a vertical list and lets the user delete or retry each
 * one. onCreate builds the list and asks the storage service for the shots, and the query it
 * returns is passed to the adapter. Row buttons post DeleteShotEvent and RetryShotEvent on the app
 * event bus. The activity receives these only while it is registered, from onResume to onPause.
 * Each handler calls the storage service and refreshes the adapter on success. The sending flag
 * makes deleteShot ignore a new request while an earlier delete is still pending, and onDestroy
 * closes the adapter.
 */
package com.dallatix.friday.module.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.dallatix.friday.FridayApplication;
import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.mine.adapter.SendFailedShotsAdapter;
import com.dallatix.friday.module.mine.model.DeleteShotEvent;
import com.dallatix.friday.module.mine.model.RetryShotEvent;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.snapshot.ShotDetail;
import com.dallatix.friday.util.ErrorToasts;

import org.greenrobot.eventbus.Subscribe;
import java.net.HttpURLConnection;

/**
 * 发送失败视频列表页面
 */
public class SendFailedShotsActivity extends BaseActivity {
    /**
     * These two fields are assigned by SendFailedShotsActivity_ViewBinding by resource id, so they
     * must stay writable from that class.
     */
    @BindView(R.id.toolbar_send_failed_shots)
    Toolbar toolbar;

    @BindView(R.id.recyclerView_send_fail_shots)
    RecyclerView sendFailShotsRecyclerView;

    private SendFailedShotsAdapter adapter;
    /**
     * Set to true by deleteShot before it starts a request and reset in that request's onDone.
     * While it is true, both deleteShot and retryShot return at once.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_failed_shots);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        adapter = new SendFailedShotsAdapter(this);
        sendFailShotsRecyclerView.setLayoutManager(linearLayoutManager);
        sendFailShotsRecyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, because the load callback hands its result straight
        // to adapter.setQuery.
        loadShots();
    }

    private void loadShots() {
        // The adapter reads its rows from the returned query and keeps it until onDestroy calls
        // adapter.close().
        FridayService.getStorageService().loadShotList(null,
                new ServiceCallback<com.raizlabs.android.dbflow.d.b_2<ShotDetail>>(this) {

                    @Override
                    public void onSuccess(com.raizlabs.android.dbflow.d.b_2<ShotDetail> result) {
                        onShotsLoaded(result);
                    }

                    private void onShotsLoaded(com.raizlabs.android.dbflow.d.b_2<ShotDetail> query) {
                        adapter.setQuery(query);
                    }

                });
    }

    /**
     * Deletes the stored shot with this key and refreshes the list on success. A second call made
     * while sending is true is dropped, not queued.
     */
    private void deleteShot(String shotId) {
        if (sending) {
            return;
        }
        sending = true;
        FridayService.getStorageService().deleteShots(shotId, new ServiceCallback<Void>(this) {
            @Override
            public void onSuccess2(Void result) {
                onDeleted(result);
            }

            private void onDeleted(Void result) {
                adapter.refresh();
            }

            @Override
            protected void onDone() {
                super.onDone();
                // Clears the flag so the next DeleteShotEvent is acted on again.
                sending = false;
            }

            @Override
            protected boolean handleHttpError(int status, String reason, String message) {
                // A 403 shows the delete-denied toast and a 404 shows the shot-already-deleted
                // toast. Both return true to report the error as handled, and every other status
                // goes to the base handling.
                switch (status) {
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        handleForbidden();
                        return true;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        handleNotFound();
                        return true;
                }
                return super.handleHttpError(status, reason, message);
            }

            private void handleNotFound() {
                ErrorToasts.showShotDeleted(SendFailedShotsActivity.this);
            }

            private void handleForbidden() {
                ErrorToasts.showDeleteDenied(SendFailedShotsActivity.this);
            }
        });
    }

    /**
     * Fetches the shot again by its key and refreshes the adapter once the fetch succeeds.
     */
    private void retryShot(String shotId) {
        if (sending) {
            return;
        }
        sending = false;
        FridayService.getStorageService().fetchShot(shotId, new ServiceCallback<ShotDetail>(this) {
            @Override
            public void onSuccess(ShotDetail result) {
                onRetried(result);
            }

            private void onRetried(ShotDetail result) {
                adapter.refresh();
            }

        });
    }

    /**
     * Receives the events posted by the cancel and retry buttons in FailedShotViewHolder.
     */
    @Subscribe
    public void onEvent(DeleteShotEvent event) {
        deleteShot(event.shotId);
    }

    @Subscribe
    public void onEvent(RetryShotEvent event) {
        retryShot(event.shotId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so button events are handled only while this
        // screen is in the foreground.
        FridayApplication.eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FridayApplication.eventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter close the query it holds once the screen is gone.
        adapter.close();
    }

}

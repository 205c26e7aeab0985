package com.dallatix.friday.module.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseActivity;
import com.dallatix.friday.module.detail.adapter.ReceiverAdapter;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Lists users whose ids arrive as one comma-separated extra, then loads their info.
 */
public class ReceiverListActivity extends BaseActivity {

    @BindView(R.id.toolbar_receiver_list)
    Toolbar toolbar;
    @BindView(R.id.recyclerView_receiver)
    RecyclerView recyclerView;

    private ReceiverAdapter adapter;
    private ArrayList<String> receiverIds;

    /**
     * ids is a comma-separated list of user ids.
     */
    public static void startReceiverList(Context context, String ids) {
        Intent intent = new Intent(context, ReceiverListActivity.class);
        intent.putExtra("com.dallatix.friday.EXTRA_RECEIVER_IDS", ids);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_list);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String receiver = getIntent().getStringExtra("com.dallatix.friday.EXTRA_RECEIVER_IDS");
        receiver = receiver.substring(0, receiver.length());
        // "a,b," gives [a, b] because trailing empty parts are dropped. An empty string gives one
        // empty id.
        String[] ids = receiver.split(",");
        this.receiverIds = new ArrayList<>(Arrays.asList(ids));

        adapter = new ReceiverAdapter(this);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadReceivers();
    }

    private void loadReceivers() {
        FridayService.getAccountService().fetchUsers(receiverIds, new ServiceCallback<Map<String, UserInfo>>(this) {
            @Override
            public void onSuccess2(Map<String, UserInfo> data) {
                // Users appear in the order the returned map iterates, which need not match the id
                // order.
                adapter.addItems(new ArrayList<UserInfo>(data.values()));
            }
        });
    }

}

/*
 * Runs one aggregate query over the local tables and hands the sum to the callback. The inner join
 * counts only extras whose conversation row is stored. For SelfShots, the WHERE clause and the
 * user id argument are added together, so the placeholders and arguments stay in step. The single
 * row is mapped into ShotStats.SumResult.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.conversation.ConversationEntity;
import com.dallatix.friday.service.services.conversation.shot.ShotStats.SumResult;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Sums the unread messages of the local conversations: all of them, or only those about the
 * user's own shots.
 */
public class ShotSumLoader extends CallbackTask<Integer> {

    public enum SumScope { All, SelfShots }

    private final SumScope scope;

    public ShotSumLoader(ExecutorManager executorManager, SumScope scope, TaskCallback<Integer> callback) {
        super(executorManager, callback);
        this.scope = scope;
    }

    @Override
    protected void doWork() throws Exception {
        // SUM over zero matching rows is null, and IFNULL turns that into 0, so with no
        // conversations the result is 0, not null.
        StringBuilder sql = new StringBuilder("SELECT IFNULL(SUM(e.`unread`), 0) AS `sum`"
                + " FROM `ConversationExtra` e INNER JOIN `Conversation` c ON c.`id` = e.`id`");
        List<Object> args = new ArrayList<>();
        if (scope == SumScope.SelfShots) {
            sql.append(" WHERE c.`posterId` = ?");
            args.add(FridayService.getAccountService().getUserId());
        }
        try (j cursor = new j(FlowManager.databaseForModel(ConversationEntity.class).wrapper()
                .query(sql.toString(), args))) {
            // A missing row falls back to a new SumResult, whose sum field defaults to 0.
            SumResult result = cursor.moveToFirst()
                    ? (SumResult) FlowManager.retrievalAdapter(SumResult.class).load(cursor) : new SumResult();
            onResult(result.getSum());
        }
    }
}

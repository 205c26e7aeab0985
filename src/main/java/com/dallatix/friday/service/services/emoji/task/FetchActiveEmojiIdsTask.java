/*
 * Finds the keys of conversations whose newest sequence is past the last recorded one and that
 * have not yet expired.
 */
package com.dallatix.friday.service.services.emoji.task;

import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.emoji.ConversationRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchActiveEmojiIdsTask extends CallbackTask<Set<String>> {

    public FetchActiveEmojiIdsTask(ExecutorManager executorManager, TaskCallback<Set<String>> callback) {
        super(executorManager, callback);
    }

    @Override
    protected void doWork() throws Exception {
        // Runs the list fetch synchronously on this task's worker with no callback, so its records
        // come back directly as the return value.
        List<ConversationRecord> records = new FetchEmojiConversationsTask(executorManager, null).executeSync();
        long now = System.currentTimeMillis();
        Set<String> activeIds = new HashSet<>();

        for (ConversationRecord record : records) {
            // Example: maxSeq 12 with lastSeq 10 and expires after now is kept, while maxSeq equal
            // to lastSeq is not; expires must be in epoch milliseconds to match the clock.
            if (record.maxSeq > record.lastSeq &&
                    record.expires > now) {
                activeIds.add(record.key);
            }
        }
        onResult(activeIds);
    }
}

/*
 * Builds one SQL query over the local conversation tables and hands the mapped rows to the task's
 * callback through onResult. doWork picks a filter on posterId against the signed-in user's id
 * and, when the offset is not negative, appends a paging clause. queryItems runs the text with its
 * bound arguments and maps every row into a ConversationItem. ITEM_QUERY, ITEM_ORDER and
 * queryItems are package-visible, so other tasks can reuse the same columns and ordering with
 * their own WHERE clause.
 */
package com.dallatix.friday.service.services.conversation;

import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.a.host.ExecutorManager;
import com.dallatix.friday.service.a.task.CallbackTask;
import com.dallatix.friday.service.conversation.ConversationEntity;
import com.dallatix.friday.service.conversation.ConversationItem;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.b.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the local conversations about the user's own shots (selfShots) or about others' shots
 * (othersShots), newest activity first, from the given offset (a negative offset lists all).
 */
public class ConversationListTask extends CallbackTask<List<ConversationItem>> {

    public enum ListType { selfShots, othersShots }

    /** Conversation rows with their extra, the peer's profile and the shot's preview. */
    static final String ITEM_QUERY = "SELECT c.`id` AS `id`, c.`resourceId` AS `resourceId`,"
            + " c.`resourceType` AS `resourceType`, c.`posterId` AS `posterId`, c.`peerId` AS `peerId`,"
            + " c.`expires` AS `expires`, c.`timestamp` AS `timestamp`, e.`lastMessage` AS `lastMessage`,"
            + " e.`lastMessageAt` AS `lastMessageAt`, e.`unread` AS `unread`, u.`avatarUrl` AS `avatarUrl`,"
            + " u.`nickname` AS `nickname`, f.`alias` AS `alias`, u.`id` AS `userInfoId`,"
            + " s.`previewUrl` AS `previewUrl`"
            + " FROM `Conversation` c LEFT OUTER JOIN `ConversationExtra` e ON e.`id` = c.`id`"
            + " LEFT OUTER JOIN `UserInfo` u ON u.`id` = c.`peerId`"
            + " LEFT OUTER JOIN `FriendInfo` f ON f.`id` = c.`peerId`"
            + " LEFT OUTER JOIN `Shot` s ON s.`id` = c.`resourceId`";

    /**
     * A conversation with no extra row has a null lastMessageAt, so it sorts by its own timestamp
     * rather than all such rows landing together at one end.
     */
    static final String ITEM_ORDER = " ORDER BY IFNULL(e.`lastMessageAt`, c.`timestamp`) DESC";

    private final ListType listType;
    private final int offset;

    public ConversationListTask(ExecutorManager executorManager, ListType listType, int offset,
                                TaskCallback<List<ConversationItem>> callback) {
        super(executorManager, callback);
        this.listType = listType;
        this.offset = offset;
    }

    @Override
    protected void doWork() throws Exception {
        // selfShots keeps the rows whose poster is the user, and othersShots keeps every other
        // poster. A row with a null posterId matches neither, because an SQL comparison with null
        // is never true.
        String where = listType == ListType.selfShots ? " WHERE c.`posterId` = ?" : " WHERE c.`posterId` <> ?";
        String userId = FridayService.getAccountService().getUserId();
        // SQLite accepts OFFSET only after a LIMIT, and LIMIT -1 means no upper bound, so offset
        // 20 returns every row from the 21st on. A negative offset drops the clause and returns
        // all rows.
        onResult(offset < 0 ? queryItems(ITEM_QUERY + where + ITEM_ORDER, userId)
                : queryItems(ITEM_QUERY + where + ITEM_ORDER + " LIMIT -1 OFFSET ?", userId, offset));
    }

    /** Runs an item query whose values are bound as parameters. */
    static List<ConversationItem> queryItems(String sql, Object... args) {
        List<ConversationItem> items = new ArrayList<>();
        // The varargs are copied into a list for the wrapper's query call. The try block closes
        // the cursor even when mapping a row throws.
        try (j cursor = new j(FlowManager.databaseForModel(ConversationEntity.class).wrapper()
                .query(sql, new ArrayList<>(Arrays.asList(args))))) {
            while (cursor.moveToNext()) {
                // Rows are appended in cursor order, so the list keeps the ORDER BY sequence. An
                // empty result gives an empty list, never null.
                items.add((ConversationItem) FlowManager.retrievalAdapter(ConversationItem.class).load(cursor));
            }
        }
        return items;
    }
}

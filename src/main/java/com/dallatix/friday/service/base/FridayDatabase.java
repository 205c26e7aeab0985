/*
 * The constructor registers every model adapter, two query model adapters and two migrations with
 * the base class. The overrides supply the database class, name, version and foreign-key setting
 * that the base class works from. The holder passed in goes to the adapters that fetch type
 * converters from it, such as the Date converter FollowContentAdapter reads. onCreated adds
 * ConversationTable's indexes once the tables exist.
 */
package com.dallatix.friday.service.base;

import com.dallatix.friday.service.b.config.ConfigTable;
import com.dallatix.friday.service.b.config.LocalConfigTable;
import com.dallatix.friday.service.b.config.PushSettings;
import com.dallatix.friday.service.b.config.SettingAdapter;
import com.dallatix.friday.service.conversation.ConversationExtraAdapter;
import com.dallatix.friday.service.conversation.ConversationItemAdapter;
import com.dallatix.friday.service.conversation.ConversationTable;
import com.dallatix.friday.service.conversation.MessageTable;
import com.dallatix.friday.service.db.FriendAdapter;
import com.dallatix.friday.service.db.FriendInfoAdapter;
import com.dallatix.friday.service.db.InvitationAdapter;
import com.dallatix.friday.service.db.InvitationTypeAdapter;
import com.dallatix.friday.service.db.NewFriendAdapter;
import com.dallatix.friday.service.db.snapshot.FollowContentAdapter;
import com.dallatix.friday.service.db.snapshot.FollowShotAdapter;
import com.dallatix.friday.service.db.snapshot.MyStoryShotAdapter;
import com.dallatix.friday.service.db.snapshot.PostedShotAdapter;
import com.dallatix.friday.service.db.snapshot.SendFailedShotAdapter;
import com.dallatix.friday.service.db.snapshot.ShotAdapter;
import com.dallatix.friday.service.db.snapshot.ShotAttitudeAdapter;
import com.dallatix.friday.service.db.snapshot.ShotCounterAdapter;
import com.dallatix.friday.service.db.snapshot.ShotReceiverAdapter;
import com.dallatix.friday.service.model.user.CountryAdapter;
import com.dallatix.friday.service.model.user.LinkedAccountAdapter;
import com.dallatix.friday.service.model.user.UserInfoAdapter;
import com.dallatix.friday.service.services.conversation.SumShotsTable;
import com.dallatix.friday.service.services.upload.entity.UploadTaskAdapter;
import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.g.b.i;

/**
 * The app's database "db_friday" (database class PushTables): every table adapter, and the
 * PushSettings column migrations of version 2. SQLite enforces the tables' foreign keys, so a
 * row that another row still refers to can't be deleted.
 */
public final class FridayDatabase extends b_2 {
    /**
     * Adapters built with only the database take nothing from the holder. The others receive it so
     * they can fetch converters such as the Date one.
     */
    public FridayDatabase(c_2 holder) {
        addModelAdapter(new UserInfoAdapter(holder, this));
        addModelAdapter(new FriendInfoAdapter(holder, this));
        addModelAdapter(new FriendAdapter(holder, this));
        addModelAdapter(new NewFriendAdapter(this));
        addModelAdapter(new InvitationAdapter(holder, this));
        addModelAdapter(new InvitationTypeAdapter(holder, this));
        addModelAdapter(new CountryAdapter(this));
        addModelAdapter(new LinkedAccountAdapter(holder, this));
        addModelAdapter(new ShotAdapter(holder, this));
        addModelAdapter(new MyStoryShotAdapter(holder, this));
        addModelAdapter(new PostedShotAdapter(holder, this));
        addModelAdapter(new FollowShotAdapter(holder, this));
        addModelAdapter(new FollowContentAdapter(holder, this));
        addModelAdapter(new SendFailedShotAdapter(holder, this));
        addModelAdapter(new ShotAttitudeAdapter(holder, this));
        addModelAdapter(new ShotCounterAdapter(holder, this));
        addModelAdapter(new ShotReceiverAdapter(holder, this));
        addModelAdapter(new ConfigTable(holder, this));
        addModelAdapter(new LocalConfigTable(holder, this));
        addModelAdapter(new SettingAdapter(holder, this));
        addModelAdapter(new PagingCursorTable(this));
        addModelAdapter(new ConversationTable(holder, this));
        addModelAdapter(new ConversationExtraAdapter(holder, this));
        addModelAdapter(new MessageTable(holder, this));
        addModelAdapter(new UploadTaskAdapter(this));
        addQueryModelAdapter(new ConversationItemAdapter(this));
        addQueryModelAdapter(new SumShotsTable(this));
        // Both migrations are keyed to version 2, the value databaseVersion returns, so they apply
        // to a database at version 1 when it is first opened at version 2.
        addMigration(2, new PushTables.VideoPushSubscriptionMigration(PushSettings.class));
        addMigration(2, new PushTables.XlemojiPushMsgMigration(PushSettings.class));
    }

    @Override
    public Class<?> databaseClass() {
        return PushTables.class;
    }

    @Override
    public String databaseName() {
        return "db_friday";
    }

    @Override
    public int databaseVersion() {
        // Migrations are matched against this number. Both addMigration calls use 2, so a new
        // schema change needs a higher value and its own migration.
        return 2;
    }

    @Override
    protected boolean foreignKeysEnforced() {
        // With this on, the NO ACTION constraints in the adapters take effect. For example, a
        // UserInfo row named by FollowContent.userInfo_id, or a PendingShot row named by
        // FollowShot.shot_id, cannot be deleted while it is referenced.
        return true;
    }

    @Override
    protected void onCreated(i db) {
        // createIfNotExists makes these calls do nothing on a database that already has the
        // indexes.
        ConversationTable.resourceIndex.createIfNotExists(db);
        ConversationTable.posterIdIndex.createIfNotExists(db);
        ConversationTable.peerIdIndex.createIfNotExists(db);
    }
}

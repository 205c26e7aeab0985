/*
 * Builds the home feed list for a RecyclerView from fixed single rows and two variable-length
 * sections: stories from storyTable and invitations from friendTable. Every setter stores its
 * input, rebuilds the section map in computePositions and calls notifyDataSetChanged. The map is
 * two parallel lists holding each section's view type and the adapter position where it starts.
 * getItemViewType searches that map to find the section of any position. Binding and stable ids
 * subtract the section's recorded offset from the position to index its data, and each holder gets
 * its item along with its position and the total item count.
 */
package com.dallatix.friday.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseViewHolder;
import com.dallatix.friday.module.main.home.BlankHolder;
import com.dallatix.friday.module.main.home.ConvHeaderHolder;
import com.dallatix.friday.module.main.home.EmptyStateHolder;
import com.dallatix.friday.module.main.home.FriendStoryHolder;
import com.dallatix.friday.module.main.home.InvitationCardHolder;
import com.dallatix.friday.module.main.home.InviteHolder;
import com.dallatix.friday.module.main.home.MyStoryHolder;
import com.dallatix.friday.module.main.home.NewMessageHolder;
import com.dallatix.friday.service.db.Invitation;
import com.dallatix.friday.service.db.snapshot.FeedShot;
import com.dallatix.friday.service.db.snapshot.FollowContent;
import com.raizlabs.android.dbflow.d.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MainListAdapter extends RecyclerView.Adapter {
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_NEW_COUNT = 1;
    private static final int VIEW_MY_STORY = 2;
    private static final int VIEW_FRIEND_MSG_TITLE = 3;
    private static final int VIEW_UPDATED = 4;
    private static final int VIEW_LOCKED_TITLE = 5;
    private static final int VIEW_INVITED = 6;
    private static final int VIEW_INVITED_BUTTON = 7;
    /**
     * These are parallel lists: viewTypes.get(i) is the type of the section whose first position
     * is startPositions.get(i). computePositions appends start positions in ascending order, which
     * the binary search in getItemViewType relies on.
     */
    private List<Integer> viewTypes;
    private List<Integer> startPositions;
    private Context context;
    /**
     * Holds one wrapper per storyTable entry with its selection flag, rebuilt by rebuildStories.
     * bindHolder reads story rows from this list.
     */
    private List<StoryItem> stories;
    /**
     * User ids marked as selected; rebuildStories tests each story's userId against this set.
     */
    private Set<String> selectedNames;
    private FeedShot myStory;
    private b_2<FollowContent> storyTable;
    private b_2<Invitation> friendTable;
    private int unreadCount = 0;
    private int itemCount = 0;
    /**
     * First adapter positions of the story rows and of the invitation rows. computePositions
     * replaces these starting values each time it runs.
     */
    private int storyOffset = 3;
    private int friendOffset = 1;
    /**
     * Invitation slots still open, passed to the invite button row. computePositions recomputes it
     * as 17 minus storyTable.h() minus friendTable.h().
     */
    private int inviteCount = 0;

    public MainListAdapter(Context context) {
        this.context = context;
        viewTypes = new ArrayList<>();
        startPositions = new ArrayList<>();
        stories = new ArrayList<>();
        selectedNames = new HashSet<>();
        // Stable ids let RecyclerView match rows across notifyDataSetChanged calls, so getItemId
        // must give the same id for the same row each time.
        setHasStableIds(true);
    }


    // create a holder for a RecyclerView item
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        View layout;
        // Each view type gets its own layout and holder. An unknown type falls back to the friend
        // story row.
        switch (viewType) {
            case VIEW_HEADER: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_header, parent, false);
                baseViewHolder = new ConvHeaderHolder(layout);
                break;
            }
            case VIEW_NEW_COUNT: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_new_message_button, parent, false);
                baseViewHolder = new NewMessageHolder(layout);
                break;
            }
            case VIEW_MY_STORY: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_my_story, parent, false);
                baseViewHolder = new MyStoryHolder(layout);
                break;
            }
            case VIEW_FRIEND_MSG_TITLE: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_friend_title, parent, false);
                baseViewHolder = new BlankHolder(layout);
                break;
            }
            case VIEW_UPDATED: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_friend_story, parent, false);
                baseViewHolder = new FriendStoryHolder(layout);
                break;
            }
            case VIEW_LOCKED_TITLE: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_lock_title, parent, false);
                baseViewHolder = new EmptyStateHolder(layout);
                break;
            }
            case VIEW_INVITED: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_invited_card, parent, false);
                baseViewHolder = new InvitationCardHolder(layout);
                break;
            }
            case VIEW_INVITED_BUTTON: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_invite_button, parent, false);
                baseViewHolder = new InviteHolder(layout);
                break;
            }
            default: {
                layout = LayoutInflater.from(context).inflate(
                        R.layout.fc_item_friend_story, parent, false);
                baseViewHolder = new FriendStoryHolder(layout);
            }
        }
        return baseViewHolder;
    }

    //Bind data to the holder
    public void bindHolder(BaseViewHolder holder, int position) {
        // Rows with data get a typed bind. The header and the two title rows take the default
        // branch with a null item.
        switch (getItemViewType(position)) {
            case VIEW_NEW_COUNT: {
                ((NewMessageHolder) holder).bind(unreadCount, position, getItemCount());
                break;
            }
            case VIEW_MY_STORY: {
                ((MyStoryHolder) holder).bind(myStory, position, getItemCount());
                break;
            }
            case VIEW_UPDATED: {
                ((FriendStoryHolder) holder).bind(stories.get(position - storyOffset), position, getItemCount());
                break;
            }
            case VIEW_INVITED: {
                ((InvitationCardHolder) holder).bind(friendTable.a(position - friendOffset), position, getItemCount());
                break;
            }
            case VIEW_INVITED_BUTTON: {
                ((InviteHolder) holder).bind(inviteCount, position, getItemCount());
                break;
            }
            default:
                holder.bind(null, position, getItemCount());
        }
    }

    // lifecycle events
    public void recycleHolder(BaseViewHolder holder) {
        holder.onRecycled();
    }

    public void attachHolder(BaseViewHolder holder) {
        holder.onAttached();
    }

    public void detachHolder(BaseViewHolder holder) {
        holder.onDetached();
    }

    /**
     * The RecyclerView callbacks below only cast the holder to BaseViewHolder and forward it to
     * the methods above.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BaseViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Arrays.binarySearch returns the index when position is exactly a section start;
        // otherwise it returns minus the insertion point minus one.
        int index = Arrays.binarySearch(startPositions.toArray(new Integer[0]), position);
        if (index >= 0) {
            return viewTypes.get(index);
        } else {
            // -index - 2 is the insertion point minus one, which is the last section starting
            // before position. Example: with starts [0,1,2,3,8,9], position 5 gives -5, so index
            // 3, the story section.
            return viewTypes.get(-index - 2);
        }
    }

    /**
     *  Stable id: fixed per single row, hash code of the user or invitation id for list rows.
     */
    @Override
    public long getItemId(int position) {
        long id;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_HEADER: {
                id = 0;
                break;
            }
            case VIEW_NEW_COUNT: {
                id = 1;
                break;
            }
            case VIEW_MY_STORY: {
                id = 2;
                break;
            }
            case VIEW_FRIEND_MSG_TITLE: {
                id = 3;
                break;
            }
            case VIEW_UPDATED: {
                // Story ids use the same storyOffset that binding uses, so an id follows its row's
                // position within the section.
                id = storyTable.a(position - storyOffset).userId.hashCode();
                break;
            }
            case VIEW_LOCKED_TITLE: {
                id = 4;
                break;
            }
            case VIEW_INVITED: {
                id = friendTable.a(position - friendOffset).key.hashCode();
                break;
            }
            case VIEW_INVITED_BUTTON: {
                id = 5;
                break;
            }
            default: {
                id = -1;
            }
        }
        return id;
    }

    public void setStoryTable(b_2<FollowContent> table) {
        storyTable = table;
        // Positions are recomputed before notifying, so getItemCount and getItemViewType already
        // reflect the new table when RecyclerView queries them. The stories list is rebuilt before
        // notifying for the same reason.
        computePositions();
        rebuildStories();
        notifyDataSetChanged();
    }

    public void setSelectedNames(Set<String> names) {
        selectedNames.clear();
        selectedNames.addAll(names);
        // Selection changes only the flags in stories, so the section map is left as it is.
        rebuildStories();
        notifyDataSetChanged();
    }

    public void setMyStory(FeedShot shot) {
        myStory = shot;
        computePositions();
        notifyDataSetChanged();
    }

    public void setFriendTable(b_2<Invitation> table) {
        friendTable = table;
        computePositions();
        notifyDataSetChanged();
    }

    public void reset() {
        // Calls e() on friendTable, which must already be set, and then rebuilds the map because
        // the invitation section depends on friendTable.
        friendTable.e();
        computePositions();
        notifyDataSetChanged();
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
        computePositions();
        notifyDataSetChanged();
    }

    /**
     * Lays out sections in a fixed order: header, optional new-message row, my story, optional
     * story title and stories, then the locked section. position counts the rows appended so far
     * and ends as itemCount.
     */
    private void computePositions() {
        List<Integer> viewTypeList = new ArrayList<>();
        List<Integer> startPositionList = new ArrayList<>();
        viewTypeList.add(VIEW_HEADER);
        startPositionList.add(0);
        int position = 1;
        // The new-message row is present only while unreadCount is positive, and it shifts every
        // later section down by one.
        if (unreadCount > 0) {
            viewTypeList.add(VIEW_NEW_COUNT);
            startPositionList.add(position++);
        }

        // my story
        viewTypeList.add(VIEW_MY_STORY);
        startPositionList.add(position++);

        if (storyTable != null && !storyTable.g()) {
            viewTypeList.add(VIEW_FRIEND_MSG_TITLE);
            startPositionList.add(position++);

            viewTypeList.add(VIEW_UPDATED);
            // storyOffset is the first story row, and the section spans storyTable.h() positions.
            storyOffset = position;
            startPositionList.add(position);
            position += storyTable.h();
        }

        // locked section with invitations, shown while there are fewer than 17 stories
        if (storyTable == null || storyTable.h() < 17) {
            // Example: a storyTable.h() of 5 gives inviteCount 12; with no storyTable it stays 17.
            inviteCount = 17;
            if (storyTable != null) {
                inviteCount = 17 - (int) storyTable.h();
            }
            viewTypeList.add(VIEW_LOCKED_TITLE);
            startPositionList.add(position++);

            // The invite button row is added while friendTable is missing or friendTable.h() is
            // below inviteCount. It sits just above the invitation rows.
            if (friendTable == null || friendTable.h() < inviteCount) {
                viewTypeList.add(VIEW_INVITED_BUTTON);
                startPositionList.add(position++);
            }
            // Recorded after the optional button, so invitation rows start directly below it.
            friendOffset = position;

            if (friendTable != null && !friendTable.g()) {
                viewTypeList.add(VIEW_INVITED);
                startPositionList.add(position);
                position += friendTable.h();
                // Example: inviteCount 12 and a friendTable.h() of 4 leave 8 for the invite button
                // row.
                inviteCount -= friendTable.h();
            }
        }

        // Both lists are swapped for the new ones only after the whole layout is built.
        viewTypes = new ArrayList<>(viewTypeList);
        startPositions = new ArrayList<>(startPositionList);

        itemCount = position;
    }

    private void rebuildStories() {
        stories.clear();
        if (storyTable != null) {
            Iterator<FollowContent> iterator = storyTable.c();
            while (iterator.hasNext()) {
                FollowContent c = iterator.next();
                // Example: with selectedNames {"u1"}, the story whose userId is "u1" gets selected
                // true and every other story gets false.
                StoryItem item = new StoryItem(c, selectedNames.contains(c.userId));
                stories.add(item);
            }
        }
    }


    /**
     * Pairs a story with its selected flag; this is the item bound to FriendStoryHolder.
     */
    public class StoryItem {
        public FollowContent story;
        public boolean selected;

        public StoryItem(FollowContent story, boolean selected) {
            this.story = story;
            this.selected = selected;
        }
    }
}

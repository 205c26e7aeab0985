/*
 * Shows a settings screen for one friend, whose id comes from the fragment arguments, where the
 * user can edit the friend's alias or delete the friend. When the view is created it starts two
 * separate loads. The stored friend record supplies the current alias and then builds the alias
 * dialog. The user profile supplies the display title and then enables the delete entry. Alias
 * updates and deletion share one submitting flag, so a second alias or delete request is ignored
 * while one is pending.
 */
package com.dallatix.friday.module.friend.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.db.FriendInfo;
import com.dallatix.friday.service.model.user.UserInfo;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.util2.DensityUtils;
import java.net.HttpURLConnection;

public class FriendMenuFragment extends BaseFragment {

    @BindView(R.id.linearLayout_edit_alias)
    LinearLayout editAliasLayout;

    @BindView(R.id.textView_delete_friend)
    TextView deleteFriendView;

    @BindView(R.id.toolbar_friend_setting)
    Toolbar settingToolbar;

    /**
     * Read from the arguments in onViewCreated; every load, alias update and delete request is
     * keyed by this id.
     */
    private String friendId;
    /**
     * Built once by showEditAliasDialog after the friend record loads; it stays null until then,
     * which is why the alias row's click handler checks it.
     */
    private AlertDialog editAliasDialog;
    private EditText aliasEditText;
    /**
     * Alias from the most recent friend record; it is copied into the dialog's field only when the
     * dialog is built.
     */
    private String alias;

    /**
     * The friend's user profile, set by loadFriendInfo; the delete dialog reads its display title.
     */
    private UserInfo friendInfo;

    /**
     * Set before an alias or delete request is sent and cleared in that callback's onDone, so taps
     * in between do nothing.
     */
    private boolean submitting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });

        // The fragment must be created with arguments holding the friend id, because both loads
        // below depend on it.
        Bundle args = getArguments();
        friendId = args.getString("com.dallatix.friday.EXTRA_FRIEND_ID");
        loadFriendDetail();
        // The two loads are independent and may complete in either order.
        loadFriendInfo();

        // Kept disabled until the profile arrives, because showDeleteFriendDialog reads
        // friendInfo.
        deleteFriendView.setEnabled(false);
        deleteFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteFriendDialog();
            }
        });

        editAliasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog exists only after the friend record has loaded, so taps before that
                // are ignored.
                if (editAliasDialog != null) {
                    editAliasDialog.show();
                }
            }
        });
    }

    /**
     * Builds a new confirmation dialog on every call and places it near the top of the window,
     * 145dp down, on a transparent background so the inflated card supplies the visuals. Confirm
     * calls deleteFriend and cancel only dismisses. The dialog stays open after confirm, and a
     * successful delete finishes the activity.
     */
    private void showDeleteFriendDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.TOP;
        windowParams.y = DensityUtils.dpToPx(145.0F);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.info_card_delete_friend_layout, null);
        TextView nameView;
        TextView confirmView;
        TextView cancelView;

        dialog.setView(view);
        nameView = (TextView) view.findViewById(R.id.textView_name);
        confirmView = (TextView) view.findViewById(R.id.textView_confirm);
        cancelView = (TextView) view.findViewById(R.id.textView_cancel);

        // friendInfo is non-null here because the delete entry is enabled only after
        // loadFriendInfo has set it.
        nameView.setText(friendInfo.getDisplayTitle());
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFriend(friendId);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds the alias dialog and keeps it in editAliasDialog for reuse without showing it; it
     * appears only when the alias row is tapped. The field starts with the loaded alias, and
     * confirm sends whatever text the field holds, including an empty string.
     */
    private void showEditAliasDialog() {
        editAliasDialog = new AlertDialog.Builder(getContext()).create();
        editAliasDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams windowParams = editAliasDialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.TOP;
        windowParams.y = DensityUtils.dpToPx(145.0F);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.info_card_edit_alias_layout, null);
        editAliasDialog.setView(view);
        aliasEditText = (EditText) view.findViewById(R.id.editText_new_alias);

        TextView confirmView = (TextView) view.findViewById(R.id.textView_confirm);
        TextView cancelView = (TextView) view.findViewById(R.id.textView_cancel);

        aliasEditText.setText(alias);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newAlias = aliasEditText.getText().toString();
                updateAlias(newAlias);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAliasDialog.dismiss();
            }
        });
    }

    /**
     * Loads the stored friend record; on success it keeps the alias and then builds the alias
     * dialog, which needs that alias.
     */
    private void loadFriendDetail() {
        FridayService.getDatabaseService().loadFriend(friendId, new ServiceCallback(this) {
            @Override
            public void onSuccess(Object result) {
                onFriendLoaded((FriendInfo) result);
            }

            public void onFriendLoaded(FriendInfo friendInfo) {
                applyFriendDetail(friendInfo);
                showEditAliasDialog();
            }

            @Override
            protected boolean handleHttpError(int httpCode, String httpMessage, String errorBody) {
                if (httpCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(getContext(), "你们还不是好友~", Toast.LENGTH_SHORT).show();
                    FriendMenuFragment.this.getActivity().finish();
                    return true;
                } else {
                    return super.handleHttpError(httpCode, httpMessage, errorBody);
                }
            }
        });
    }

    /**
     * Fetches the friend's profile; on success it stores the profile for the delete dialog and
     * enables the delete entry.
     */
    private void loadFriendInfo() {
        FridayService.getAccountService().fetchUser(friendId, new ServiceCallback(this) {
            @Override
            public void onSuccess(Object result) {
                onUserInfoLoaded((UserInfo) result);
            }

            public void onUserInfoLoaded(UserInfo friendInfo) {
                // Qualified with the outer class because the parameter shadows the field.
                FriendMenuFragment.this.friendInfo = friendInfo;
                deleteFriendView.setEnabled(true);
            }
        });
    }

    /**
     * Only the alias is taken from the record; this runs after the first load and again after each
     * alias update.
     */
    private void applyFriendDetail(FriendInfo friendInfo) {
        this.alias = friendInfo.alias;
    }

    /**
     * Sends the new alias. On success the returned record replaces the stored alias, the dialog
     * closes and its field is cleared, so the next time the dialog opens the field is empty rather
     * than showing the new alias.
     */
    private void updateAlias(String alias) {
        if (!submitting) {
            submitting = true;

            FridayService.getDatabaseService().setFriendAlias(friendId, alias, new ServiceCallback(this) {
                @Override
                public void onSuccess2(Object result) {
                    onAliasUpdated((FriendInfo) result);
                }

                public void onAliasUpdated(FriendInfo friendInfo) {
                    applyFriendDetail(friendInfo);
                    editAliasDialog.dismiss();
                    aliasEditText.setText("");
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    // Cleared after the base onDone handling, which lets the next alias or delete
                    // submission through.
                    submitting = false;
                }
            });
        }
    }

    /**
     * Deletes the friend and finishes the host activity on success; the result carries no data,
     * hence the cast to Void.
     */
    private void deleteFriend(String friendId) {
        if (!submitting) {
            submitting = true;
            FridayService.getDatabaseService().deleteFriend(friendId, new ServiceCallback(this) {
                @Override
                public void onSuccess(Object result) {
                    onDeleted((Void) result);
                }

                public void onDeleted(Void other) {
                    FriendMenuFragment.this.getActivity().finish();
                }

                @Override
                protected void onDone() {
                    super.onDone();
                    submitting = false;
                }
            });
        }
    }
}

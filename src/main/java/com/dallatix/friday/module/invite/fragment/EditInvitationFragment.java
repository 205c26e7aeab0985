/*
 * Lets the user compose an invitation from a nickname, a message and a randomly chosen template,
 * then creates it and moves on to the card view. Templates are synced when the view is created.
 * Once they arrive, a random template fills the message box if it is still empty, and the change
 * button picks another one at random. Creating sends the nickname, the template key and the
 * message, and on success passes the new invitation's key to CheckInviteFragment. The message
 * watcher is detached while template text is set from code.
 */
package com.dallatix.friday.module.invite.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.db.Invitation;
import com.dallatix.friday.service.db.InvitationType;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.util2.ImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EditInvitationFragment extends BaseFragment {

    @BindView(R.id.imagButton_generate_card)
    ImageButton generateCardButton;

    @BindView(R.id.editText_alias)
    EditText aliasEditText;

    @BindView(R.id.editText_invite_content)
    EditText inviteContentEditText;

    @BindView(R.id.imageButton_change_invite_type)
    ImageButton changeInviteTypeButton;

    @BindView(R.id.imageView_doodle)
    ImageView doodleImageView;

    /**
     * Null until the templates have loaded and one has been picked; generateCard returns without
     * doing anything while it is null.
     */
    private InvitationType selectedTemplate;
    /**
     * Filled by loadTemplates; each successful sync appends to it and entries are never removed.
     */
    private List<InvitationType> templates = new ArrayList<>();

    /**
     * Blocks a second create request while one is pending; cleared in finishCallback.
     */
    private boolean creating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_invitation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        generateCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateCard();
            }
        });

        loadTemplates();
        changeInviteTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInviteType();
            }
        });
        inviteContentEditText.addTextChangedListener(contentLimiter);
    }

    /**
     * Checks in order the trimmed nickname, the untrimmed message, and the selected template. A
     * failure on either field sets an error on that field; a missing template returns silently.
     */
    private void generateCard() {
        String alias = aliasEditText.getText().toString().trim();
        if (alias.isEmpty()) {
            aliasEditText.setError("请输入昵称~");
            return;
        }
        String content = inviteContentEditText.getText().toString();
        if (content.isEmpty()) {
            inviteContentEditText.setError("说点什么呗~");
            return;
        }

        if (selectedTemplate == null) {
            return;
        }

        if (!creating) {
            creating = true;
            FridayService.getDatabaseService().sendInvitation(alias, selectedTemplate.key, content, new ServiceCallback(this) {
                @Override
                public void onSuccess2(Object result) {
                    onInvitationCreated((Invitation) result);
                }

                public void onInvitationCreated(Invitation invitation) {
                    Bundle args = new Bundle();
                    args.putString("com.dallatix.friday.EXTRA_INVITATION_ID", invitation.key);
                    // The new invitation's key becomes the argument that CheckInviteFragment reads
                    // to load the card.
                    setPendingArgs(args);
                    navigateTo(CheckInviteFragment.class, true);
                }

                @Override
                protected void finishCallback() {
                    super.finishCallback();
                    creating = false;
                }
            });
        }
    }

    private void loadTemplates() {
        FridayService.getDatabaseService().syncInvitationTypes(new ServiceCallback(this) {
            @Override
            public void onSuccess(Object result) {
                onTemplatesLoaded((List) result);
            }

            public void onTemplatesLoaded(List<InvitationType> invitationTypes) {
                templates.addAll(invitationTypes);
                // A random template fills the box only if the user has not typed anything yet, so
                // a late sync cannot overwrite the user's text.
                if (inviteContentEditText.getText().length() == 0) {
                    changeInviteType();
                }
            }
        });
    }

    /**
     * The watcher is removed while the template text is set, so the template text is not rolled
     * back to the previous text. The doodle image is loaded from the normalized URL when the
     * template has one, and cleared otherwise.
     */
    private void applyTemplate() {
        inviteContentEditText.removeTextChangedListener(contentLimiter);
        inviteContentEditText.setText(selectedTemplate.text);
        inviteContentEditText.addTextChangedListener(contentLimiter);

        if (selectedTemplate.image != null && !selectedTemplate.image.isEmpty()) {
            ImageLoader.load(ImageLoader.normalizeUrl(selectedTemplate.image), doodleImageView, ImageOptions.invitationDoodleOptions);
        } else {
            ImageLoader.clear(doodleImageView);
        }
    }

    private void changeInviteType() {
        if (templates.size() == 0) {
            return;
        } else {
            // nextInt gives an index from 0 to size minus 1; with three templates it returns 0, 1
            // or 2, so the same template can be picked twice in a row.
            int n = new Random().nextInt(templates.size());
            selectedTemplate = templates.get(n);
            applyTemplate();
        }
    }

    // Keeps the invitation text to at most five lines by restoring the previous text.
    private TextWatcher contentLimiter = new TextWatcher() {

        private String previousText;
        private int previousSelection = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text and the start of the change are saved before each edit so that
            // afterTextChanged can roll the edit back.
            previousText = s.toString();
            // If the edit is rejected, the cursor returns to where the edit began; an insert at
            // index 12 puts it back at 12.
            previousSelection = start;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detached because the setText below would otherwise fire this watcher again and save
            // the rolled-back text as the new previous text.
            inviteContentEditText.removeTextChangedListener(this);

            // getLineCount counts the laid-out lines, so lines created by wrapping count toward
            // the limit.
            if (inviteContentEditText.getLineCount() > 5) {
                inviteContentEditText.setText(previousText);
                inviteContentEditText.setSelection(previousSelection);
            }

            inviteContentEditText.addTextChangedListener(this);
        }
    };
}

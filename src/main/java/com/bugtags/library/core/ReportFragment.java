/*
 * Shows a captured screenshot, lets the user pin up to three tags on it, and files them with the
 * issue the agent collects for this report. initViews reads the image path and orientation from
 * the arguments and locks the screen to that orientation. It then starts a report and subscribes
 * to agent events and to confirm and cancel broadcasts. Tapping the image records the spot, shows
 * a pin there and opens TagEditFragment, and onShow then adds or updates a tag from the editor's
 * result. A confirm broadcast copies each tag's anchor into its data; whichever of that submission
 * and the IssueCollector event comes second calls finishReport, which sends the issue and finishes
 * the activity.
 */
package com.bugtags.library.core;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.bugtags.ui.R;
import io.bugtags.ui.view.tag.TagCloudView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends ProgressFragment implements Job.Listener, EventListener, TagCloudView.TagManipulator {

    /**
     * Spot of the last accepted tap; onShow places a new tag there when the editor returns.
     */
    private Point tagPosition = new Point();

    /**
     * Tag picked in onTagClicked; the delete button and onShow's edit branch act on it.
     */
    private TagView selectedTag;
    private TagCloudView tagCloudView;
    private ImageView pinImage;

    /**
     * One of the Configuration orientation values, portrait when the argument is missing.
     */
    private int orientation;
    private String capturedPath;

    /**
     * Tags from the last valid submission; while null, onEvent knows submitTags has not run and
     * does not finish.
     */
    private ArrayList<ImageTag> tags;
    /**
     * Issue delivered by the IssueCollector event; while null, submitTags shows progress and waits
     * instead of finishing.
     */
    private Issue issueInfo;
    /**
     * Image path, tags and, after an upload, the url for the issue; created only when a capture
     * path exists.
     */
    private ImageInfo reportDraft;
    private FileUploadJob sender;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Priority icon array, obtained for the first new tag and recycled in onDestroy.
     */
    private TypedArray priorityIcons;

    /**
     * Holds the system UI flags from before immersive mode; onDestroy restores them.
     */
    private int originalOrientation;

    /**
     * The open discard dialog, or null; it stops confirmDiscard from stacking a second one.
     */
    private AlertDialog discardDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.btg_fragment_report;
    }

    @Override
    protected void initViews(ViewGroup parent, Bundle savedInstanceState) {

        if (arguments != null) {

            capturedPath = arguments.getString("file_path");
            orientation = arguments.getInt("ori", Configuration.ORIENTATION_PORTRAIT);

        }

        Logger.info("file path :", capturedPath);

        Logger.info("ori :", orientation);

        // Locks rotation to the captured orientation while still allowing its sensor-flipped
        // variant; any other value leaves the requested orientation as it was.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                break;
        }

        // Confirm broadcasts submit the tags and cancel broadcasts open the discard dialog.
        // onDestroy unregisters this receiver.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (SessionInfo.getConfirmAction().equals(action)) {
                        submitTags();
                    } else if (SessionInfo.getCancelAction().equals(action)) {
                        refreshReport();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SessionInfo.getConfirmAction());
        filter.addAction(SessionInfo.getCancelAction());
        getBaseActivity().registerReceiver(broadcastReceiver, filter);

        ImageView imageView = (ImageView) parent.findViewById(R.id.capturedImage);

        tagCloudView = (TagCloudView) parent.findViewById(R.id.tagCloudView);
        pinImage = (ImageView) parent.findViewById(R.id.pinImage);

        // Without a path, an error message is shown and the navigator goes back, skipping all the
        // report setup below.
        if (capturedPath != null) {
            imageView.setImageURI(Uri.fromFile(new File(capturedPath)));
            // Fades the image in over 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
            animator.setDuration(500).setInterpolator(new OvershootInterpolator());
            animator.start();

            reportDraft = new ImageInfo();
            reportDraft.setImagePath(capturedPath);

            // The IssueCollector event that this registration receives later carries the Issue
            // into onEvent.
            AgentRegistry.getAgent().beginReport();
            AgentRegistry.getAgent().addEventListener(this);

            tagCloudView.setTagManipulator(this);

            originalOrientation = SystemUiHelper.getSystemUiFlags(getBaseActivity());
            SystemUiHelper.setImmersive(getBaseActivity());

            // the guide is shown only once
            if (savedInstanceState == null && !PreferencesHelper.getPreferences(getBaseActivity()).getBoolean("x-io.bugtags.library-guide_shown", false)) {
                // The flag is committed before the guide opens, and the savedInstanceState check
                // keeps a recreated fragment from opening it again.
                PreferencesHelper.getEditor(getBaseActivity()).putBoolean("x-io.bugtags.library-guide_shown", true).commit();
                navigator.startFragment(GuideFragment.class, null, false, 0);
            }
        } else {
            Logger.error("file path null!");
            navigator.showMessage(R.string.btg_global_error);
            navigator.goBack();
        }
    }

    private void refreshReport() {
        confirmDiscard();
    }

    private void submitTags() {
        List<TagView> tagViews = tagCloudView.getTagViews();
        // At least one tag is needed. Each TagView's anchor at submit time is written into its
        // ImageTag as x and y.
        if (tagViews.size() < 1) {
            navigator.showMessage(R.string.btg_tag_num_min);
        } else {
            ArrayList<ImageTag> its = new ArrayList<ImageTag>();
            for (TagView tagView : tagViews) {
                Point anchor = tagView.getAnchorPos();
                ImageTag tag = tagView.getData();
                tag.setX(anchor.x);
                tag.setY(anchor.y);
                Logger.info(" tag: " + tag);
                its.add(tag);
            }
            tags = its;
            if (reportDraft != null) {
                reportDraft.setTags(tags);
            }
            // If the issue has already arrived, the report finishes now; otherwise progress is
            // shown and onEvent finishes it when the issue comes.
            if (issueInfo != null) {
                finishReport();
            } else {
                showProgress(0);
            }
        }
    }

    @Override
    public void onHide(FragmentRequest request) {
        super.onHide(request);
        showSuccessDialog();
    }

    @Override
    public void onEvent(Object src, Object... params) {

        // Only IssueCollector events are handled, and their first parameter must be the Issue.
        if (src instanceof IssueCollector) {

            dismissProgress();

            issueInfo = (Issue) params[0];
            issueInfo.setImage(reportDraft);

            // Non-null tags mean submitTags ran first and is waiting, so the report finishes here.
            // Otherwise, when uploads are allowed, an image upload job is prepared with this
            // fragment as its listener.
            if (tags != null) {
                if (reportDraft != null) {
                    reportDraft.setTags(tags);
                }
                finishReport();
            } else if (AgentRegistry.getAgent().isUploadAllowed()) {
                sender = new ImageUploadJob(issueInfo, reportDraft);
                sender.setSigned(true);
                sender.setListener(this);
            }
        }
    }

    private void finishReport() {
        // Sets DialogHelper state 3, the same value the discard path sets before it finishes.
        DialogHelper.setState(getBaseActivity(), 3);
        AgentRegistry.getAgent().sendIssue(issueInfo);

        getBaseActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Releases what setup acquired: the icon array, any upload job, the saved UI flags, the
        // agent listener and the broadcast receiver.
        super.onDestroy();
        if (priorityIcons != null) {
            priorityIcons.recycle();
        }
        if (sender != null) {
            sender.cancel(true);
        }

        SystemUiHelper.setSystemUiFlags(getBaseActivity(), originalOrientation);

        AgentRegistry.getAgent().removeEventListener(this);
        getBaseActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onShow(FragmentRequest request) {
        super.onShow(request);
        SystemUiHelper.setImmersive(getBaseActivity());

        showInfoDialog();

        // The pin is hidden on every show, so a placement cancelled in the editor leaves no pin
        // behind.
        pinImage.setVisibility(View.GONE);

        // Only a return from TagEditFragment whose request has transitionDuration 200 is applied;
        // any other show changes no tags.
        if (request != null && request.fragment instanceof TagEditFragment && request.transitionDuration == 200) {
            Bundle data = request.args;

            // 100: a new tag was placed, 200: an existing tag was edited
            if (request.containerId == 100) {
                // The new tag goes at the spot saved by onTagPlaced.
                int x = tagPosition.x;
                int y = tagPosition.y;
                if (priorityIcons == null) {
                    priorityIcons = getResources().obtainTypedArray(R.array.btg_tag_priority_res);
                }

                String description = data.getString("des");
                // Type and priority default to 1. Type 1 gets the bug icon and any other type gets
                // the improve icon. The priority is an index into btg_tag_priority_res, so
                // priority 1 takes the array's second entry, and an index with no resource gives
                // -1.
                int type = data.getInt("type", 1);
                int priority = data.getInt("priority", 1);
                String assignee = data.getString("assignee");

                TagView tagView = tagCloudView.addTag(x, y, description,
                        type == 1 ? R.drawable.btg_icon_issue_type_bug : R.drawable.btg_icon_issue_type_improve,
                        priorityIcons.getResourceId(priority, -1));

                ImageTag imageTag = tagView.getData();
                imageTag.setPriority(priority);
                imageTag.setDescription(description);
                imageTag.setType(type);
                imageTag.setAssignee(assignee);

            } else if (request.containerId == 200) {
                String description = data.getString("des");
                int type = data.getInt("type", 1);
                int priority = data.getInt("priority", 1);
                String assignee = data.getString("assignee");
                // The edit branch updates the selected tag's icons, text and data in place; with
                // no tag selected, the result is dropped.
                if (selectedTag != null) {
                    selectedTag.setRippleDrawables(type == 1 ? R.drawable.btg_icon_issue_type_bug : R.drawable.btg_icon_issue_type_improve,
                            priorityIcons.getResourceId(priority, -1));
                    selectedTag.setText(description);
                    selectedTag.getData().setDescription(description).setType(type).setPriority(priority).setAssignee(assignee);
                }
            }
        }
    }

    @Override
    public void onTagClicked(final TagView tag) {
        // Remembered because the dialog buttons and the editor's later return act on selectedTag,
        // not on this parameter.
        selectedTag = tag;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getBaseActivity(), R.style.BtgAlertDialog));
        builder.setTitle(R.string.btg_tag_menu_info);
        builder
                .setMessage(tag.getData().getDescription())
                .setPositiveButton(R.string.btg_tag_menu_edit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("tag", selectedTag.getData());
                        // Passes the tag's data to the editor along with 200, the value onShow's
                        // edit branch checks.
                        navigator.startFragment(TagEditFragment.class, bundle, false, 200);
                    }
                }).setNeutralButton(R.string.btg_tag_menu_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                tagCloudView.removeTag(selectedTag);
                // Cleared after deletion, so a later edit result is ignored until another tag is
                // clicked.
                selectedTag = null;
            }
        })
                .setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        showWarningDialog();
                    }
                });
        builder.show().setCanceledOnTouchOutside(true);
        showErrorDialog();
    }

    @Override
    public void onTagPlaced(int x, int y) {
        // Allows at most three tags; a tap after that only shows a message.
        if (tagCloudView.getTagViews().size() >= 3) {
            navigator.showMessage(R.string.btg_tag_num_max);
        } else {
            tagPosition.x = x;
            tagPosition.y = y;
            int pinWidth = pinImage.getWidth();
            int pinHeight = pinImage.getHeight();
            // Centers the pin on the tap. For a tap at (300, 500) and a 40 by 60 pin, the margins
            // are 280 and 470.
            int imageLeft = x - pinWidth / 2;
            int imageTop = y - pinHeight / 2;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pinImage.getLayoutParams();
            layoutParams.leftMargin = imageLeft;
            layoutParams.topMargin = imageTop;
            pinImage.setLayoutParams(layoutParams);
            pinImage.setVisibility(View.VISIBLE);

            // Opens the editor with 100, the value onShow treats as a new tag at tagPosition.
            navigator.startFragment(TagEditFragment.class, null, false, 100);
        }
    }

    @Override
    public boolean canGoBack() {
        // leaving always goes through the discard confirmation
        confirmDiscard();
        return false;
    }

    private void confirmDiscard() {
        // Each button calls dialog.cancel(), which runs the cancel listener, so every way of
        // closing the dialog resets discardDialog and lets it open again.
        if (discardDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getBaseActivity(), R.style.BtgAlertDialog));
            builder
                    .setMessage(R.string.btg_report_discard_alert)
                    .setPositiveButton(R.string.btg_global_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Confirm deletes the captured image, sets state 3 and
                                    // finishes the activity without sending the issue.
                                    new File(capturedPath).delete();
                                    Logger.debug("exit: delete file: ", capturedPath);
                                    dialog.cancel();
                                    showWarningDialog();

                                    DialogHelper.setState(getBaseActivity(), 3);
                                    getBaseActivity().finish();
                                }
                            }).setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                public void onClick(
                        DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    discardDialog = null;
                    showWarningDialog();
                    showInfoDialog();
                }
            });
            discardDialog = builder.show();

            discardDialog.setCanceledOnTouchOutside(true);

            showErrorDialog();
        }
    }

    @Override
    public void onSendSucceeded(Job job) {
        // A finished upload stores its key as the draft's url; the issue holds that draft through
        // setImage in onEvent.
        if (job instanceof FileUploadJob) {
            FileUploadJob uploadJob = (FileUploadJob) job;
            reportDraft.setUrl(uploadJob.getKey());
            Logger.debug("send succeed:", uploadJob.getKey());
        }
    }

    @Override
    public void onSendFailed(Job job) {

    }
}

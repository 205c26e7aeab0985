/*
 * Shows one invitation card image and lets the user share it through a share dialog or copy it
 * into the public pictures folder. The id comes from the arguments. Loading the card record gives
 * an image URL, and the image is downloaded into a temp file in the cache directory. That file's
 * path, kept in imagePath, is then used for display, sharing and saving. Sharing and saving do
 * nothing until the download has succeeded. Saving first goes through a permission request, whose
 * result arrives in onActivityResult and retries the save.
 */
package com.dallatix.friday.module.invite.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.aliyun.common.utils.FileUtils;
import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.PermissionActivity;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.clock.ImageLoader;
import com.dallatix.friday.service.db.InvitationCard;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.util2.ImageOptions;

import java.io.File;
import java.io.IOException;

public class CheckInviteFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches to recognise the storage permission result.
     */
    private static final int REQ_PERMISSION_STORAGE = 100;

    @BindView(R.id.imageView_invitation_card)
    ImageView invitationCardView;

    @BindView(R.id.imageButton_share_to_weibo)
    ImageButton shareToWeiboButton;

    @BindView(R.id.imageButton_share_to_qq)
    ImageButton shareToQQButton;

    @BindView(R.id.imageButton_share_to_wechat)
    ImageButton shareToWecahtButton;

    @BindView(R.id.imageButton_save_to_local)
    ImageButton saveToLocalButton;

    private String invitationId;
    /**
     * Absolute path of the downloaded card file; it stays null until the download succeeds, and
     * sharing and saving return early while it is null.
     */
    private String imagePath;
    /**
     * Busy flag shared by shareTo and saveToLocal; each sets it on entry and clears it before
     * returning.
     */
    private boolean sharing = false;
    /**
     * Kept only in memory, so each new fragment instance starts without permission and runs the
     * permission flow on its first save.
     */
    private boolean storagePermitted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        invitationId = args.getString("com.dallatix.friday.EXTRA_INVITATION_ID");
        loadInvitation(invitationId);

        shareToWeiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SinaWeibo.NAME);
            }
        });
        shareToQQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(QQ.NAME);
            }
        });
        shareToWecahtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(Wechat.NAME);
            }
        });
        saveToLocalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToLocal();
            }
        });
    }

    /**
     * Reads the card record for this id and starts downloading the image from the record's url.
     */
    private void loadInvitation(String id) {
        FridayService.getDatabaseService().loadInvitationCard(id, new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                onInvitationLoaded((InvitationCard) result);
            }

            public void onInvitationLoaded(InvitationCard invitation) {
                downloadCardImage(invitation.url);
            }
        });
    }

    /**
     * Builds a share dialog with the local card image, targeting the named platform; a null
     * platform leaves the target unset. show is called synchronously and the flag is cleared as
     * soon as it returns.
     */
    private void shareTo(String platformName) {

        if (imagePath == null) {
            return;
        }

        if (!sharing) {
            sharing = true;
            OnekeyShare share = new OnekeyShare();
            share.setSilent(false);
            if (platformName != null) {
                share.setPlatform(platformName);
            }
            share.setTheme(OnekeyShareTheme.CLASSIC);

            share.disableSSOWhenAuthorize();
            share.setImagePath(imagePath);
            share.setVenueName("Friday");

            // Adds a custom entry with the launcher icon and a label; its click handler is empty.
            share.setCustomerLogo(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher), "Friday",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            share.show(getContext());
            sharing = false;
        }
    }

    /**
     * Copies the downloaded card into a Friday folder under the public pictures directory,
     * creating the folder if it is missing, then asks the media scanner to index the new file.
     * Without storage permission it starts the permission request and returns; a granted result
     * calls this method again.
     */
    public void saveToLocal() {
        if (imagePath == null) {
            return;
        }

        if (!storagePermitted) {
            PermissionActivity.startPermissionRequestFromFragment(this, REQ_PERMISSION_STORAGE, getString(R.string.explanation_album_permission),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        if (!sharing) {
            sharing = true;

            File albumDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "Friday");
            if (!albumDir.exists()) {
                albumDir.mkdirs();
            }
            // The name is the prefix, then the current time in milliseconds, then .jpg; a time of
            // 123 gives friday_123.jpg, so repeated saves create separate files.
            File cardFile = new File(albumDir, "friday_" + String.valueOf(System.currentTimeMillis() + ".jpg"));
            File tempFile = new File(imagePath);

            try {
                FileUtils.copyFile(tempFile, cardFile);
                Toast.makeText(getContext(), "保存成功~", Toast.LENGTH_SHORT).show();

                // The scan broadcast makes the copied file visible to gallery apps.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(cardFile));
                getContext().sendBroadcast(scanIntent);
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
            }
            sharing = false;
        }
    }

    /**
     * Creates a uniquely named temp file in the cache directory, marked for deletion when the VM
     * exits, and downloads the card into it. If the file cannot be created, a long toast is shown
     * and no download starts. On success with a non-null result, imagePath is set and the image is
     * loaded from the temp file rather than from the returned file.
     */
    public void downloadCardImage(String cardUrl) {
        final File tempFile;
        try {
            tempFile = File.createTempFile("friday", ".jpg", getContext().getCacheDir());
            tempFile.deleteOnExit();
        } catch (IOException e) {
            Toast.makeText(getContext(), "无法创建临时文件", Toast.LENGTH_LONG).show();
            return;
        }

        FridayService.getDatabaseService().downloadFile(cardUrl, tempFile, new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                onFileDownloaded((File) result);
            }

            public void onFileDownloaded(File file) {
                if (file != null) {
                    imagePath = tempFile.getAbsolutePath();
                    ImageLoader.load(tempFile, invitationCardView, ImageOptions.invitationCardOptions);
                }
            }
        });
    }

    /**
     * Only the storage request code is handled. RESULT_OK marks storage as permitted and retries
     * the save; any other result leaves the flag false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_PERMISSION_STORAGE:
                if (resultCode == Activity.RESULT_OK) {
                    storagePermitted = true;
                    saveToLocal();
                }
                break;
        }
    }
}

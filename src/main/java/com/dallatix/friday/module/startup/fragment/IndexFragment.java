/*
 * Start screen of sign-in. It offers phone login, a link to the license page, and third-party
 * login through WeChat, QQ and Weibo. A third-party login runs ShareAuthHelper for the chosen
 * platform, then binds the returned account with the account service. Success opens the main
 * screen and finishes the activity. loginInProgress and the progress bar are set together when a
 * login starts and cleared together on cancel, on error, or when the bind request is done.
 */
package com.dallatix.friday.module.startup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.main.MainActivity;
import com.dallatix.friday.module.setting.fragment.WebViewFragment;
import com.dallatix.friday.module.startup.share.AuthCallback;
import com.dallatix.friday.module.startup.share.ShareAuthHelper;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.LinkedAccount;

import java.net.HttpURLConnection;
import java.util.List;

public class IndexFragment extends BaseFragment {

    @BindView(R.id.progressBar_common) ProgressBar commonProgressBar;
    @BindView(R.id.textView_user_contract) TextView userContractView;
    @BindView(R.id.button_phone) ImageButton phoneButton;
    @BindView(R.id.button_wechat) ImageButton wechatView;
    @BindView(R.id.button_qq) ImageButton qqView;
    @BindView(R.id.imageButton_weibo) ImageButton weiboView;

    /**
     * Blocks a second third-party login from the start of authorization until cancel, error or the
     * bind call's onDone.
     */
    private boolean loginInProgress = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(EnterNumberFragment.class, true);
            }
        });

        userContractView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebViewFragment with the license preset passed in the staged arguments.
                Bundle args = new Bundle();
                args.putSerializable("com.dallatix.which.EXTRA_PRESET",
                        WebViewFragment.PresetPage.PRESET_LICENSE);
                setPendingArgs(args);
                navigateTo(WebViewFragment.class, true);
            }
        });

        this.wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWith(Wechat.NAME);
            }
        });

        this.qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWith(QQ.NAME);
            }
        });

        this.weiboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWith(SinaWeibo.NAME);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loginWith(String platform) {
        // Taps on any login button are ignored while a login is in progress.
        if (this.loginInProgress) {
            return;
        }

        this.loginInProgress = true;
        this.commonProgressBar.setVisibility(View.VISIBLE);

        ShareAuthHelper authHelper = new ShareAuthHelper();
        authHelper.setPlatformName(platform);
        authHelper.setCallback(new AuthCallback() {
            @Override
            public boolean onComplete(String platform, Object[] data) {
                // Uses the auth result by position. data[1] and data[3] are passed as strings, and
                // data[2] is parsed as a long; Long.valueOf throws NumberFormatException if it is
                // not numeric. The platform type comes from ShareAuthHelper.getPlatformType, and
                // null is passed as the fourth argument.
                FridayService.getAccountService().bindAccount(data[1].toString(),
                        Long.valueOf(data[2].toString()),
                        ShareAuthHelper.getPlatformType(platform),
                        null,
                        data[3].toString(),
                        new ServiceCallback(IndexFragment.this) {
                            @Override
                            public void onSuccess2(Object result) {
                                handleSuccess((String)result);
                            }

                            public void handleSuccess(String error) {
                                // Starts the main screen and requests linked accounts before
                                // finishing this activity.
                                MainActivity.start2(context);
                                loadAgreements();
                                getActivity().finish();
                            }

                            @Override
                            protected void onDone() {
                                // Clears the guard and hides the progress bar so another login can
                                // start.
                                super.onDone();
                                loginInProgress = false;
                                commonProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            protected boolean handleHttpError(int httpCode, String errorCode, String errorMessage) {
                                boolean handled;
                                switch (httpCode) {
                                    // A 401 with error code "incorrect" shows the
                                    // incorrect-account toast, and any other 401 shows the
                                    // user-denied toast. Both count as handled; other statuses go
                                    // to the base handler.
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        if (errorCode.equals("incorrect")) {
                                            Toast.makeText(context, getString(R.string.toast_oauth_user_incorrect), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, getString(R.string.toast_user_denied), Toast.LENGTH_SHORT).show();
                                        }
                                        handled = true;
                                        break;
                                    default:
                                        handled = super.handleHttpError(httpCode, errorCode, errorMessage);
                                }
                                return handled;
                            }
                        });
                return false;
            }

            @Override
            public void onCancel() {
                // Cancel and error reset the same state as onDone, so the user can try again.
                loginInProgress = false;
                commonProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                loginInProgress = false;
                commonProgressBar.setVisibility(View.GONE);
            }
        });
        // Starts the platform's authorization; the outcome arrives through the callback set above.
        authHelper.authorize(getContext());
    }

    /**
     * Requests the user's linked accounts from the account service.
     */
    private void loadAgreements() {
        FridayService.getAccountService().loadAccounts(new ServiceCallback(this) {
            @Override
            public void onSuccess2(Object result) {
                handleAccounts((List<LinkedAccount>)result);
            }

            public void handleAccounts(List<LinkedAccount> accounts) {}
        });
    }
}

/*
 * Shows which sign-in methods (phone, WeChat, QQ, Weibo) are linked to the user's account, and
 * lets the user link or unlink each one. loadBindings fetches the linked accounts and passes each
 * active one to showBoundValue. showBoundValue writes a masked name into the matching row and
 * stores the server key in that platform's bind id field. When a row is tapped, a non-null id
 * leads to confirmUnbind and then unbindAccount. A null id leads to phone entry or to a ShareSDK
 * authorization in startBind, whose result goes to bindAccountForce. A 409 reply opens
 * confirmRepeatBind, which resends through submitBind with force set.
 */
package com.dallatix.friday.module.setting.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.dallatix.friday.module.startup.share.AuthCallback;
import com.dallatix.friday.module.startup.share.ShareAuthHelper;
import com.dallatix.friday.service.FridayService;
import com.dallatix.friday.service.model.user.LinkedAccount;

import java.net.HttpURLConnection;
import java.util.List;

public class BindListFragment extends BaseFragment {

    @BindView(R.id.progressBar_common)
    ProgressBar commonProgressBar;

    @BindView(R.id.linearLayout_bind_phone)
    LinearLayout bindPhoneLayout;
    @BindView(R.id.linearLayout_bind_wechat)
    LinearLayout bindWechatLayout;
    @BindView(R.id.linearLayout_bind_qq)
    LinearLayout bindQQLayout;
    @BindView(R.id.linearLayout_bind_weibo)
    LinearLayout bindWeiboLayout;

    @BindView(R.id.textView_phone_number)
    TextView phoneNumberView;
    @BindView(R.id.textView_wechat_nickname)
    TextView wechatNicknameView;
    @BindView(R.id.textView_qq_nickname)
    TextView qqNicknameView;
    @BindView(R.id.textView_weibo_nickname)
    TextView weiboNicknameView;

    /**
     * Set when a bind or unbind request starts; startBind and unbindAccount return at once while
     * it is true, and it is cleared in the request's onDone or in the authorization cancel and
     * error callbacks.
     */
    private boolean requesting = false;
    /**
     * Server key of each linked account, filled by showBoundValue. Null means the row is unbound,
     * so the row's click handler binds instead of unbinding.
     */
    private String phoneBindId;
    private String wechatBindId;
    private String qqBindId;
    private String weiboBindId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load is asynchronous, so the listeners below are installed before the bind ids are
        // known; until the reply arrives every id is null and a tap takes the bind path.
        loadBindings();

        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneBindId != null) {
                    // The phone row passes a null platform name so that unbindAccount skips
                    // clearing any ShareSDK authorization, and -1 is the phone case in
                    // showBoundValue.
                    confirmUnbind(phoneBindId, "手机号", null, -1);
                } else {
                    navigateTo(SettingEnterPhoneNumberFragment.class, true);
                }
            }
        });

        bindWechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wechatBindId != null) {
                    // The platform code passed here (0 WeChat, 2 QQ, 1 Weibo) must match the cases
                    // in showBoundValue, because unbindAccount uses it to blank the right row.
                    confirmUnbind(wechatBindId, "微信帐号", Wechat.NAME, 0);
                } else {
                    // 触发shareSdk的绑定流程
                    startBind(Wechat.NAME, false);
                }
            }
        });

        bindQQLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qqBindId != null) {
                    confirmUnbind(qqBindId, "QQ帐号", QQ.NAME, 2);
                } else {
                    startBind(QQ.NAME, false);
                }
            }
        });

        bindWeiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weiboBindId != null) {
                    confirmUnbind(weiboBindId, "微博帐号", SinaWeibo.NAME, 1);
                } else {
                    startBind(SinaWeibo.NAME, false);
                }
            }
        });
    }

    private void loadBindings() {
        // ServiceCallback is built with this fragment, and the row views are touched in onSuccess.
        FridayService.getAccountService().loadAccounts(new ServiceCallback<List<LinkedAccount>>(this) {
            @Override
            public void onSuccess(List<LinkedAccount> linkedAccounts) {
                for (LinkedAccount account : linkedAccounts) {
                    // Only accounts in state 0 are shown. A row whose account is in any other
                    // state, or absent, keeps whatever text and bind id it already had.
                    if (account.state == 0) {
                        int platform = account.platform;
                        showBoundValue(maskAccount(account.name, platform), account.key, 0, platform);
                    }
                }

                // The rows become clickable only after a successful load.
                bindQQLayout.setClickable(true);
                bindWechatLayout.setClickable(true);
                bindWeiboLayout.setClickable(true);
                bindQQLayout.setClickable(true);
            }
        });
    }

    // platform: -1 phone, 0 wechat, 1 weibo, 2 qq
    private void showBoundValue(String boundValue, String bindId, int authType, int platform) {
        // A platform value outside -1..2 matches no case and changes nothing. unbindAccount passes
        // an empty string and a null id, which blanks the row and returns it to the unbound state.
        switch (platform) {
            case -1:
                phoneNumberView.setText(boundValue);
                phoneBindId = bindId;
                break;
            case 0:
                wechatNicknameView.setText(boundValue);
                wechatBindId = bindId;
                break;
            case 1:
                weiboNicknameView.setText(boundValue);
                weiboBindId = bindId;
                break;
            case 2:
                qqNicknameView.setText(boundValue);
                qqBindId = bindId;
                break;
        }
    }


    /**
     * A phone number is cut into pieces, so it needs at least 10 characters or substring throws;
     * "13812345678" gives "138" + " " + "123" + " **** " + "8" = "138 123 **** 8". Any other name
     * keeps its first and last characters and stars the middle: "Alice" becomes "A***e", "Al"
     * becomes "A*", and "A" is returned unchanged. An empty name reaches the default case, where
     * substring(0, 1) throws.
     */
    private String maskAccount(String oStr, int platform) {
        if (platform == -1) {
            return oStr.substring(0, 3) + " " + oStr.substring(3, 6) + " **** " + oStr.substring(10);
        }
        switch (oStr.length()) {
            case 1:
                return oStr;
            case 2:
                return oStr.substring(0, 1) + "*";
            default:
                String nickName = oStr.substring(0, 1);
                for (int j = 1; j < oStr.length() - 1; j++) {
                    nickName = nickName + "*";
                }
                nickName = nickName + oStr.substring(oStr.length() - 1);
                return nickName;
        }
    }


    /**
     * force is passed unchanged to the first bind request; the row handlers pass false, and only
     * the conflict dialog later resends with true.
     */
    private void startBind(String platformName, boolean force) {
        if (requesting) {
            return;
        }

        // The progress bar and flag are set before authorization starts, so every way out (cancel,
        // error, or the request's onDone) must undo both.
        commonProgressBar.setVisibility(View.VISIBLE);
        requesting = true;

        ShareAuthHelper helper = new ShareAuthHelper();
        helper.setPlatformName(platformName);
        helper.setCallback(new AuthCallback() {

            @Override
            public void onCancel() {
                requesting = false;
                commonProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean onComplete(String platform, Object[] data) {
                // Entries 1, 2 and 3 of the authorization data are sent to the server; entry 2
                // must parse as a long, or Long.valueOf throws NumberFormatException.
                int platformType = ShareAuthHelper.getPlatformType(platform);
                FridayService.getAccountService().bindAccountForce(data[1].toString(),
                        Long.valueOf(data[2].toString()).longValue(),
                        platformType,
                        null,
                        data[3].toString(),
                        force,
                        new ServiceCallback<LinkedAccount>(BindListFragment.this) {
                            @Override
                            public void onSuccess2(LinkedAccount account) {
                                // 服务器已经收到了账号信息，可以更新本地账号关联的显示状态
                                Toast.makeText(context, BindListFragment.this.getString(R.string.toast_account_bind_success), Toast.LENGTH_SHORT).show();
                                // Reloading from the server fills in the new row's masked name and
                                // bind id instead of setting them locally.
                                loadBindings();
                            }

                            @Override
                            protected boolean handleHttpError(int code, String message, String errorString) {
                                switch (code) {
                                    case HttpURLConnection.HTTP_BAD_REQUEST: {
                                        Toast.makeText(context, BindListFragment.this.getString(R.string.toast_account_bind_fail), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    // The same authorization data and platform name are handed to
                                    // the dialog, so a confirmed rebind resends them with force
                                    // true.
                                    case HttpURLConnection.HTTP_CONFLICT: {
                                        // 此账号已经绑定，确认用户是否替换绑定
                                        confirmRepeatBind(data, platformName);
                                        break;
                                    }
                                    default: {
                                        return super.handleHttpError(code, message, errorString);
                                    }
                                }
                                // Returning true marks 400 and 409 as handled here; any other code
                                // goes to the base handler.
                                return true;
                            }

                            @Override
                            protected void onDone() {
                                super.onDone();

                                // The flag is cleared and the progress bar hidden once the request
                                // finishes.
                                requesting = false;
                                commonProgressBar.setVisibility(View.GONE);
                            }

                        }
                );

                return false;
            }

            @Override
            public void onError() {
                requesting = false;
                commonProgressBar.setVisibility(View.GONE);
            }

        });
        // Authorization runs with the hosting activity; exactly one of the callbacks above then
        // ends the attempt or hands it to the server request.
        helper.authorize(getActivity());
    }

    /**
     * Sends the same bind request as startBind, but with a caller-chosen force flag; it neither
     * checks nor sets requesting, yet its onDone still clears the flag and hides the progress bar.
     */
    private void submitBind(final Object[] data, final String platformName, boolean force) {
        int platformType = ShareAuthHelper.getPlatformType(platformName);
        FridayService.getAccountService().bindAccountForce(data[1].toString(),
                Long.valueOf(data[2].toString()).longValue(),
                platformType,
                null,
                data[3].toString(),
                force,
                new ServiceCallback<LinkedAccount>(this) {
                    @Override
                    public void onSuccess(LinkedAccount account) {
                        // 服务器已经收到了账号信息，可以更新本地账号关联的显示状态
                        Toast.makeText(context, BindListFragment.this.getString(R.string.toast_account_bind_success), Toast.LENGTH_SHORT).show();
                        loadBindings();
                    }

                    @Override
                    protected boolean handleHttpError(int code, String message, String errorString) {
                        switch (code) {
                            case HttpURLConnection.HTTP_BAD_REQUEST: {
                                Toast.makeText(context, BindListFragment.this.getString(R.string.toast_account_bind_fail), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case HttpURLConnection.HTTP_CONFLICT: {
                                // 此账号已经绑定，确认用户是否替换绑定
                                confirmRepeatBind(data, platformName);
                                break;
                            }
                            default: {
                                return super.handleHttpError(code, message, errorString);
                            }
                        }
                        return true;
                    }

                    @Override
                    protected void onDone() {
                        super.onDone();

                        requesting = false;
                        commonProgressBar.setVisibility(View.GONE);
                    }

                }
        );
    }

    private void confirmRepeatBind(final Object[] data, final String platformName) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.dialog_title_remind));
        builder.setMessage(getString(R.string.message_repeat_bind));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Resubmits with force true. If the server answers 409 again, this dialog opens
                // again.
                submitBind(data, platformName, true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * The platform code picks which row is blanked on success, and the platform name, when
     * non-null, is the ShareSDK platform whose local authorization is cleared.
     */
    private void unbindAccount(final String bindId, final String platformName, final int platform) {
        if (requesting) return;
        requesting = true;

        FridayService.getAccountService().unbindAccount(bindId, new ServiceCallback<Void>(this) {
            @Override
            public void onSuccess2(Void nothing) {
                // 服务器已经收到了账号信息，可以更新本地账号关联的显示状态
                Toast.makeText(context, BindListFragment.this.getString(R.string.toast_account_delete_bind), Toast.LENGTH_SHORT).show();
                // Blanking the row locally also sets its bind id to null, so the next tap on the
                // row starts binding rather than another unbind.
                showBoundValue("", null, 4, platform);

                if (platformName != null) {
                    ShareAuthHelper.clearAuth(BindListFragment.this.getActivity(), platformName);
                }
            }

            @Override
            protected boolean handleHttpError(int code, String message, String errorString) {
                switch (code) {
                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        // 要求解绑的uid，当前并不存在
                        Toast.makeText(context, BindListFragment.this.getString(R.string.toast_account_delete_empty), Toast.LENGTH_SHORT).show();

                        // The server has no such binding, so the list is reloaded to bring the
                        // rows back in line with the server.
                        loadBindings();
                        break;
                    }
                    default: {
                        return super.handleHttpError(code, message, errorString);
                    }
                }
                return true;
            }

            @Override
            protected void onDone() {
                super.onDone();
                // Only the flag is reset, because the unbind path never shows the progress bar.
                requesting = false;
            }
        });
    }

    private void confirmUnbind(final String bindId, String value, final String platformName, final int platform) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle("提醒");
        // The message is built from the label the tapped row passed in.
        builder.setMessage("确定取消" + value + "的绑定?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                unbindAccount(bindId, platformName, platform);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set on each resume.
        setToolbarTitle(getString(R.string.setting_subtitle_bind));
    }

}

/*
 * Collects a user name and password, sends them as a login request and, on success, stores the
 * returned user, member data and access token before finishing the host activity. Each successful
 * login's token is also kept in a JSON map of user names to tokens, nested under
 * DialogHelper.getAccountKey() inside the "signin_logs" preference, which QuickSignInFragment
 * reads and edits. The quick sign-in button is visible only while that map has entries. When the
 * server answers with one of two result codes, the captcha row appears, and while it is visible
 * the typed captcha and its token go with each login. The progress dialog and loginRequest are set
 * when a request starts and cleared by whichever callback ends it.
 */
package com.bugtags.library.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.bugtags.ui.R;

import java.util.UUID;

public class LoginFragment extends ProgressFragment {

    private EditText usernameEdit;
    private EditText passwordEdit;

    /**
     * Captcha row; its visibility decides whether doLogin asks for a captcha answer and sends one.
     */
    private RelativeLayout captchaLayout;
    private EditText captchaEdit;
    private ImageView captchaImage;
    /**
     * Image address from the last captcha response; null until the server asks for a captcha, and
     * refreshCaptcha does nothing while it is null.
     */
    private String captchaUrl;
    /**
     * Random id of the captcha image last loaded, sent with the login beside the typed answer;
     * null until the first captcha load.
     */
    private String captchaToken;
    private ImageView quickSignInButton;

    /**
     * The whole parsed "signin_logs" preference, holding one nested object per account key.
     */
    private JsonObject signinLogs;
    /**
     * The nested object for the current account key, mapping each user name to its access token.
     */
    private JsonObject currentLogs;

    private AlertDialog progressDialog;
    /**
     * Pending login request; both callbacks reset it, so it is non-null only while a login is
     * still in flight.
     */
    private HeaderedRequest loginRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.btg_fragment_login;
    }

    @Override
    protected void initViews(ViewGroup parent, Bundle savedInstanceState) {
        parent.findViewById(R.id.finishButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        parent.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        usernameEdit = (EditText) parent.findViewById(R.id.usernameText);
        passwordEdit = (EditText) parent.findViewById(R.id.passwordText);

        captchaLayout = (RelativeLayout) parent.findViewById(R.id.captchaView);
        captchaEdit = (EditText) parent.findViewById(R.id.captchaText);
        captchaImage = (ImageView) parent.findViewById(R.id.captchaImage);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });

        quickSignInButton = (ImageView) parent.findViewById(R.id.quickSignIn);
        quickSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.startFragment(QuickSignInFragment.class, null, true, 0);
            }
        });
        // Sets the button's visibility from the stored logs as soon as the views exist.
        refreshQuickSignIn();
    }

    private void refreshQuickSignIn() {
        loadSigninLogs();
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        quickSignInButton.setVisibility(currentLogs.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A missing preference store or a missing "signin_logs" value leaves any earlier signinLogs in
     * place; with none at all, an empty object is used.
     */
    private void loadSigninLogs() {
        if (DialogHelper.getPreferences() != null) {
            String jsonStr = DialogHelper.getPreferences().getString("signin_logs");
            if (jsonStr != null) {
                signinLogs = JsonObject.parse(jsonStr);
            }
        }
        if (signinLogs == null) {
            signinLogs = JsonObject.create();
        }
        // When this account's entry has no names, a fresh object is put under the account key, so
        // later code always has an object to write into.
        currentLogs = signinLogs.getObject(DialogHelper.getAccountKey());
        if (currentLogs.size() <= 0) {
            currentLogs = JsonObject.create();
            signinLogs.put(DialogHelper.getAccountKey(), currentLogs);
        }
        // the logs map user names to access tokens, so only their count is logged
        Logger.info("signin logs: " + currentLogs.size());
    }


    /**
     * Writes the whole logs object, every account key included, back under "signin_logs"; nothing
     * is stored without preferences.
     */
    public void saveSigninLogs() {
        if (DialogHelper.getPreferences() != null) {
            DialogHelper.getPreferences().putString("signin_logs", signinLogs.toString());
        }
    }

    /**
     * Each refresh draws a new random token, so for a captchaUrl C the image address becomes
     * C?w=160&h=72&_t=<new uuid>, and that token is the one the next login sends.
     */
    private void refreshCaptcha() {
        if (captchaUrl != null) {
            captchaToken = UUID.randomUUID().toString();
            String url = String.format("%s?w=160&h=72&_t=%s", captchaUrl, captchaToken);
            Logger.debug("url:", url);
            RequestManager.loadImage(captchaImage, url);
        }
    }

    private void doLogin() {
        final String username = usernameEdit.getText().toString().trim();
        // Surrounding spaces are dropped from the user name and password, so a value made only of
        // spaces counts as empty; the captcha text is used as typed.
        String password = passwordEdit.getText().toString().trim();

        // Checks run in order: user name, then password, then captcha if its row is shown. Only
        // the first missing value gets a message, and no request is sent.
        if (TextUtils.isEmpty(username)) {
            navigator.showMessage(R.string.btg_login_username_empty);
        } else if (TextUtils.isEmpty(password)) {
            navigator.showMessage(R.string.btg_login_password_empty);
        } else {
            // Stays null while the captcha row is hidden, so no answer is sent.
            String captcha = null;
            if (captchaLayout.getVisibility() == View.VISIBLE) {
                captcha = captchaEdit.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    navigator.showMessage(R.string.btg_login_captcha_needed);
                    return;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getBaseActivity(), R.style.BtgAlertDialog));
            builder.setMessage(R.string.btg_login_progress);
            progressDialog = builder.show();
            // A touch outside only dismisses the dialog; no cancel listener is set, so the request
            // keeps running.
            progressDialog.setCanceledOnTouchOutside(true);

            // The success callback branches on the ret field. A value of 0 with non-empty data
            // logs the user in. Any other value shows the server's msg, or the generic failure
            // text when msg is empty.
            loginRequest = ApiRequests.passportRequest(username, password, captcha, captchaToken, new Request.SuccessListener<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    // the response carries the access token, so only the result code is logged
                    Logger.info("response ret: ", response.getInt("ret"));
                    // Cleared first, so onDestroy will not cancel a request that has already
                    // answered.
                    loginRequest = null;
                    int ret = response.getInt("ret");
                    if (ret == 0) {
                        JsonObject data = response.getObject("data");
                        if (data.size() > 0) {
                            JsonObject userData = response.getObject("data");
                            onLoginSuccess(userData, username);
                        }
                    } else {
                        // these result codes make the captcha input appear
                        if (ret == 100007 || ret == 100006) {
                            // Shows the captcha row and loads an image from the url in the
                            // response's data, replacing any earlier token.
                            captchaLayout.setVisibility(View.VISIBLE);
                            captchaUrl = response.getObject("data").getString("url");
                            refreshCaptcha();
                        } else {
                            // Any other failure hides the captcha row again, so the next login is
                            // sent without a captcha.
                            captchaLayout.setVisibility(View.GONE);
                        }
                        String errorMessage = response.getString("msg");
                        // An empty msg is passed on as null, which onLoginError turns into the
                        // generic failure text.
                        if (errorMessage.length() > 0) {
                            onLoginError(response.getString("msg"));
                        } else {
                            Logger.error("Bugtags Login Error! Empty Data!");
                            onLoginError((String) null);
                        }
                    }
                }
            }, new Request.ErrorListener() {
                @Override
                public void onError(RequestError error) {
                    loginRequest = null;
                    Logger.error("Bugtags Login Error: ", error);
                    // String concatenation turns any error into non-null text, so this path never
                    // falls back to the generic message.
                    onLoginError(error + "");
                }
            });
        }
    }

    private void onLoginSuccess(JsonObject userData, String username) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;

        }
        // The callback can arrive after the fragment has lost its activity; then nothing is stored
        // and nothing is finished.
        if (getBaseActivity() != null) {
            navigator.showMessage(R.string.btg_login_succeed);

            JsonObject user = userData.getObject("user");
            String accessToken  = userData.getString("access_token");
            UserDataHolder.getInstance().setUserData(user);
            SessionInfo.saveAccessToken(accessToken, getBaseActivity());

            JsonObject members = userData.getObject("members");
            UserDataHolder.getInstance().setMemberData(members);

            // The user name becomes the key that QuickSignInFragment lists and that its delete
            // matches against.
            currentLogs.put(username, accessToken);
            saveSigninLogs();

            AgentRegistry.getAgent().flushLogs();
            // A non-empty avatar is passed to the service class with start_type 100 and the avatar
            // address as update_logo_url; an empty avatar starts no service.
            if (user.getString("avatar").length() > 0) {
                Intent intent = new Intent(getBaseActivity(), DialogHelper.getServiceClass());
                intent.putExtra("start_type", 100);
                intent.putExtra("update_logo_url", user.getString("avatar"));
                getBaseActivity().startService(intent);
            }

            getBaseActivity().finish();
        }
    }

    private void onLoginError(String errorMessage) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Null selects the generic failure text; any other string is shown as given.
        if (errorMessage != null) {
            navigator.showMessage(errorMessage);
        } else {
            navigator.showMessage(R.string.btg_login_failed);
        }
    }

    private void closeActivity() {
        getBaseActivity().finish();
    }

    @Override
    public void onShow(FragmentRequest request) {
        super.onShow(request);
        // Rereads the logs when the screen returns, so accounts removed in QuickSignInFragment are
        // reflected in the button's visibility.
        refreshQuickSignIn();
    }


    @Override
    public void onPause() {
        super.onPause();
        showErrorDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        showWarningDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only an unfinished request is cancelled.
        if (loginRequest != null) {
            loginRequest.cancel();
        }

    }
}

/*
 * Lists the user names saved in the sign-in logs for the current account key and signs in with the
 * token stored for the one tapped. It uses the same "signin_logs" preference that LoginFragment
 * fills. refreshAccounts reloads that preference, turns each name and token pair into an
 * AccountEntry, and gives the list an AccountAdapter that also handles taps and long presses. A
 * tap stores the entry's token as the session token and asks the agent to initialise. A long press
 * asks for confirmation, then removes that name from the logs, saves them and rebuilds the list.
 */
package com.bugtags.library.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import io.bugtags.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class QuickSignInFragment extends ProgressFragment {

    private ListView listView;

    /**
     * The whole parsed "signin_logs" preference, with one nested object per account key.
     */
    private JsonObject signinLogs;
    /**
     * The current account key's map of user name to access token, the source of the list rows.
     */
    private JsonObject currentLogs;

    private AccountAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.btg_fragment_quick_signin;
    }

    @Override
    protected void initViews(ViewGroup parent, Bundle savedInstanceState) {
        listView = (ListView) parent.findViewById(R.id.listView);

        ImageButton leftImage = (ImageButton) parent.findViewById(R.id.leftImage);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.goBack();
            }
        });
        refreshAccounts();
    }

    /**
     * Rebuilds from the preference every time, one row per key in the logs object's key order; a
     * new adapter replaces the old one and also becomes both click listeners.
     */
    private void refreshAccounts() {
        loadSigninLogs();
        ArrayList<AccountEntry> data = new ArrayList<AccountEntry>();
        for (Iterator<String> it = currentLogs.keys(); it.hasNext(); ) {
            String key = it.next();
            String value = currentLogs.getString(key);
            data.add(new AccountEntry(key, value));
        }

        adapter = new AccountAdapter(data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
    }


    /**
     * Writes the whole logs object, other account keys included, back to "signin_logs"; does
     * nothing without preferences.
     */
    public void saveSigninLogs() {
        if (DialogHelper.getPreferences() != null) {
            DialogHelper.getPreferences().putString("signin_logs", signinLogs.toString());
        }
    }


    /**
     * Follows the same rules as LoginFragment: a missing preference keeps any earlier signinLogs,
     * and an account entry with no names is replaced by a fresh object put under the account key.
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
        currentLogs = signinLogs.getObject(DialogHelper.getAccountKey());
        if (currentLogs.size() <= 0) {
            currentLogs = JsonObject.create();
            signinLogs.put(DialogHelper.getAccountKey(), currentLogs);
        }
        // the logs map user names to access tokens, so only their count is logged
        Logger.info("signin logs: " + currentLogs.size());
    }

    /**
     * No password is asked for: the entry's stored token is saved as the session token before the
     * agent's init request. ApiConfig.setExclusive(true) is set here and not reset in this class.
     */
    private void signIn(final AccountEntry entry) {
        Logger.info(entry);

        SessionInfo.saveAccessToken(entry.getToken(), getBaseActivity());
        navigator.showMessage(R.string.btg_login_progress);

        ApiConfig.setExclusive(true);
        AgentRegistry.getAgent().requestInit(new Request.SuccessListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                Logger.info("init", response);
                JsonObject data = response.getObject("data");
                // Only non-empty data counts as success; the agent's logs are then flushed and the
                // activity finishes if it is still attached.
                if (data.size() > 0) {
                    AgentRegistry.getAgent().flushLogs();
                    if(getBaseActivity() != null){
                        getBaseActivity().finish();
                    }
                } else {
                    // Empty data overwrites the saved token with an empty string and shows the
                    // global error, while the entry itself stays in the logs.
                    Logger.error("Bugtags Init Error! Empty Data!");
                    if(getBaseActivity() != null){
                        SessionInfo.saveAccessToken("", getBaseActivity());
                    }
                    navigator.showMessage(R.string.btg_global_error);
                }
            }
        }, new Request.ErrorListener() {
            @Override
            public void onError(RequestError error) {
                Logger.error("Bugtags Init Error: ", error);
                // The token reset and the message both need an attached activity; getString would
                // fail on a detached fragment. The message is the global error text followed by
                // the error's string form.
                if(getBaseActivity() != null){
                    SessionInfo.saveAccessToken("", getBaseActivity());
                    String errn = getString(R.string.btg_global_error);
                    navigator.showMessage(String.format(Locale.getDefault(), "%s %s", errn, error));
                }

            }
        });
    }

    /**
     * Only the confirm button reaches removeAccount. Cancel, back and a touch outside just close
     * the dialog; the empty cancel listener adds nothing.
     */
    private void confirmDelete(final AccountEntry entry) {
        Logger.info(entry);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getBaseActivity(), R.style.BtgAlertDialog));
        builder.setMessage(R.string.btg_quick_signin_del)
                .setPositiveButton(R.string.btg_global_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        removeAccount(entry);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Removes the first key equal to the entry's user name; keys in a JSON object are unique, so
     * the loop stops there. Saving must come before refreshAccounts, because refreshAccounts
     * reloads from the preference and would otherwise bring the account back.
     */
    private void removeAccount(AccountEntry entry) {
        Logger.info("before", currentLogs.size());
        for (Iterator<String> it = currentLogs.keys(); it.hasNext(); ) {
            String key = it.next();

            if (key.equals(entry.getUsername())) {
                it.remove();
                break;
            }
        }

        Logger.info("after", currentLogs.size());
        saveSigninLogs();

        refreshAccounts();
    }

    /**
     * One saved user name paired with its access token, built from one key of currentLogs.
     */
    class AccountEntry {

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        private String username;
        private String token;

        AccountEntry(String username, String token) {
            this.username = username;
            this.token = token;
        }


        /**
         * The token is masked because signIn and confirmDelete log the entry.
         */
        @Override
        public String toString() {
            // the token is kept out of the text, which ends up in logs
            return "key: " + username + ", value: ***";
        }
    }

    /**
     * Holds a row's child view in the row's tag, so recycled rows skip findViewById.
     */
    class AccountViewHolder {
        TextView nameView;
    }

    /**
     * Serves rows from the fixed list that refreshAccounts built; its tap and long-press handlers
     * map a position to that same list.
     */
    class AccountAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        private ArrayList<AccountEntry> accounts;

        public Object getItem(int position) {
            return getAccount(position);
        }

        AccountAdapter(ArrayList<AccountEntry> accounts) {
            this.accounts = accounts;
        }

        public int getCount() {
            return accounts.size();
        }

        public AccountEntry getAccount(int position) {
            return accounts.get(position);
        }

        /**
         * Uses the position as the id.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            AccountEntry account = getAccount(position);
            AccountViewHolder holder;
            // A row is inflated only when the list has none to recycle; otherwise the holder kept
            // in its tag is reused.
            if (convertView == null) {
                convertView = View.inflate(getBaseActivity(), R.layout.btg_view_quick_signin, null);
                holder = new AccountViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.usernameText);
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }
            holder.nameView.setText(account.getUsername());
            return convertView;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AccountEntry entry = getAccount(position);
            signIn(entry);
        }

        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            AccountEntry entry = getAccount(position);
            confirmDelete(entry);
            // Returning true consumes the long press, so the tap handler does not also run and
            // sign in.
            return true;
        }
    }
}

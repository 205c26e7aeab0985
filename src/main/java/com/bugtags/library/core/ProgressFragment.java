/*
 * A fragment base that shows a blocking progress dialog and forwards status dialogs to
 * DialogHelper, each with a fixed state code.
 */
package com.bugtags.library.core;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.bugtags.ui.R;

public abstract class ProgressFragment extends BaseFragment implements DialogCallbacks.Listener {
  private Dialog progressDialog;

  public Dialog showProgress(int messageResId) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View view = inflater.inflate(R.layout.btg_view_global_progress, null);
    TextView tvProgressStatus = (TextView) view.findViewById(R.id.progress_name);
    // A resource id of 0 or less hides the label, giving a spinner with no message.
    if (messageResId > 0) {
      tvProgressStatus.setText(messageResId);
    } else {
      tvProgressStatus.setVisibility(View.GONE);
    }

    // Only the latest dialog is kept, so dismissProgress closes that one.
    progressDialog = new Dialog(getContext(), R.style.btg_progress_dialog);
    progressDialog.setContentView(view);
    // A touch outside cancels the dialog.
    progressDialog.setCanceledOnTouchOutside(true);
    progressDialog.show();
    return progressDialog;
  }

  public void dismissProgress() {
    if (progressDialog != null) progressDialog.dismiss();
  }

  public void showErrorDialog() {
    DialogHelper.setState(getBaseActivity(), 4);
  }

  public void showWarningDialog() {
    DialogHelper.setState(getBaseActivity(), 5);
  }

  public void showInfoDialog() {
    DialogHelper.setState(getBaseActivity(), 1);
  }

  public void showSuccessDialog() {
    DialogHelper.setState(getBaseActivity(), 2);
  }
}

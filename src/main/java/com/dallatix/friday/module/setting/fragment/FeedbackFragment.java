/*
 * Feedback screen with a content box and a contact box, submitted from the toolbar's submit menu
 * item. submitFeedback trims both inputs and closes the screen without sending when the content is
 * empty. Otherwise it posts the content and contact through the service and sets a submitting flag
 * that blocks repeat taps. The flag is cleared when the request finishes, and on success the
 * screen closes and thanks the user.
 */
package com.dallatix.friday.module.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.ServiceCallback;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.service.FridayService;

public class FeedbackFragment extends BaseFragment  {

    @BindView(R.id.editText_contact)
    EditText contactView;
    @BindView(R.id.editText_content)
    EditText contentEditText;

    private boolean submitting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment would not be asked for its menu, so the submit item and
        // onOptionsItemSelected would never run.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void submitFeedback() {
        String content = contentEditText.getText().toString().trim();
        String contact = contactView.getText().toString().trim();

        // Empty or whitespace-only content just leaves the screen; nothing is sent and no message
        // is shown.
        if (content.isEmpty()) {
            popBack();
            return;
        }

        // Repeated taps are ignored while a request is on its way.
        if (submitting) return;
        submitting = true;
        FridayService.getFirstRunFlags().sendRequest(content, contact, new ServiceCallback<Void>(this) {
            @Override
            public void onSuccess2(Void aVoid) {
                // The screen is popped first, and the toast then uses the callback's context.
                popBack();
                Toast.makeText(context, "谢谢反馈~", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onDone() {
                super.onDone();
                // Clearing the flag once the request finishes lets a later submit go out after a
                // failed attempt.
                submitting = false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setting_feedback_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the submit item counts as consumed; every other item gets its answer
        // from the base class.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.item_submit:
                submitFeedback();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.setting_subtitle_feedback));
    }

}

/*
 * Lets the user type a short text post on a coloured background and pass it on to receiver
 * selection. onViewCreated wires the close, colour, next and text listeners, and a layout listener
 * toggles fullscreen as the frame's height changes. onResume hides the system bars and brings up
 * the keyboard. Next packs the text and the chosen colour into a MediaInfo2 and starts
 * ChooseReceiverActivity for a result; a RESULT_OK reply pops this fragment.
 */
package com.dallatix.friday.module.post.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.post.ChooseReceiverActivity;
import com.dallatix.friday.module.post.media.MediaInfo2;
import com.dallatix.friday.module.post.media.TimeRange;
import com.dallatix.friday.util2.KeyboardUtils;

public class EditTextContentFragment extends BaseFragment {

	/**
	 * Palette of 17 colour resource ids that the change-colour button cycles through. The ids
	 * themselves, not resolved colours, go into the post.
	 */
	private static int[] backgroundColors = new int[]{
			R.color.post_text_bg_a,
			R.color.post_text_bg_b,
			R.color.post_text_bg_c,
			R.color.post_text_bg_d,
			R.color.post_text_bg_e,

			R.color.post_text_bg_f,
			R.color.post_text_bg_g,
			R.color.post_text_bg_h,
			R.color.post_text_bg_i,
			R.color.post_text_bg_j,
			R.color.post_text_bg_k,

			R.color.post_text_bg_l,
			R.color.post_text_bg_m,
			R.color.post_text_bg_n,
			R.color.post_text_bg_o,
			R.color.post_text_bg_p,
			R.color.post_text_bg_q
	};
	private static int REQUEST_CHOOSE_RECEIVER = 100;
	@BindView(R.id.imageView_close)
	ImageView closeView;
	@BindView(R.id.imageView_change_color)
	ImageView changeColorView;
	@BindView(R.id.frameLayout_edit_text_content)
	FrameLayout editTextContentLayout;

	@BindView(R.id.imageButton_next)
	Button nextImageButton;

	@BindView(R.id.editText_post_text)
	EditText contentEditText;

	/**
	 * Starts at -1 so the first nextColor call in onViewCreated lands on index 0. After that it
	 * stays between 0 and 16.
	 */
	private int colorIndex = -1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		nextColor();
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});

		changeColorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextColor();
			}
		});

		// Leave fullscreen while the soft keyboard takes up part of the window
		editTextContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int heightDiff = editTextContentLayout.getRootView().getHeight() - editTextContentLayout.getHeight();
				// Unlike in the activity, the threshold here is a raw 100 pixels with no density
				// scaling. Example: a 1920 px root over a 1200 px frame gives 720, so fullscreen
				// is dropped.
				if (heightDiff > 100) {
					setFullscreen(false);
				}
				else {
					setFullscreen(true);
				}
			}
		});

		// Reverts any edit that makes the text longer than 10 lines
		contentEditText.addTextChangedListener(new TextWatcher() {

			// Snapshot taken before each edit so that an over-long result can be rolled back to
			// it.
			private int previousCursor = 0;
			private String previousText;

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
				previousText = charSequence.toString();
				// start is where the edit begins, so a rollback puts the cursor back at that point
				// rather than where typing ended.
				previousCursor = start;
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

				// The watcher is detached while the text is set again; otherwise setText would
				// call this watcher from inside itself without end.
				contentEditText.removeTextChangedListener(this);
				// Example: an edit that pushes the text onto an 11th line restores previousText
				// and puts the cursor at the edit's start.
				if (contentEditText.getLineCount() > 10) {
					contentEditText.setText(previousText);
					contentEditText.setSelection(previousCursor);
				}
				else {
					// The cursor is read before setText, which resets the selection, and is put
					// back afterwards.
					int cursor = contentEditText.getSelectionEnd();
					contentEditText.setText(editable);
					contentEditText.setSelection(cursor);
				}
				contentEditText.addTextChangedListener(this);
			}
		});

		nextImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openReceiverChooser();
			}
		});
	}

	private void openReceiverChooser() {
		String text = contentEditText.getText().toString();
		// Empty text is refused with an error shown on the field, and nothing is started.
		if (text.isEmpty()) {
			contentEditText.setError("不能为空哟~");
		}
		else {
			hideKeyboard();
			String filepath = "text:///?text="+text+"&color="+String.valueOf(EditTextContentFragment.backgroundColors[colorIndex]);
			MediaInfo2 mediaInfo = new MediaInfo2(filepath, MediaInfo2.MediaType.Text, new TimeRange(-1F, 3F), "", null);
			Intent intent = ChooseReceiverActivity.newIntent(getContext(), mediaInfo, EditTextContentFragment.backgroundColors[colorIndex]);
			startActivityForResult(intent, REQUEST_CHOOSE_RECEIVER);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_text_content, container, false);
	}

	private void setFullscreen(boolean fullscreen) {
		// Every call lays the window out again, which calls the layout listener again.
		if (fullscreen == ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)) {
			return;
		}

		if (fullscreen) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Relayout so the frame re-measures under the new window flags.
		editTextContentLayout.requestLayout();
	}

	private void nextColor() {
		colorIndex++;
		// Wraps after the last palette entry: with 17 colours, index 16 plus one becomes 0.
		colorIndex = colorIndex % backgroundColors.length;

		editTextContentLayout.setBackgroundColor(getResources().getColor(backgroundColors[colorIndex]));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHOOSE_RECEIVER) {
			// Only a successful choice closes the editor; a cancelled chooser returns here with
			// the fragment still showing.
			if (resultCode == Activity.RESULT_OK) {
				popBack();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hides both the status bar and the navigation bar each time the fragment comes back to
		// the front.
		getActivity().getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
		);


		// Focus and keyboard are requested on every resume, and the layout listener reacts if the
		// frame shrinks as a result.
		contentEditText.requestFocus();
		KeyboardUtils.showKeyboard(getActivity());
	}
}

/*
 * Shows an alert dialog whose OK action is chosen by an integer confirm type, set before showing
 * together with the message text. Both values are saved to the instance state and read back in
 * onCreateDialog, so a re-created dialog keeps the same text and behaviour. OK dispatches to the
 * host activity, cast to IGameActivity or ChallengeActivity, to submit, skip, load the next
 * challenge or close. Only the skip, submit and exit types get a Cancel button and can be
 * dismissed by back.
 */
package com.normevex.awww.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.normevex.awww.ChallengeActivity;
import com.normevex.awww.IGameActivity;
import com.normevex.awww.R;

public class ConfirmationDialog extends DialogFragment {

	public static final int CONFIRM_MESSAGE = 0;
	public static final int CONFIRM_SUBMIT = 1;
	public static final int CONFIRM_SKIP = 2;
	public static final int CHALLENGE_PASSED = 3;
	public static final int CHALLENGE_FAILED = 4;
	public static final int CHALLENGE_INTRO = 5;
	public static final int CONFIRM_EXIT = 6;
	public static final int CHALLENGE_PASSED_ALL_COMPLETE = 7;

	private String messageText = "";
	/**
	 * With the default type, and with CHALLENGE_FAILED and CHALLENGE_INTRO, the OK button matches
	 * no case and only closes the dialog.
	 */
	private int confirmType = CONFIRM_MESSAGE;

	public void setConfirmType(int type) {
		confirmType = type;
	}

	public void setMessageText(String msg) {
		messageText = msg;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("MessageText", messageText);
		outState.putInt("ConfirmType", confirmType);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The keys must match those written in onSaveInstanceState, or the restored dialog falls
		// back to null text and type 0.
		if(savedInstanceState != null) {
			messageText = savedInstanceState.getString("MessageText");
			confirmType = savedInstanceState.getInt("ConfirmType");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Starts out non-cancelable, so every other type must be acknowledged with OK.
		builder.setCancelable(false);

		builder.setMessage(messageText)
		.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				switch(confirmType) {
				case CONFIRM_SUBMIT:
					((IGameActivity)ConfirmationDialog.this.getActivity()).submitTurn();
					break;
				case CONFIRM_SKIP:
					((IGameActivity)ConfirmationDialog.this.getActivity()).skipTurn();
					break;
				case CHALLENGE_PASSED:
					((ChallengeActivity)ConfirmationDialog.this.getActivity()).loadNextChallenge();
					break;
				// These two cases fall through, so both close the host activity.
				case CONFIRM_EXIT :	
				case CHALLENGE_PASSED_ALL_COMPLETE :				
					((IGameActivity)ConfirmationDialog.this.getActivity()).closeActivity();
					break;
				}
			}
		});

		// Only these three types are optional actions, so they can be cancelled by back or by the
		// Cancel button, which does nothing further.
		if(confirmType == CONFIRM_SKIP || confirmType == CONFIRM_SUBMIT || confirmType == CONFIRM_EXIT ) {
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// canceled		
				}
			});
		}

		return builder.create();
	}
}

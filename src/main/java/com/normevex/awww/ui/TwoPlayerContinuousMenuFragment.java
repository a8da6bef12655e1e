/*
 * Dialog that collects two player names, a round count and a difficulty for a two-player
 * continuous game, prefilled from a private SharedPreferences file that keeps the last choices.
 * The start button reads the fields and maps the difficulty spinner position to a GameState
 * constant. When the names differ it saves the choices, asks the TitleActivity host to load the
 * game and dismisses itself; otherwise it shows a toast. Spinner positions are stored rather than
 * values, so selections are restored by index.
 */
package com.normevex.awww.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.normevex.awww.R;
import com.normevex.awww.TitleActivity;
import com.normevex.awww.shared.FontFactory;
import com.normevex.awww.shared.GameState;

public class TwoPlayerContinuousMenuFragment extends DialogFragment {
	
	/**
	 * Same file name for loading and saving, so saved choices prefill the next dialog.
	 */
	private static final String TWO_PLAYER_CONTINUOUS_SHARED_PREFS_FILE = "TwoPlayerContinuousSettings";

	private static final String TWO_PLAYER_CONTINUOUS_PLAYER1_NAME = "Player1Name";

	private static final String TWO_PLAYER_CONTINUOUS_PLAYER2_NAME = "Player2Name";

	private static final String TWO_PLAYER_CONTINUOUS_NUMBER_OF_ROUNDS_POS = "NumberOfRoundsPos";

	private static final String TWO_PLAYER_CONTINUOUS_DIFFICULTY_POS = "DifficultyPos";

	/**
	 * Holds the instance most recently created by newInstance.
	 */
	static TwoPlayerContinuousMenuFragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Removes the dialog title bar; requestFeature must be called before the content view is
		// added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.two_player_continuous_menu_fragment, container, false);
		Button startGame = (Button) layout.findViewById(R.id.startTwoPlayerButton);
		startGame.setTypeface(FontFactory.getButtonFont(getActivity()));
		((TextView)layout.findViewById(R.id.player1NameLabel)).setTypeface(FontFactory.getModalFont(getActivity()));
		((TextView)layout.findViewById(R.id.player2NameLabel)).setTypeface(FontFactory.getModalFont(getActivity()));
		((TextView)layout.findViewById(R.id.roundNumberLabel)).setTypeface(FontFactory.getModalFont(getActivity()));
		((TextView)layout.findViewById(R.id.difficultyLabel)).setTypeface(FontFactory.getModalFont(getActivity()));
		final EditText player1NameBox = (EditText) layout.findViewById(R.id.player1NameBox);
		final EditText player2NameBox = (EditText) layout.findViewById(R.id.player2NameBox);
		final Spinner roundNumberSpinner = (Spinner) layout.findViewById(R.id.roundNumberSpinner);
		final Spinner difficultySpinner = (Spinner) layout.findViewById(R.id.difficultySpinner);
		
		SharedPreferences settings = getActivity().getSharedPreferences(TWO_PLAYER_CONTINUOUS_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		
		player1NameBox.setText(settings.getString(TWO_PLAYER_CONTINUOUS_PLAYER1_NAME,
				getResources().getString(R.string.player1_default_name)));
		player2NameBox.setText(settings.getString(TWO_PLAYER_CONTINUOUS_PLAYER2_NAME,
				getResources().getString(R.string.player2_default_name)));
		// Restores the saved spinner positions; with nothing saved, the first entry is selected.
		roundNumberSpinner.setSelection(settings.getInt(TWO_PLAYER_CONTINUOUS_NUMBER_OF_ROUNDS_POS, 0));
		difficultySpinner.setSelection(settings.getInt(TWO_PLAYER_CONTINUOUS_DIFFICULTY_POS, 0));
		
		startGame.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				EditText player1NameBox = (EditText) layout.findViewById(R.id.player1NameBox);
				EditText player2NameBox = (EditText) layout.findViewById(R.id.player2NameBox);
				Spinner roundNumberSpinner = (Spinner) layout.findViewById(R.id.roundNumberSpinner);
				Spinner difficultySpinner = (Spinner) layout.findViewById(R.id.difficultySpinner);
				String player1Name = player1NameBox.getText().toString();
				String player2Name = player2NameBox.getText().toString();
				int numberOfRoundsPos = roundNumberSpinner.getSelectedItemPosition();
				// The round count is parsed from the spinner item text, so every entry must be
				// integer text or parseInt throws NumberFormatException.
				int numberOfRounds = Integer.parseInt(roundNumberSpinner.getSelectedItem().toString());
				int difficultyPos = difficultySpinner.getSelectedItemPosition();
				// Positions outside 0 to 2 keep the beginner level.
				int difficulty = GameState.DIFFICULTY_BEGINNER;
				switch (difficultyPos) {
				case 0:
					difficulty = GameState.DIFFICULTY_BEGINNER;
					break;
				case 1:
					difficulty = GameState.DIFFICULTY_MEDIUM;
					break;
				case 2:
					difficulty = GameState.DIFFICULTY_EXPERT;
					break;
				}
				// Exact, case-sensitive comparison: "Ann" and "ann" are allowed together, but two
				// empty names are rejected.
				if (!player1Name.equals(player2Name)) {
					saveSettings(player1Name, player2Name, numberOfRoundsPos, difficultyPos);
					((TitleActivity)getActivity()).loadTwoPlayerContinuousGame(player1Name, player2Name, numberOfRounds, difficulty);
					dismiss();
				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.same_player_name_message), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return layout;
	}

	private void saveSettings(String player1Name, String player2Name, int numberOfRoundsPos, int difficultyPos) {
		SharedPreferences settings = getActivity().getSharedPreferences(TWO_PLAYER_CONTINUOUS_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TWO_PLAYER_CONTINUOUS_PLAYER1_NAME, player1Name);
		editor.putString(TWO_PLAYER_CONTINUOUS_PLAYER2_NAME, player2Name);
		editor.putInt(TWO_PLAYER_CONTINUOUS_NUMBER_OF_ROUNDS_POS, numberOfRoundsPos);
		editor.putInt(TWO_PLAYER_CONTINUOUS_DIFFICULTY_POS, difficultyPos);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}

	/**
	 * Creates the dialog with a title argument and records it in the static field.
	 */
	public static TwoPlayerContinuousMenuFragment newInstance() {
		fragment = new TwoPlayerContinuousMenuFragment();
		Bundle args = new Bundle();
		args.putString("title", "Two Player Options");
		fragment.setArguments(args);
		return fragment;
	}
}

/*
 * Shows a titleless dialog where two players enter names and pick a round count and difficulty,
 * then starts a two-player game. onCreateView builds the form, styles its labels and button, and
 * fills each field from a private SharedPreferences file, falling back to default name strings and
 * spinner position 0. The start button's listener reads the form back and refuses identical names
 * with a toast. Otherwise it saves the choices through saveSettings, hands them to the host
 * TitleActivity and closes. Spinner positions, not their values, are stored, so a restored
 * selection depends on the spinner entries keeping their order.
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

public class TwoPlayerDiscreteMenuFragment extends DialogFragment {
	
	/**
	 * Keys inside the preferences file named below; onCreateView reads and saveSettings writes the
	 * same keys, so renaming one loses the values saved under the old key.
	 */
	private static final String TWO_PLAYER_DISCRETE_PLAYER1_NAME = "Player1Name";
	private static final String TWO_PLAYER_DISCRETE_PLAYER2_NAME = "Player2Name";
	private static final String TWO_PLAYER_DISCRETE_NUMBER_OF_ROUNDS_POS = "NumberOfRoundsPos";
	private static final String TWO_PLAYER_DISCRETE_DIFFICULTY_POS = "DifficultyPos";
	private static final String TWO_PLAYER_DISCRETE_SHARED_PREFS_FILE = "TwoPlayerDiscreteSettings";
	
	/**
	 * Set by newInstance to the most recently created instance; being static, it is shared by
	 * every instance of this class.
	 */
	static TwoPlayerDiscreteMenuFragment fragment;
	
	@Override
    public View onCreateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle bundle) {
        // Window features have to be requested before the dialog's content is added, which has not
        // happened yet when onCreateView runs.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.two_player_discrete_menu_fragment, container, false);
        
        final EditText player1NameBox = (EditText)layout.findViewById(R.id.discretePlayer1NameBox);
        final EditText player2NameBox = (EditText)layout.findViewById(R.id.discretePlayer2NameBox);
        final Spinner roundNumberSpinner = (Spinner)layout.findViewById(R.id.discreteRoundNumberSpinner);
        final Spinner difficultySpinner = (Spinner)layout.findViewById(R.id.discreteDifficultySpinner);
        final Button startGame = (Button) layout.findViewById(R.id.startTwoPlayerDiscreteButton);
        
        startGame.setTypeface(FontFactory.getButtonFont(getActivity()));
        final TextView player1Lbl = (TextView)layout.findViewById(R.id.discretePlayer1NameLabel);
        player1Lbl.setTypeface(FontFactory.getModalFont(getActivity()));
        final TextView player2Lbl = (TextView)layout.findViewById(R.id.discretePlayer2NameLabel);
        player2Lbl.setTypeface(FontFactory.getModalFont(getActivity()));
        final TextView roundNumberLbl = (TextView)layout.findViewById(R.id.discreteRoundNumberLabel);
        roundNumberLbl.setTypeface(FontFactory.getModalFont(getActivity()));
        final TextView difficultyLbl = (TextView)layout.findViewById(R.id.discreteDifficultyLabel);
        difficultyLbl.setTypeface(FontFactory.getModalFont(getActivity()));
        
        
        // Restore preferences
        SharedPreferences settings = getActivity().getSharedPreferences(TWO_PLAYER_DISCRETE_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        // Saved names win; on first run, or after the file is cleared, the string resources supply
        // the defaults.
        player1NameBox.setText(settings.getString(TWO_PLAYER_DISCRETE_PLAYER1_NAME, getResources().getString(R.string.player1_default_name)));
        player2NameBox.setText(settings.getString(TWO_PLAYER_DISCRETE_PLAYER2_NAME, getResources().getString(R.string.player2_default_name)));
        // Positions are restored rather than values, so a saved index selects whatever entry now
        // sits at that index.
        roundNumberSpinner.setSelection(settings.getInt(TWO_PLAYER_DISCRETE_NUMBER_OF_ROUNDS_POS, 0));
        difficultySpinner.setSelection(settings.getInt(TWO_PLAYER_DISCRETE_DIFFICULTY_POS, 0));
        
        startGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText player1NameBox = (EditText)layout.findViewById(R.id.discretePlayer1NameBox);
				EditText player2NameBox = (EditText)layout.findViewById(R.id.discretePlayer2NameBox);
		        Spinner roundNumberSpinner = (Spinner)layout.findViewById(R.id.discreteRoundNumberSpinner);
		        Spinner difficultySpinner = (Spinner)layout.findViewById(R.id.discreteDifficultySpinner);
		        
		        String player1Name = player1NameBox.getText().toString();
		        String player2Name = player2NameBox.getText().toString();
		        int numberOfRoundsPos = roundNumberSpinner.getSelectedItemPosition();
		        // The round count is the selected entry's text parsed as an int, so every entry
		        // must be plain integer text or this throws NumberFormatException; e.g. entry "5"
		        // at position 2 gives numberOfRounds 5 and numberOfRoundsPos 2.
		        int numberOfRounds = Integer.parseInt(roundNumberSpinner.getSelectedItem().toString());
		        int difficultyPos = difficultySpinner.getSelectedItemPosition();
		        int difficulty = GameState.DIFFICULTY_BEGINNER;
		        
		        // Maps positions 0, 1 and 2 to the GameState levels; any other position keeps the
		        // beginner value set above.
		        switch(difficultyPos) {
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
		        
		        // Case-sensitive comparison, so "Ann" and "ann" count as different names; on a
		        // match the dialog stays open so the players can edit.
		        if(player1Name.equals(player2Name)) {
		    		Toast.makeText(getActivity(), getActivity().getString(R.string.same_player_name_message), Toast.LENGTH_SHORT).show();
		    	} else {
		    		// commit writes synchronously, so the choices are stored before the game
		    		// loads. The host activity must be a TitleActivity or the cast on the next
		    		// line throws ClassCastException.
		    		saveSettings(player1Name, player2Name, numberOfRoundsPos, difficultyPos);
		    		((TitleActivity)getActivity()).loadTwoPlayerDiscreteGame(player1Name, player2Name, numberOfRounds, difficulty); 
		    		dismiss();
		    	}
			}});
        
        return layout;
    }
	
	private void saveSettings(String player1Name, String player2Name, int numberOfRoundsPos, int difficultyPos) {
		SharedPreferences settings = getActivity().getSharedPreferences(TWO_PLAYER_DISCRETE_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
	    editor.putString(TWO_PLAYER_DISCRETE_PLAYER1_NAME, player1Name);
	    editor.putString(TWO_PLAYER_DISCRETE_PLAYER2_NAME, player2Name);
	    editor.putInt(TWO_PLAYER_DISCRETE_NUMBER_OF_ROUNDS_POS, numberOfRoundsPos);
	    editor.putInt(TWO_PLAYER_DISCRETE_DIFFICULTY_POS, difficultyPos);
	    editor.commit();
	}
	
	public static TwoPlayerDiscreteMenuFragment newInstance() {
		fragment = new TwoPlayerDiscreteMenuFragment();
        Bundle args = new Bundle();
        args.putString("title", "Two Player Options");
        fragment.setArguments(args);
        return fragment;
	}

}

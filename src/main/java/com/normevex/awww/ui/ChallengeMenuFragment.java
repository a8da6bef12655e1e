/*
 * Shows a dialog listing one group of challenges and starts whichever one the user taps. One of
 * the static load methods must run before the view is created, because onCreateView sizes its list
 * from the static challenges array. For each challenge it reads a boolean from a private
 * shared-preferences file and appends the completion marker to the names of finished challenges.
 * It then hands the names to ChallengeListItemArrayAdapter, which turns the marker into a tick
 * icon. A tap passes the matching config to the hosting TitleActivity and closes the dialog.
 */
package com.normevex.awww.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.normevex.awww.ChallengeActivity;
import com.normevex.awww.R;
import com.normevex.awww.TitleActivity;
import com.normevex.awww.shared.ChallengeFactory;
import com.normevex.awww.shared.ChallengeGameConfig;

public class ChallengeMenuFragment extends DialogFragment {

	/**
	 * Static, so it holds only the instance most recently created by newInstance, shared across
	 * the class.
	 */
	static ChallengeMenuFragment fragment;
	
	String[] challengeListItems;
	/**
	 * Static so that a load method can choose the group before any instance exists; every instance
	 * lists the same array.
	 */
	protected static ChallengeGameConfig[] challenges;
	ChallengeListItemArrayAdapter challengeListItemsAdapter;
	
	static ListView challengeSelectList;
	static SharedPreferences challengeRecords;
    
	public static ChallengeMenuFragment newInstance() {
		fragment = new ChallengeMenuFragment();
		Bundle args = new Bundle();
        args.putString("title", "Wildcard Action");
        fragment.setArguments(args);
        return fragment; 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	// The title feature has to be requested before the dialog gets its content, which is why
    	// this comes first.
    	getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
    	challengeRecords = getActivity().getSharedPreferences(ChallengeActivity.CHALLENGES_SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    	LinearLayout fragmentView = (LinearLayout)inflater.inflate(R.layout.challenge_select_fragment, container, false);
    	
    	challengeSelectList = (ListView)fragmentView.findViewById(R.id.challengeSelectList);
    	
    	challengeListItems = new String[challenges.length];
    	
    	boolean challengeComplete = false;
		int i = 0;
		String tutorialPreferencePrefix = getActivity().getResources().getString(R.string.tutorial_challenge_preference_prefix);
		String wordPreferencePrefix = getActivity().getResources().getString(R.string.word_challenge_preference_prefix);
		String cluePreferencePrefix = getActivity().getResources().getString(R.string.clue_challenge_preference_prefix);
		String scorePreferencePrefix = getActivity().getResources().getString(R.string.score_challenge_preference_prefix);
		
    	// Each key is the prefix for the challenge's type followed by its id, so the same id can
    	// be reused across types. A key that was never written reads as not complete.
    	for( ChallengeGameConfig cgc : challenges ) {
    		switch(cgc.getChallengeType()) {
    			case ChallengeGameConfig.TUTORIAL_CHALLENGE:
    				challengeComplete = challengeRecords.getBoolean(tutorialPreferencePrefix + cgc.getChallengeId(), false);
    				break;
    			case ChallengeGameConfig.WORD_CHALLENGE:
    				challengeComplete = challengeRecords.getBoolean(wordPreferencePrefix + cgc.getChallengeId(), false);
    				break;
    			case ChallengeGameConfig.CLUE_CHALLENGE:
    				challengeComplete = challengeRecords.getBoolean(cluePreferencePrefix + cgc.getChallengeId(), false);
    				break;
    			case ChallengeGameConfig.SCORE_CHALLENGE:
    				challengeComplete = challengeRecords.getBoolean(scorePreferencePrefix + cgc.getChallengeId(), false);
    				break;
    		}
    		String challengeListItemName = cgc.getChallengeName();
    		if( challengeComplete) {
    			challengeListItemName += getString(R.string.completed_challenge_identifier);
    		}
    		
    		// Because the array has exactly one slot per challenge, row i always holds
    		// challenges[i]; the click listener depends on that match.
    		if(i < challengeListItems.length) {
    			challengeListItems[i] = challengeListItemName;
    		}
    		i++;
    	}

    	challengeListItemsAdapter = new ChallengeListItemArrayAdapter(getActivity(), challengeListItems);
    	challengeSelectList.setAdapter(challengeListItemsAdapter);
    	challengeSelectList.setOnItemClickListener(listClickListener);

    	return fragmentView;
    }
    
    /**
     * The tapped position indexes challenges directly, and the host is cast to TitleActivity, so
     * the fragment works only inside that activity.
     */
    private AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		((TitleActivity)ChallengeMenuFragment.this.getActivity()).startChallengeGame(challenges[position]);
    		ChallengeMenuFragment.this.dismiss();
    	}
    };

    /**
     * Each loader replaces the shared array. A list that is already showing does not refresh,
     * because its strings were built in onCreateView.
     */
    public static void loadTutorials() {
    	challenges = ChallengeFactory.getTutorialChallenges();
    }
    
    public static void loadWordChallenges() {
    	challenges = ChallengeFactory.getWordChallenges();
    }
    
    public static void loadClueChallenges() {
    	challenges = ChallengeFactory.getClueChallenges();
    }
    
    public static void loadScoreChallenges() {
    	challenges = ChallengeFactory.getScoreChallenges();
    }
}

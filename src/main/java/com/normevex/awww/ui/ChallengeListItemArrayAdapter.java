/*
 * Builds each row of a challenge list from one string per challenge. The row's text is that string
 * with a completion marker removed, and its icon is a tick when the marker is present and a cross
 * otherwise. The marker comes from a string resource, so whoever builds the strings must append
 * that same resource to mark a finished challenge.
 */
package com.normevex.awww.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevex.awww.R;
import com.normevex.awww.shared.FontFactory;

public class ChallengeListItemArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;

	public ChallengeListItemArrayAdapter(Context context, String[] values) {
		super(context, R.layout.challenge_listitem, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so each row's views are
		// built fresh.
		View rowView = inflater.inflate(R.layout.challenge_listitem, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.challengeName);
		textView.setTypeface(FontFactory.getModalFont(context));
		ImageView imageView = (ImageView) rowView.findViewById(R.id.challengeStatus);
		textView.setText(values[position]);

		String s = values[position];
		System.out.println(s);
		String challengeCompletedSuffix = context.getString(R.string.completed_challenge_identifier);

		// The marker may appear anywhere in the string, not only at its end, for the row to count
		// as complete.
		if (s.indexOf(challengeCompletedSuffix) >= 0) {
				imageView.setImageResource(R.drawable.tick);
		} else {
				imageView.setImageResource(R.drawable.cross);
		}
	 
		// This overwrites the text set above and strips every occurrence of the marker, so the row
		// shows only the plain challenge name.
		textView.setText(s.replace(challengeCompletedSuffix, ""));

		return rowView;
	}
}

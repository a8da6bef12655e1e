/*
 * Shows one of two raw HTML text resources in a text view with a close button, choosing the
 * resource from a string extra. onCreate reads the chosen resource into memory and renders it as
 * HTML. onPostResume then sizes the text and the square close button from the screen height, so
 * this runs on every resume. closeInstructions has the View-parameter form a layout onClick
 * attribute needs, and finishes the activity.
 */
package com.normevex.awww;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InstructionsActivity extends FragmentActivity {
	public static String TEXT_TO_LOAD_KEY = "TextToLoad";
	public static String TEXT_TO_LOAD_INSTRUCTIONS = "Instructions";
	public static String TEXT_TO_LOAD_CREDITS = "Credits";
	
	private TextView instructionsTextView;
	private ImageButton closeButton;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intentExtras = this.getIntent().getExtras();
        
        // Set up the UI
        this.setContentView(R.layout.activity_instructions);
        
        // Set up controls
		this.closeButton = (ImageButton)  this.findViewById(R.id.instructionsCloseButton);	
		this.instructionsTextView = (TextView) this.findViewById(R.id.instructionsTextView);
		
		// Set the text to whatever was passed in
		InputStream inputStream;
		// Any value other than TEXT_TO_LOAD_INSTRUCTIONS, including TEXT_TO_LOAD_CREDITS, falls
		// through to the credits resource.
		if (intentExtras.getString(InstructionsActivity.TEXT_TO_LOAD_KEY).equals(
				InstructionsActivity.TEXT_TO_LOAD_INSTRUCTIONS)) {
			inputStream = this.getResources().openRawResource(R.raw.instructions);
		} else {
			inputStream = this.getResources().openRawResource(R.raw.credits);
		}
		
		// Convert the input stream to a byte stream
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		try {
			// Copies one byte at a time until read returns -1 at the end of the stream.
			int i = inputStream.read();
			while (i != -1)
			{
			   outputStream.write(i);
			   i = inputStream.read();
			}

			inputStream.close();
	        
		} catch (IOException e) {
			e.printStackTrace();
		}
		// toString decodes the bytes with the platform default charset; if reading failed partway,
		// the bytes read so far are still shown.
		this.instructionsTextView.setText(Html.fromHtml(outputStream.toString()));
    }
    
    @Override
    public void onPostResume() { 
    	super.onPostResume();
    	
    	// Get the size of the display and set the button sizes accordingly
    	Display display = getWindowManager().getDefaultDisplay();
    	int screenHeight = display.getHeight();
    	// Example: on a screen 1280 pixels tall, the button is 256 px square and the text is 44.8
    	// px.
    	int buttonHeight = (int) (screenHeight * 0.2f);
    	this.instructionsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.035f);
    	
    	
    	// Resize the close button
       	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) 
        		this.closeButton.getLayoutParams();
        lp.height = buttonHeight;
        lp.width = buttonHeight;
        this.closeButton.setLayoutParams(lp);
        // Keeps the button drawn above the text view where they overlap in the RelativeLayout.
        this.closeButton.bringToFront();
        
        this.instructionsTextView.invalidate();
        this.closeButton.invalidate();
    }
    
    public void closeInstructions(View view) {
    	this.finish();
    }
}

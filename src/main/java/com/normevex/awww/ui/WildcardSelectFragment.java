/*
 * Shows a titleless dialog of six wildcard action buttons and a close button, sized at runtime
 * from numbers in the fragment's arguments bundle. onCreateView looks up the views, reads the
 * dimensions and text size, pads the container, and applies size, margins and the shared click
 * listener through configureButton or configureImageButton. An action button click maps its id to
 * a TurnStepType, passes it to the host BaseActivity and dismisses; the close button only
 * dismisses. newInstance puts only a title into the arguments, so the dimension keys must be added
 * to that bundle before the view is created.
 */
package com.normevex.awww.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.normevex.awww.BaseActivity;
import com.normevex.awww.R;
import com.normevex.awww.shared.TurnStepType;

public class WildcardSelectFragment extends DialogFragment {
	
	/**
	 * Keys for the arguments bundle; widths, heights and margins are read as pixel ints and the
	 * text size as a pixel float.
	 */
	public static final String BUTTON_WIDTH_KEY = "ButtonWidth";
	public static final String BUTTON_HEIGHT_KEY = "ButtonHeight";
	public static final String BUTTON_MARGIN_LEFT_KEY = "ButtonMarginLeft";
	public static final String BUTTON_MARGIN_BOTTOM_KEY = "ButtonMarginBottom";
	public static final String BUTTON_TEXT_SIZE = "ButtonTextSize";
	public static final String CLOSE_BUTTON_WIDTH_KEY = "CloseButtonWidth";
	public static final String CLOSE_BUTTON_HEIGHT_KEY = "CloseButtonHeight";
	
	static WildcardSelectFragment fragment;
	/**
	 * The view references are static, so they are shared across instances and overwritten by each
	 * onCreateView call.
	 */
	private static RelativeLayout wildcardSelectLayout;
	private static ImageButton closeButton;
	private static Button addButton;
	private static Button removeButton;
	private static Button replaceButton;
	private static Button switchButton;
	private static Button moveButton;
	private static Button flipButton;
	
	public static WildcardSelectFragment newInstance() {
		fragment = new WildcardSelectFragment();
        Bundle args = new Bundle();
        args.putString("title", "Wildcard Action");
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle bundle) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        View v = inflater.inflate(R.layout.wildcard_fragment, container, false);
        
        wildcardSelectLayout = (RelativeLayout)v.findViewById(R.id.wildcardSelectLayout);
        closeButton = (ImageButton)v.findViewById(R.id.wildcardCloseButton);
        addButton = (Button)v.findViewById(R.id.wildcardAddButton);
        removeButton = (Button)v.findViewById(R.id.wildcardRemoveButton);
        replaceButton = (Button)v.findViewById(R.id.wildcardReplaceButton);
        switchButton = (Button)v.findViewById(R.id.wildcardSwitchButton);
        moveButton = (Button)v.findViewById(R.id.wildcardMoveButton);
        flipButton = (Button)v.findViewById(R.id.wildcardFlipButton);
        
        // Bundle.getInt and getFloat return 0 for a missing key, which would give zero-sized
        // buttons.
        Bundle wildcardArgs = getArguments();
        int buttonMarginBottom = wildcardArgs.getInt(BUTTON_MARGIN_BOTTOM_KEY);
        int buttonMarginLeft = wildcardArgs.getInt(BUTTON_MARGIN_LEFT_KEY);
        int buttonWidth = wildcardArgs.getInt(BUTTON_WIDTH_KEY);
        int buttonHeight = wildcardArgs.getInt(BUTTON_HEIGHT_KEY);
        int closeButtonHeight = wildcardArgs.getInt(CLOSE_BUTTON_HEIGHT_KEY);
        int closeButtonWidth = wildcardArgs.getInt(CLOSE_BUTTON_WIDTH_KEY);
        float buttonTextSize = wildcardArgs.getFloat(BUTTON_TEXT_SIZE);
        
        // The container's right padding reuses the left-margin value: marginLeft 10 and
        // marginBottom 8 give padding (0, 0, 10, 8), while each action button gets a left margin
        // of 10 and a bottom margin of 8.
        wildcardSelectLayout.setPadding(0, 0, buttonMarginLeft, buttonMarginBottom);
        wildcardSelectLayout.invalidate();
        
        // The close button gets only the bottom margin and no text size, since it is an image
        // button.
        configureImageButton(closeButton, closeButtonHeight, closeButtonWidth, 0, 0, 0, buttonMarginBottom);
        configureButton(addButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);
        configureButton(removeButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);
        configureButton(replaceButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);
        configureButton(switchButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);
        configureButton(moveButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);
        configureButton(flipButton, buttonHeight, buttonWidth, buttonMarginLeft, 0, 0, buttonMarginBottom, buttonTextSize);
		
		return v;
	}
	
	/**
	 * Created as a field initializer, so it exists before onCreateView passes it to the configure
	 * methods; all seven buttons share it and are told apart by view id.
	 */
	private View.OnClickListener wildcardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.wildcardCloseButton:
				dismiss();
				break;
			case R.id.wildcardAddButton:
				setWildcardTurnStepType(TurnStepType.ADD);
				break;
			case R.id.wildcardRemoveButton:
				setWildcardTurnStepType(TurnStepType.REMOVE);
				break;
			case R.id.wildcardReplaceButton:
				setWildcardTurnStepType(TurnStepType.REPLACE);
				break;
			case R.id.wildcardSwitchButton:
				setWildcardTurnStepType(TurnStepType.SWITCH);
				break;
			case R.id.wildcardMoveButton:
				setWildcardTurnStepType(TurnStepType.MOVE);
				break;
			case R.id.wildcardFlipButton:
				setWildcardTurnStepType(TurnStepType.FLIP);
				break;
			}
		}};
	
	/**
	 * The cast requires the button's parent in the layout to be a RelativeLayout. Setting the
	 * params back applies the new size and margins, and zeroed padding lets the image use the
	 * whole given size.
	 */
	private void configureImageButton(ImageButton b, int height, int width, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)b.getLayoutParams();
		lp.height = height;
		lp.width = width;
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		b.setLayoutParams(lp);
		b.setOnClickListener(wildcardClickListener);
		b.setPadding(0, 0, 0, 0);
		b.invalidate();
	}
	
	private void configureButton(Button b, int height, int width, int marginLeft, int marginTop, int marginRight, int marginBottom, float textSize) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)b.getLayoutParams();
		lp.height = height;
		lp.width = width;
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		b.setLayoutParams(lp);
		b.setOnClickListener(wildcardClickListener);
		// COMPLEX_UNIT_PX makes the size raw pixels rather than scaled sp, so the argument must
		// already be in pixels.
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		b.setPadding(0, 0, 0, 0);
		b.invalidate();
	}
	
	/**
	 * The host activity must be a BaseActivity or the cast throws ClassCastException; dismissing
	 * right after makes each wildcard choice a single click.
	 */
	private void setWildcardTurnStepType(TurnStepType tst) {
		((BaseActivity)getActivity()).setWildcardTurnStepType(tst);
		dismiss();
	}
}

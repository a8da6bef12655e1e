package com.normevex.awww.shared;

import android.content.Context;
import android.graphics.Typeface;

/****************************************************************************************
 * <p/>
 * FontFactory
 * <p/>
 * A class for getting the fonts used throughout the application.
 * <p/>
 ****************************************************************************************/
public class FontFactory {

    /**
     * Each Typeface is created on its first request and reused for the rest of the process. The
     * Context is read only on that first call; later calls ignore it.
     */
    private static Typeface buttonFont;
    private static Typeface tileFont;
    private static Typeface titleFont;
    private static Typeface textFont;
    private static Typeface modalFont;

    /*********************************************************************
     * Returns the buttonFont instance. If this is null it will load
     * the value for this instance before returning it.
     *
     */
    public static Typeface getButtonFont(Context theContext){
        if(buttonFont == null) {
            // Button and tile fonts load the same file but are cached separately, so two Typeface
            // objects exist for it. The text and modal fonts do the same with their file.
            buttonFont = Typeface.createFromAsset(theContext.getAssets(), "fonts/TTWPGOTT.ttf");
        }
        return buttonFont;
    }

    /*********************************************************************
     * Returns the tileFont instance. If this is null it will load
     * the value for this instance before returning it.
     *
     */
    public static Typeface getTileFont(Context theContext){
        if(tileFont == null){
            tileFont = Typeface.createFromAsset(theContext.getAssets(), "fonts/TTWPGOTT.ttf");
        }
        return tileFont;
    }

    /*********************************************************************
     * Returns the titleFont instance. If this is null it will load
     * the value for this instance before returning it.
     *
     */
    public static Typeface getTitleFont(Context theContext){
        if(titleFont == null){
            // Asset paths are relative to the app's assets folder and must match the file names
            // exactly, including case.
            titleFont = Typeface.createFromAsset(theContext.getAssets(), "fonts/Tangerine_Regular.ttf");
        }
        return titleFont;
    }

    /*********************************************************************
     * Returns the textFont instance. If this is null it will load
     * the value for this instance before returning it.
     *
     */
    public static Typeface getTextFont(Context theContext){
        if(textFont == null){
            textFont = Typeface.createFromAsset(theContext.getAssets(), "fonts/KottaOne-Regular.ttf");
        }
        return textFont;
    }

    /*********************************************************************
     * Returns the modalFont instance. If this is null it will load
     * the value for this instance before returning it.
     *
     */
    public static Typeface getModalFont(Context theContext){
        if(modalFont == null){
            modalFont = Typeface.createFromAsset(theContext.getAssets(), "fonts/KottaOne-Regular.ttf");
        }
        return modalFont;
    }
}

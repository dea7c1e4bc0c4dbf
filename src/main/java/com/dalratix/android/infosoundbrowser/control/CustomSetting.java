/*
 * Holds the browser's colors, rotation flag, splash time, margins and button rectangles, all read
 * from the Setting.json asset. loadSettings parses these values and builds the live buttonA–D plus
 * a second, default set from the same "button" JSON. It also attaches template bounds to the
 * buttons through assignButtonRects. applyButtonLayout later rebuilds the live buttons, restores
 * the template bounds from the defaults and scales only the rectangle for the current display
 * rotation. loadSettings has to run first, because applyButtonLayout reads the default buttons and
 * the pattern numbers it fills.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.dalratix.android.infosound.service.utility.JsonUtil;
import com.dalratix.android.infosoundbrowser.utility.DisplayRotationUtil;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;

public final class CustomSetting
{
    public enum BUTTON_TYPE
    {
        NONE,
        DESCRIPTION,
        OUTSIDE_LINK,
        INSIDE_LINK,
        HISTORY
    }

    /**
     * Colors are packed ARGB ints from parseColor; a value given in an unrecognised form comes out
     * as -1, which as ARGB is opaque white.
     */
    public int navigationBarTextColor;
    public int navigationBarBackgroundColor;
    public int navigationBarButtonTextColor;
    public int tableViewBackgroundColor;
    public int tableViewCellTextColor;
    public int tableViewCellDetailTextColor;
    public int tableViewCellBadgeColor;
    public int couponDescriptionBackgroundColor;
    public int stampDescriptionBackgroundColor;
    public int albumDescriptionBackgroundColor;
    
    public boolean rotation;
    /**
     * Read from the lowercase "splashtime" key; -1 when the key is absent.
     */
    public int splashTime;

    public ButtonConfig buttonA;
    public ButtonConfig buttonB;
    public ButtonConfig buttonC;
    public ButtonConfig buttonD;
    /**
     * Built from the same JSON as the live buttons in loadSettings; they keep the unscaled
     * rectangle values that applyButtonLayout copies back before each scaling.
     */
    public ButtonConfig defaultButtonA;
    public ButtonConfig defaultButtonB;
    public ButtonConfig defaultButtonC;
    public ButtonConfig defaultButtonD;
    public int buttonState = 0;

    /**
     * Portrait layout number 1–5 and landscape number 1–6 from the "pattern" and "patternLand"
     * keys; -1 when absent, and any value outside those ranges makes assignButtonRects leave every
     * rectangle alone.
     */
    public int pattern;
    public int patternLandscape;
    /**
     * Margins are read as ints from the "margin" object and stored as floats; each is -1 when its
     * key is absent.
     */
    public float marginTop;
    public float marginBottom;
    public float marginRight;
    public float marginLeft;
    public boolean marginsPending = false;

    public boolean loaded = false;
    public boolean resetOnLoad = false;
    /**
     * Set by assignButtonRects when button D has a slot in only one orientation's layout;
     * applyButtonLayout then collapses D's rectangle for the orientation that has no slot.
     */
    public boolean outsideButtonHidden = false;
    public boolean insideButtonHidden = false;

    private Context context;
    /**
     * Captured once in the constructor, in pixels, in whatever orientation the display had at that
     * moment.
     */
    public int screenWidth;
    public int screenHeight;
    private String marginJson;

    // Array of button sub-rectangle bindings.
    private ButtonBounds[] rowLayoutOne = new ButtonBounds[3];
    /**
     * The row and grid arrays are the portrait templates chosen by pattern 1–5; only the two grid
     * arrays have a fourth slot, so button D gets a portrait rectangle only from pattern 4 or 5.
     */
    private ButtonBounds[] rowLayoutTwo = new ButtonBounds[3];
    private ButtonBounds[] rowLayoutThree = new ButtonBounds[3];
    
    private ButtonBounds[] gridLayoutFour = new ButtonBounds[4];
    private ButtonBounds[] gridLayoutFive = new ButtonBounds[4];
    
    /**
     * The column and strip arrays are the landscape templates chosen by patternLand 1–6; only the
     * three strip arrays have a fourth slot for button D.
     */
    private ButtonBounds[] columnLayoutOne = new ButtonBounds[3];
    private ButtonBounds[] columnLayoutTwo = new ButtonBounds[3];
    private ButtonBounds[] columnLayoutThree = new ButtonBounds[3];

    private ButtonBounds[] stripLayoutFour = new ButtonBounds[4];
    private ButtonBounds[] stripLayoutLeft = new ButtonBounds[4];
    private ButtonBounds[] stripLayoutRight = new ButtonBounds[4];

    /**
     * Initializes template values.
     * 
     * @param context Context.
     */
    CustomSetting(Context context) 
    {
        this.context = context;

        // These objects hold unscaled values, but assignButtonRects attaches these same objects to
        // the buttons and scaling then writes into them in place, which is why loadSettings keeps
        // default copies to restore from.
        rowLayoutOne[0] = new ButtonBounds(70, 480, 140, 500);
        rowLayoutOne[1] = new ButtonBounds(70, 640, 140, 500);
        rowLayoutOne[2] = new ButtonBounds(70, 800, 140, 500);

        rowLayoutTwo[0] = new ButtonBounds(25, 740, 200, 180);
        rowLayoutTwo[1] = new ButtonBounds(230, 740, 200, 180);
        rowLayoutTwo[2] = new ButtonBounds(435, 740, 200, 180);

        rowLayoutThree[0] = new ButtonBounds(320, 480, 140, 300);
        rowLayoutThree[1] = new ButtonBounds(320, 640, 140, 300);
        rowLayoutThree[2] = new ButtonBounds(320, 800, 140, 300);

        gridLayoutFour[0] = new ButtonBounds(0, 600, 180, 320);
        gridLayoutFour[1] = new ButtonBounds(320, 600, 180, 320);
        gridLayoutFour[2] = new ButtonBounds(0, 780, 180, 320);
        gridLayoutFour[3] = new ButtonBounds(320, 780, 180, 320);

        gridLayoutFive[0] = new ButtonBounds(320, 400, 120, 300);
        gridLayoutFive[1] = new ButtonBounds(320, 540, 120, 300);
        gridLayoutFive[2] = new ButtonBounds(320, 680, 120, 300);
        gridLayoutFive[3] = new ButtonBounds(320, 820, 120, 300);

        columnLayoutOne[0] = new ButtonBounds(70, 70, 120, 360);
        columnLayoutOne[1] = new ButtonBounds(70, 260, 120, 360);
        columnLayoutOne[2] = new ButtonBounds(70, 450, 120, 360);

        columnLayoutTwo[0] = new ButtonBounds(490, 70, 120, 360);
        columnLayoutTwo[1] = new ButtonBounds(490, 260, 120, 360);
        columnLayoutTwo[2] = new ButtonBounds(490, 450, 120, 360);

        columnLayoutThree[0] = new ButtonBounds(30, 440, 160, 280);
        columnLayoutThree[1] = new ButtonBounds(340, 440, 160, 280);
        columnLayoutThree[2] = new ButtonBounds(650, 440, 160, 280);

        stripLayoutFour[0] = new ButtonBounds(0, 480, 160, 240);
        stripLayoutFour[1] = new ButtonBounds(240, 480, 160, 240);
        stripLayoutFour[2] = new ButtonBounds(480, 480, 160, 240);
        stripLayoutFour[3] = new ButtonBounds(720, 480, 160, 240);

        stripLayoutLeft[0] = new ButtonBounds(140, 40, 110, 200);
        stripLayoutLeft[1] = new ButtonBounds(140, 190, 110, 200);
        stripLayoutLeft[2] = new ButtonBounds(140, 340, 110, 200);
        stripLayoutLeft[3] = new ButtonBounds(140, 490, 110, 200);

        stripLayoutRight[0] = new ButtonBounds(620, 40, 110, 200);
        stripLayoutRight[1] = new ButtonBounds(620, 190, 110, 200);
        stripLayoutRight[2] = new ButtonBounds(620, 340, 110, 200);
        stripLayoutRight[3] = new ButtonBounds(620, 490, 110, 200);

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point(); // Android 3.2
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {        
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * Scales integer based on proportional change.
     * 
     * @param value Integer to scale.
     * @param factor Factor to scale by.
     */
    private static int scale(int value, float factor)
    {
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 95 × 1.5 =
        // 142.5, plus 0.5 gives 143.0, cast to 143; 140 × 1.5 = 210.0 stays 210.
        return (int)((float)value * factor + 0.5f);
    }

    /**
     * Converts HTML formatted hex color spec into an integer.
     * 
     * @param json String being parsed.
     * @param colorStr Name of hex string token.
     * @return Integer with ARGB components.
     */
    private static int parseColor(String json, String colorStr) 
    {
        // Stays -1 when the string lacks the leading "#" or is neither 7 nor 9 characters long.
        int result = -1;                
        
        String str = JsonUtil.getString(json, colorStr, null);
        // A missing or empty key throws, and loadSettings catches that to abort loading; a non-hex
        // digit makes Integer.valueOf throw NumberFormatException, an IllegalArgumentException
        // subclass, so it aborts the same way.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException();
        }
        if (str.startsWith("#")) {
            // #RRGGBB gives an opaque color, e.g. "#336699" splits into 0x33 = 51, 0x66 = 102 and
            // 0x99 = 153.
            if (str.length() == 7) {
                int red = Integer.valueOf(str.subSequence(1, 3).toString(), 16);
                int green = Integer.valueOf(str.subSequence(3, 5).toString(), 16);
                int blur = Integer.valueOf(str.subSequence(5, 7).toString(), 16);
                result = Color.rgb(red, green, blur);
            }
            else if (str.length() == 9) {
                int alpha = Integer.valueOf(str.subSequence(1, 3).toString(), 16);
                int red = Integer.valueOf(str.subSequence(3, 5).toString(), 16);
                int green = Integer.valueOf(str.subSequence(5, 7).toString(), 16);
                int blur = Integer.valueOf(str.subSequence(7, 9).toString(), 16);
                result = Color.argb(alpha, red, green, blur);
            }
        }
        return result;                
    }

    /**
     * Scales button rectangles.
     * Only the rectangle for the current display orientation is scaled.
     * 
     * @param button Button source.
     * @param factor Factor to scale by.
     */
    private void scaleButton(ButtonConfig button, float factor)
    {
        // Rotation is read at call time, and only the rectangle matching it is scaled; the other
        // orientation's rectangle keeps its unscaled values until applyButtonLayout runs again in
        // that orientation.
        if (button.buttonType != BUTTON_TYPE.NONE) {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int orientation = DisplayRotationUtil.getDisplayRotation(display);

            if (button.portraitRect != null && 
                (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180)) {

                button.portraitRect.left = scale(button.portraitRect.left, factor);
                button.portraitRect.top = scale(button.portraitRect.top, factor);
                button.portraitRect.width = scale(button.portraitRect.width, factor);
                button.portraitRect.height = scale(button.portraitRect.height, factor);
            }
            else if (button.landscapeRect != null &&
                     (orientation == Surface.ROTATION_90 || 
                      orientation == Surface.ROTATION_270)) {

                button.landscapeRect.left = scale(button.landscapeRect.left, factor);
                button.landscapeRect.top = scale(button.landscapeRect.top, factor);
                button.landscapeRect.width = scale(button.landscapeRect.width, factor);
                button.landscapeRect.height = scale(button.landscapeRect.height, factor);
            }
        }
    }

    /**
     * Copies button rectangle bindings from one object to another.
     */
    private static void copyButtonRects(ButtonConfig dst, ButtonConfig src)
    {
        // Writes into dst's existing bounds objects instead of replacing them, so the portrait and
        // landscape rectangles of both dst and src must already be non-null.
        dst.portraitRect.left = src.portraitRect.left;                
        dst.portraitRect.top = src.portraitRect.top;                
        dst.portraitRect.height = src.portraitRect.height;                
        dst.portraitRect.width = src.portraitRect.width;                
        dst.landscapeRect.left = src.landscapeRect.left;
        dst.landscapeRect.top = src.landscapeRect.top;
        dst.landscapeRect.height = src.landscapeRect.height;
        dst.landscapeRect.width = src.landscapeRect.width;
    }
    
    /**
     * Duplicates button rectangle bindings from one object to another.
     */
    private static void duplicateButtonRects(ButtonConfig dst, ButtonConfig src)
    {
        // Same field copy as copyButtonRects; applyButtonLayout calls it with the live button as
        // dst and the default as src, the reverse of the direction loadSettings uses.
        dst.portraitRect.left = src.portraitRect.left;
        dst.portraitRect.top = src.portraitRect.top;
        dst.portraitRect.height = src.portraitRect.height;
        dst.portraitRect.width = src.portraitRect.width;
        dst.landscapeRect.left = src.landscapeRect.left;
        dst.landscapeRect.top = src.landscapeRect.top;
        dst.landscapeRect.height = src.landscapeRect.height;
        dst.landscapeRect.width = src.landscapeRect.width;
    }

    /**
     * Loads the button layout and scales it.
     * 
     * @param factor Scale factor.
     */
    public final void applyButtonLayout(float factor) 
    {
        String button;
        // Re-reads the asset and rebuilds buttonA–D from its "button" object; the default set is
        // not rebuilt, so it still holds what loadSettings stored.
        String json = FileUtil.readAssetText(context, "Setting.json");                
        button = JsonUtil.getString(json, "button", null);        
        buttonA = new ButtonConfig(button, "buttonA");
        buttonB = new ButtonConfig(button, "buttonB");
        buttonC = new ButtonConfig(button, "buttonC");
        buttonD = new ButtonConfig(button, "buttonD");
        assignButtonRects();
        // assignButtonRects has just pointed the live buttons at the shared template bounds, which
        // an earlier call may already have scaled; copying the defaults' values into them restores
        // the unscaled numbers before scaling again.
        if (buttonA.portraitRect != null) {
            duplicateButtonRects(buttonA, defaultButtonA); 
        }
        if (buttonB.portraitRect != null) {
            duplicateButtonRects(buttonB, defaultButtonB); 
        }
        if (buttonC.portraitRect != null) {
            duplicateButtonRects(buttonC, defaultButtonC); 
        }        
        if (buttonD.portraitRect != null) {
            duplicateButtonRects(buttonD, defaultButtonD); 
        }        
        scaleButton(buttonA, factor);
        scaleButton(buttonB, factor);
        scaleButton(buttonC, factor);
        // Button D is scaled inline, not through scaleButton, because a hidden D has its rectangle
        // for the current rotation zeroed instead of scaled.
        if (buttonD.buttonType != BUTTON_TYPE.NONE) {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int orientation = DisplayRotationUtil.getDisplayRotation(display);

            if (buttonD.portraitRect != null && (orientation == Surface.ROTATION_0 || 
                                                 orientation == Surface.ROTATION_180)) {

                if (outsideButtonHidden) {
                    buttonD.portraitRect.left = 0;                        
                    buttonD.portraitRect.top = 0;                        
                    buttonD.portraitRect.width = 0;                        
                    buttonD.portraitRect.height = 0;
                }
                else {                        
                    buttonD.portraitRect.left = scale(buttonD.portraitRect.left, factor);
                    buttonD.portraitRect.top = scale(buttonD.portraitRect.top, factor);
                    buttonD.portraitRect.width = scale(buttonD.portraitRect.width, factor);
                    buttonD.portraitRect.height = scale(buttonD.portraitRect.height, factor);
                }
            }
            // A separate if rather than else-if; the two rotation tests exclude each other, so at
            // most one of the two blocks runs.
            if (buttonD.landscapeRect != null && (orientation == Surface.ROTATION_90 || 
                                                  orientation == Surface.ROTATION_270)) {

                if (insideButtonHidden) {
                    buttonD.landscapeRect.left = 0;
                    buttonD.landscapeRect.top = 0;
                    buttonD.landscapeRect.width = 0;	//ここで0になる
                    buttonD.landscapeRect.height = 0;
                }
                else {
                    buttonD.landscapeRect.left = scale(buttonD.landscapeRect.left, factor);
                    buttonD.landscapeRect.top = scale(buttonD.landscapeRect.top, factor);
                    buttonD.landscapeRect.width = scale(buttonD.landscapeRect.width, factor);
                    buttonD.landscapeRect.height = scale(buttonD.landscapeRect.height, factor);
                }
            }
        }
    }

    /**
     * Returns false when the asset text is empty, its "color" object is missing or empty, or any
     * of the ten colors fails to parse.
     */
    final boolean loadSettings()
    {        
        boolean result = false;
        
        String json = FileUtil.readAssetText(context, "Setting.json");        
        
        if (! TextUtils.isEmpty(json)) {
            String color = JsonUtil.getString(json, "color", null);
                
            if (! TextUtils.isEmpty(color)) {
                // Colors are parsed first, so a failure returns before rotation, buttons, patterns
                // or margins are touched; colors parsed before the failing one stay assigned.
                try {
                    navigationBarTextColor = parseColor(color, "navigationBarTextColor");
                    navigationBarBackgroundColor = parseColor(color, "navigationBarBackgroundColor");
                    navigationBarButtonTextColor = parseColor(color, "navigationBarButtonTextColor");
                    tableViewBackgroundColor = parseColor(color, "tableViewBackgroundColor");
                    tableViewCellTextColor = parseColor(color, "tableViewCellTextColor");
                    tableViewCellDetailTextColor = parseColor(color, "tableViewCellDetailTextColor");
                    tableViewCellBadgeColor = parseColor(color, "tableViewCellBadgeColor");
                    couponDescriptionBackgroundColor = parseColor(color, "couponDescriptionBackgroundColor");
                    stampDescriptionBackgroundColor = parseColor(color, "stampDescriptionBackgroundColor");
                    albumDescriptionBackgroundColor = parseColor(color, "albumDescriptionBackgroundColor");
                }
                catch (IllegalArgumentException argEx) {
                    return result;
                }
                rotation = JsonUtil.getBoolean(json, "rotation", false);
                splashTime = JsonUtil.getInt(json, "splashtime", -1);
                
                String button = JsonUtil.getString(json, "button", null);
                
                // The live and default sets come from the same "button" JSON; only the live set
                // gets template bounds from assignButtonRects, and those values are then copied
                // into the default set.
                buttonA = new ButtonConfig(button, "buttonA");
                buttonB = new ButtonConfig(button, "buttonB");
                buttonC = new ButtonConfig(button, "buttonC");
                buttonD = new ButtonConfig(button, "buttonD");
                defaultButtonA = new ButtonConfig(button, "buttonA");
                defaultButtonB = new ButtonConfig(button, "buttonB");
                defaultButtonC = new ButtonConfig(button, "buttonC");
                defaultButtonD = new ButtonConfig(button, "buttonD");
                // Both pattern numbers must be read before the assignButtonRects call below, which
                // picks the template arrays from them; with either at -1 it assigns nothing.
                pattern = JsonUtil.getInt(json, "pattern", -1);
                patternLandscape = JsonUtil.getInt(json, "patternLand", -1);                                

                assignButtonRects();                
                if (buttonA.portraitRect != null) {
                    copyButtonRects(defaultButtonA, buttonA);
                } 
                if (buttonB.portraitRect != null) {
                    copyButtonRects(defaultButtonB, buttonB);
                } 
                if (buttonC.portraitRect != null) {
                    copyButtonRects(defaultButtonC, buttonC);
                }
                if (buttonD.portraitRect != null) {
                    copyButtonRects(defaultButtonD, buttonD);
                }
                
                // marginsPending is cleared on every successful load, and result turns true only
                // after all fields above are set.
                marginJson = JsonUtil.getString(json, "margin", null);
                marginTop = JsonUtil.getInt(marginJson, "top", -1);                
                marginBottom = JsonUtil.getInt(marginJson, "bottom", -1);                
                marginRight = JsonUtil.getInt(marginJson, "right", -1);                  
                marginLeft = JsonUtil.getInt(marginJson, "left", -1);
                marginsPending = false;                
                result = true;
            }
            else {
                result = false;
            }
        }
        else {
            result = false;
        }        
        return result;
    }

    /**
     * Assigns button bounding rect settings based on Setting.json pattern and patternLandscape.
     * 
     */
    public final void assignButtonRects()
    {
        ButtonBounds[] nativeButtons;
        ButtonBounds[] styleButtons;

        // Both pattern numbers must be in range; if either is not, the method returns before any
        // button is touched.
        switch (pattern) {
            case 1:
                nativeButtons = rowLayoutOne;
                break;
            case 2:
                nativeButtons = rowLayoutTwo;
                break;
            case 3:
                nativeButtons = rowLayoutThree;
                break;
            case 4:
                nativeButtons = gridLayoutFour;
                break;
            case 5:
                nativeButtons = gridLayoutFive;
                break;
            default:
                return;                    
        }
        
        switch (patternLandscape) {
            case 1:
                styleButtons = columnLayoutOne;
                break;
            case 2:
                styleButtons = columnLayoutTwo;
                break;
            case 3:
                styleButtons = columnLayoutThree;
                break;
            case 4:
                styleButtons = stripLayoutFour;
                break;
            case 5:
                styleButtons = stripLayoutLeft;
                break;
            case 6:
                styleButtons = stripLayoutRight;
                break;
            default:
                return;
        }
        
        // Slots are fixed by position, so A always takes slot 0, B slot 1 and C slot 2, even when
        // an earlier button is NONE; a NONE button gets no rectangle.
        if (buttonA.buttonType != BUTTON_TYPE.NONE) {
            buttonA.portraitRect = nativeButtons[0];
            buttonA.landscapeRect = styleButtons[0];
        }
        if (buttonB.buttonType != BUTTON_TYPE.NONE) {
            buttonB.portraitRect = nativeButtons[1];
            buttonB.landscapeRect = styleButtons[1];
        }        
        if (buttonC.buttonType != BUTTON_TYPE.NONE) {
            buttonC.portraitRect = nativeButtons[2];
            buttonC.landscapeRect = styleButtons[2];
        }
        // D needs a fourth slot: pattern 4 with patternLand 1 gives it only the fourth grid slot
        // and sets insideButtonHidden; pattern 1 with patternLand 5 gives only a landscape slot
        // and sets outsideButtonHidden; pattern 1 with patternLand 1 has no fourth slot, so D
        // becomes NONE.
        if (buttonD.buttonType != BUTTON_TYPE.NONE) {
            if (nativeButtons.length > 3) {
                buttonD.portraitRect = nativeButtons[3];                

                if (styleButtons.length > 3) {
                    buttonD.landscapeRect = styleButtons[3];
                }
                else {
                    insideButtonHidden = true;
                }
            }
            else if (styleButtons.length > 3) {
                buttonD.landscapeRect = styleButtons[3];
                outsideButtonHidden = true;
            }
            else {
                // The fresh buttonD built in applyButtonLayout passes through this same branch, so
                // it is also NONE there and skips scaling.
                buttonD.buttonType = BUTTON_TYPE.NONE;
            }                    
        }
    }
}

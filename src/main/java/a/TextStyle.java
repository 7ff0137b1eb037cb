/*
 * Holds the font, pixel text size, colour, letter and line spacing, caps and underline settings
 * applied to a text view.
 */
package a;

import android.graphics.Typeface;

/**
 * TextView 样式定义
 */
public class TextStyle {
    public Typeface typeface;
    public int textSize;
    public int textColor;
    public float letterSpacing;
    public float lineSpacingMultiplier = 0;
    public boolean allCaps = false;
    public boolean underline = false;
}

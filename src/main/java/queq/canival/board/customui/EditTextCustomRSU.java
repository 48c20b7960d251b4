/*
 * An edit field that loads its typeface from app assets, chosen from the XML textStyle and the
 * inherited style, with line spacing 5 dp tighter on KitKat and later. It also adds helpers that
 * cap the input length, switch the keyboard to a numeric mode by a format keyword, and treat plain
 * text sizes as sp.
 */
package queq.canival.board.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;

public class EditTextCustomRSU extends EditText {

    Context context;

    public EditTextCustomRSU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTypeface(attrs);
    }

    public EditTextCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTypeface(attrs);
    }

    public EditTextCustomRSU(Context context) {

        super(context);
        this.context = context;
    }

    public void setTextChangeLanguage(String string) {
        this.setText(string);
    }

    /**
     * Replaces every filter already set on the field with this one length filter, so any earlier
     * filters are dropped.
     */
    public void setMaxLength(int maxLen) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLen);
        this.setFilters(FilterArray);
    }

    /**
     * Only two keywords are recognised, and any other string leaves the input type unchanged. A
     * null format throws because equals is called on it.
     */
    public void setFormat(String format) {
        if (format.equals("decimal")) {
            this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (format.equals("xxxxxxxxxxxxx")) {
            // Sets the content type without the other state that setInputType would change, then
            // caps the length at 17 characters.
            this.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            this.setMaxLength(17);
        }
    }

    @Override
    public void setTextSize(float size) {
        // Routes the one-argument form through the unit form with sp, so 20 means 20 scaled
        // pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    private void setTypeface(AttributeSet attrs) {

        if (!isInEditMode() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int style = Typeface.NORMAL;
            if (attrs != null) {
                int[] attrsArray = new int[]{android.R.attr.textStyle};
                TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArray);
                style = ta.getInt(0, Typeface.NORMAL);
                ta.recycle();
            }

            String fontName = "fonts/RSU_Regular.ttf";
            Typeface currentTypeface = getTypeface();

            // Without an inherited typeface, the textStyle read above has no effect and the
            // regular font is loaded.
            if (currentTypeface != null) {
                // Either the current typeface style or the XML textStyle selects the font
                int currentStyle = currentTypeface.getStyle();
                if ((currentStyle & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC
                        || (style & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC) {
                    fontName = "THSarabun-BoldItalic.ttf";
                } else if ((currentStyle & Typeface.ITALIC) == Typeface.ITALIC
                        || (style & Typeface.ITALIC) == Typeface.ITALIC) {
                    fontName = "fonts/RSU_Light.ttf";
                } else if ((currentStyle & Typeface.BOLD) == Typeface.BOLD
                        || (style & Typeface.BOLD) == Typeface.BOLD) {
                    fontName = "fonts/RSU_BOLD.ttf";
                }
            }
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontName));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.setLineSpacing(getPixelFromDp(getContext(), -5), 1.0f);
            }

        }
    }

    /**
     * Converts against the 160 dpi baseline. At 320 dpi, -5 dp gives 2 × -5 = -10 px, which
     * setLineSpacing adds to each line's height.
     */
    public float getPixelFromDp(Context context, float dpVal) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (metrics.densityDpi / 160f) * dpVal;
    }
}

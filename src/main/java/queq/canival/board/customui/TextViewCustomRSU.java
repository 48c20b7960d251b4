/*
 * A text view that, when inflated from XML, replaces its typeface with an asset font picked from
 * the textStyle attribute and the inherited typeface style, then tightens the line spacing. Views
 * built with the context-only constructor keep the platform font.
 */
package queq.canival.board.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class TextViewCustomRSU extends TextView {

    public TextViewCustomRSU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(attrs);
    }

    public TextViewCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(attrs);
    }

    public TextViewCustomRSU(Context context) {

        super(context);
    }

    private void setTypeface(AttributeSet attrs) {
        if (!isInEditMode() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int style = Typeface.NORMAL;
            if (attrs != null) {
                int[] attrsArray = new int[]{android.R.attr.textStyle};
                TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArray);
                style = ta.getInt(0, Typeface.NORMAL);
                // Recycled at once because the array is needed only for this one value.
                ta.recycle();
            }

            String fontName = "fonts/RSU_Regular.ttf";
            Typeface currentTypeface = getTypeface();

            // Without an inherited typeface, the style read from XML has no effect and the regular
            // font is used.
            if (currentTypeface != null) {
                // Either the current typeface style or the XML textStyle selects the font
                int currentStyle = currentTypeface.getStyle();
                // Checked before the single-bit tests because bold-italic (3) also contains bold
                // (1) and italic (2). Italic maps to the light font here.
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
            // The test is strictly greater than KitKat here, so KitKat itself keeps the default
            // spacing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                this.setLineSpacing(getPixelFromDp(getContext(), -5), 1.0f);
            }

        }
    }

    /**
     * Scales by densityDpi/160. For example, 480 dpi turns -5 dp into -15 px.
     */
    public float getPixelFromDp(Context context, float dpVal) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (metrics.densityDpi / 160f) * dpVal;
    }
}

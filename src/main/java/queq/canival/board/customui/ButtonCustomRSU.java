/*
 * Extends the platform button so that buttons inflated from XML draw with typefaces loaded from
 * app assets. Both XML constructors read the textStyle attribute and the inherited typeface's
 * style, choose one asset font from them, apply it, and tighten the line spacing by 5 dp on KitKat
 * and later.
 */
package queq.canival.board.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

public class ButtonCustomRSU extends Button {

    Context context;

    public ButtonCustomRSU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTypeface(attrs);
    }

    public ButtonCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTypeface(attrs);
    }

    /**
     * Skips font setup, so a button built in code keeps the platform typeface.
     */
    public ButtonCustomRSU(Context context) {

        super(context);
        this.context = context;
    }

    private void setTypeface(AttributeSet attrs) {

        // On a device this always runs; in the layout preview it runs only when the preview
        // platform is Lollipop or later.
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

            // With no inherited typeface, the style read from XML is ignored and the regular font
            // stays.
            if (currentTypeface != null) {
                // Either the current typeface style or the XML textStyle selects the font
                int currentStyle = currentTypeface.getStyle();
                // Bold-italic is tested first because its value (3) is the bold (1) and italic (2)
                // bits together, so it would also pass both later tests. For example, XML
                // textStyle bold (1) on a normal typeface (0) fails this test and the italic test,
                // then picks the bold font.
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

    public float getPixelFromDp(Context context, float dpVal) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (metrics.densityDpi / 160f) * dpVal;
    }
}

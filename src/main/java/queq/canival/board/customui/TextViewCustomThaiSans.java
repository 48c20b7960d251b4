/*
 * A text view that, when inflated from XML, loads an asset typeface chosen from the textStyle
 * attribute and the inherited style, then reduces the line spacing by 5 dp on platforms above
 * KitKat. Bold requests load an OpenType asset, while regular, light and bold-italic use TrueType
 * assets.
 */
package queq.canival.board.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class TextViewCustomThaiSans extends TextView {

    public TextViewCustomThaiSans(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(attrs);
    }

    public TextViewCustomThaiSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(attrs);
    }

    /**
     * No attributes are available here, so no font is applied and the platform typeface stays.
     */
    public TextViewCustomThaiSans(Context context) {

        super(context);
    }

    private void setTypeface(AttributeSet attrs) {
        // Device builds always apply the font; the layout preview does so only from Lollipop on.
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

            if (currentTypeface != null) {
                // Either the current typeface style or the XML textStyle selects the font
                int currentStyle = currentTypeface.getStyle();
                // Bold-italic is tested first because its bits (3) include both bold (1) and
                // italic (2). For example, textStyle italic (2) skips this test and selects the
                // light font.
                if ((currentStyle & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC
                        || (style & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC) {
                    fontName = "THSarabun-BoldItalic.ttf";

                } else if ((currentStyle & Typeface.ITALIC) == Typeface.ITALIC
                        || (style & Typeface.ITALIC) == Typeface.ITALIC) {
                    fontName = "fonts/RSU_Light.ttf";
                } else if ((currentStyle & Typeface.BOLD) == Typeface.BOLD
                        || (style & Typeface.BOLD) == Typeface.BOLD) {
                    // Bold maps to this OpenType asset rather than to an RSU font.
                    fontName = "fonts/ThaiSans.otf";
                }
            }

            setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontName));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                this.setLineSpacing(getPixelFromDp(getContext(), -5), 1.0f);
            }

        }
    }

    /**
     * Converts dp to px against the 160 dpi baseline. For example, 240 dpi gives 1.5 × -5 = -7.5
     * px.
     */
    public float getPixelFromDp(Context context, float dpVal) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (metrics.densityDpi / 160f) * dpVal;
    }
}

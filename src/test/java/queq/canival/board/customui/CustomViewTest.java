/*
 * Checks the custom RSU and ThaiSans widgets under Robolectric: which asset font each text style
 * selects, and how the RSU edit text's length limit, input format and text size behave.
 */
package queq.canival.board.customui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewTest {

    Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the family name in Robolectric's typeface shadow; the assertions compare it with asset
     * paths.
     */
    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void theTextStylePicksTheAssetFont() {
        String[] styles = {"normal", "bold", "italic", "bold|italic"};
        String[] rsu = {"fonts/RSU_Regular.ttf", "fonts/RSU_BOLD.ttf", "fonts/RSU_Light.ttf", "THSarabun-BoldItalic.ttf"};
        for (int i = 0; i < styles.length; i++) {
            // Sets only textStyle, so the style alone decides the font.
            AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, styles[i]).build();
            assertEquals(rsu[i], font(new TextViewCustomRSU(context, attrs)));
            assertEquals(rsu[i], font(new ButtonCustomRSU(context, attrs)));
            assertEquals(rsu[i], font(new EditTextCustomRSU(context, attrs)));
            // The ThaiSans view differs only for "bold" (index 1); every other style expects the
            // same path as the RSU views.
            assertEquals(i == 1 ? "fonts/ThaiSans.otf" : rsu[i], font(new TextViewCustomThaiSans(context, attrs)));
        }
    }

    @Test
    public void editTextLengthFormatAndSize() {
        EditTextCustomRSU edit = new EditTextCustomRSU(context, Robolectric.buildAttributeSet().build());
        edit.setMaxLength(3);
        edit.setText("12345");
        // The limit also cuts text set in code: "12345" with a limit of 3 becomes "123".
        assertEquals("123", edit.getText().toString());

        edit.setFormat("decimal");
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, edit.getInputType());
        // An unknown format falls back to the plain number class without the decimal flag.
        edit.setFormat("xxxxxxxxxxxxx");
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        edit.setText("12345678901234567890");
        // Twenty digits keep 17, so the format call replaced the earlier limit of 3 with 17.
        assertEquals(17, edit.length());

        edit.setTextSize(20);
        // setTextSize takes sp and getTextSize gives pixels, so 20 sp at a scaledDensity of 1.0
        // reads 20.0; 0.01 absorbs float rounding.
        assertEquals(20 * context.getResources().getDisplayMetrics().scaledDensity, edit.getTextSize(), 0.01);
    }
}

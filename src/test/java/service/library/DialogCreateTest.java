/*
 * Shows DialogCreate's alerts on a Robolectric activity, reading them back through
 * ShadowAlertDialog. Buttons are clicked on the latest dialog, and the listeners record which one
 * ran.
 */
package service.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import service.library.app.DialogCreate;

@RunWith(RobolectricTestRunner.class)
public class DialogCreateTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and click list.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> clicks = new CopyOnWriteArrayList<>();

    /** Title, message and the buttons' texts of the alert on screen. */
    private String shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        // A missing title or empty button text shows as an empty field between the bars.
        return shadow.getTitle() + "|" + shadow.getMessage() + "|" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                + "|" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText();
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs any work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogInterface.OnClickListener record(String name) {
        return (dialog, which) -> clicks.add(name);
    }

    @Test
    public void anAlertWithATitle() {
        DialogCreate.Alert(activity, "with title", "Title");
        // The single OK text sits on the negative button, and the positive button's text is empty.
        assertEquals("Title|with title|OK|", shown());
    }

    @Test
    public void twoButtonAlertMapsLeftAndRight() {
        DialogCreate.Alert2Button(activity, "sure?", "No", "Yes", record("left"), record("right"));
        // No title; the left text goes on the negative button and the right text on the positive
        // one.
        assertEquals("|sure?|No|Yes", shown());
        click(AlertDialog.BUTTON_POSITIVE);
        // The new dialog becomes the latest one, so the next click lands on it.
        DialogCreate.Alert2Button(activity, "again?", "No", "Yes", record("left"), record("right"));
        click(AlertDialog.BUTTON_NEGATIVE);
        // The positive click ran the right listener and the negative click ran the left one, in
        // that order.
        assertEquals("[right, left]", clicks.toString());
    }
}

/*
 * Drives FadeAnimation on a paused Choreographer, stepping the main looper's clock by hand. Two
 * PNG files in a temporary folder differ only in width, so the drawable's intrinsic width shows
 * which image is on screen.
 */
package queq.canival.board.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class FadeAnimationTest {

    Activity activity;
    String folder;
    ArrayList<String> images = new ArrayList<>(Arrays.asList("1.png", "2.png"));

    @Before
    public void images() throws Exception {
        // While paused, animation frames run only when the test idles the main looper forward.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        folder = Files.createTempDirectory("ads").toString() + "/";
        for (int i = 1; i <= 2; i++) {
            // 1.png is 10 px wide and 2.png is 20 px, both 10 px tall.
            ImageIO.write(new BufferedImage(i * 10, 10, BufferedImage.TYPE_INT_RGB), "png", new File(folder + i + ".png"));
        }
    }

    /** Runs the frames until the image changes, at most a minute. */
    public static int next(ImageView view) {
        int before = view.getDrawable().getIntrinsicWidth();
        // 600 steps of 100 ms is at most 60 seconds; the loop stops early as soon as the width
        // changes.
        for (int step = 0; step < 600 && view.getDrawable().getIntrinsicWidth() == before; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return view.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void animateOnceStopsOnTheLastImage() {
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        new FadeAnimation(activity).animate(view, folder, images, 0, false);
        // The calls run left to right: 10 at the start, 20 after one change, then 20 again after a
        // minute with no change, because the animation does not loop.
        assertEquals("10 20 20", view.getDrawable().getIntrinsicWidth() + " " + next(view) + " " + next(view));

        new FadeAnimation(activity).animate(view, folder, new ArrayList<>(images.subList(0, 1)), 0, false);
        assertEquals(10, view.getDrawable().getIntrinsicWidth());
        // A single image is shown and no animation is attached.
        assertNull(view.getAnimation());
    }

    @Test
    public void animateFadeFlipsOneViewPerImage() {
        ViewFlipper flipper = new ViewFlipper(activity);
        activity.setContentView(flipper);
        new FadeAnimation(activity).animateFade(flipper, folder, images);
        // One child per image, with flipping already started.
        assertEquals(2, flipper.getChildCount());
        assertTrue(flipper.isFlipping());
        assertTrue(flipper.getChildAt(0) instanceof ImageView);
    }
}

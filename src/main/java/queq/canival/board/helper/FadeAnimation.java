/*
 * Shows ad images, named relative to a directory prefix, in one of two ways: by chaining fade
 * animations on a single ImageView, or by filling a ViewFlipper that cycles them itself. animate()
 * keeps only the latest AnimationSet in a field. Each set's end listener starts the next image, so
 * clearing that listener, in stopAnimation or at the next animate call, is what ends a chain. A
 * single image is shown still on both paths, and a null or empty list does nothing.
 */
package queq.canival.board.helper;

import android.content.Context;
import android.net.Uri;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import queq.canival.board.R;

public class FadeAnimation {

    private Context context;
    private AnimationSet animation;
    private LinearLayout.LayoutParams params;

    public FadeAnimation(Context context) {
        this.context = context;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void stopAnimation() {
        if (animation != null) {
            animation.setAnimationListener(null);
        }
    }

    /**
     * imageIndex must be a valid position, and path_ads must end with whatever separator the names
     * need, because the two are joined as plain strings, e.g. "/sdcard/ads/" + "a.jpg".
     */
    public void animate(final ImageView imageView, final String path_ads, final ArrayList<String> images, final int imageIndex, final boolean forever) {

        // Detaching the old listener stops an earlier set from launching a second, parallel chain
        // when it ends.
        if (animation != null) {
            animation.setAnimationListener(null);
        }

        int fadeInDuration = 1000; // Configure time values here
        int fadeOutDuration = 1000;

        if (images != null && images.size() == 1) {

            Uri uriAds = Uri.parse(path_ads + images.get(imageIndex));
            imageView.setImageURI(uriAds);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        } else if (images != null && images.size() > 0) {

            Uri uriAds = Uri.parse(path_ads + images.get(imageIndex));
            imageView.setImageURI(uriAds);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(fadeInDuration);

            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            // Fade-out starts 4000 ms in (1000 fade-in + 3000 hold), so each image runs about 5 s:
            // 1 s fading in, 3 s fully shown, 1 s fading out.
            fadeOut.setStartOffset(fadeInDuration + 3000);
            fadeOut.setDuration(fadeOutDuration);

            animation = new AnimationSet(false);
            animation.addAnimation(fadeIn);
            animation.addAnimation(fadeOut);
            animation.setRepeatCount(1);

            imageView.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    // With 3 images and index 2 this test fails, so the chain restarts at 0 when
                    // forever is true, or otherwise stops with the last image faded out.
                    if ((images.size() - 1) > imageIndex)
                        animate(imageView, path_ads, images, imageIndex + 1, forever); //Calls itself until it gets to the end of the array
                    else {
                        if (forever) {
                            animate(imageView, path_ads, images, 0, forever);//Calls itself to start the animation all over again in a loop if forever = true
                        }
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

        }
    }

    public void animateFade(ViewFlipper viewflipper, String path_ads, ArrayList<String> images) {

        if (images != null) {

            // Views are appended to whatever the flipper already holds. With one image it is
            // added, but flipping never starts.
            if (images.size() == 1) {
                viewflipper.addView(getImageView(path_ads + images.get(0)), params);
            } else if (images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    viewflipper.addView(getImageView(path_ads + images.get(i)), params);
                }

                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(5000);

                Animation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setDuration(5000);

                // The fades last as long as the flip interval, so one transition ends just as the
                // next begins.
                viewflipper.setFlipInterval(5000);
                viewflipper.setInAnimation(fadeIn);
                viewflipper.setOutAnimation(fadeOut);
                viewflipper.startFlipping();
                viewflipper.setAutoStart(true);
            }
        }
    }

    private ImageView getImageView(String pathImage) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Glide loads the file with the bg colour as the error image and memory caching skipped,
        // so each view decodes from the file or from Glide's disk cache.
        Glide.with(context)
                .load(new File(pathImage))
                .error(R.color.bg)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(imageView);
        return imageView;
    }
}

/*
 * Drives a full-screen display that keeps the screen on. It loops video clips and rotates banner
 * images read from device storage, and it shows round times pushed over a web socket. onCreate
 * binds the views and opens the socket, creates the storage folders, then loads the file lists.
 * setContentEvent starts the first clip and the banner, and onCompletion and onError advance
 * through the clips in a circle using the shared position index. Socket callbacks update the time
 * panel and a status indicator on the UI thread, and onDestroy stops the blink and closes the
 * socket.
 */
package queq.canival.board;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

import queq.canival.board.customui.TextViewCustomThaiSans;
import queq.canival.board.datamodel.Model_Time;
import queq.canival.board.helper.FadeAnimation;
import queq.canival.board.helper.StorageManager;
import queq.canival.board.services.CallWebSocketService;
import queq.canival.board.services.GlobalVar;

public class MainActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, CallWebSocketService.CallBackWebSocketListener, MediaPlayer.OnErrorListener {
    /**
     * Index of the next clip to play in fileNamesVdo. Each start increments it, and it returns to
     * 0 when the lists are reloaded or the loop wraps.
     */
    private int position = 0;
    private VideoView videoAvatar;
    private TextViewCustomThaiSans tvRoundTime, tvNextTime;
    private ImageView imgBanner, ivStatus;
    private LinearLayout layoutTime;
    private StorageManager storageManager;
    private CallWebSocketService callWebSocketService;
    private FadeAnimation fadeAnimation;
    private String path_vdo, path_ads_left;
    private ArrayList<String> fileNamesVdo, fileBannerLeft;
    /**
     * Paths relative to the external storage root, created by makeDefaultFolder if they are
     * absent.
     */
    private String[] folderFile = {"QQEvent/vdo", "QQEvent/ads_bottom_left"};
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        makeDefaultFolder();
        // Folder creation runs first, so the directories exist before they are listed.
        checkFileFromFolder();


    }

    private void init() {
        imgBanner = findViewById(R.id.image_banner_event);
        layoutTime = findViewById(R.id.layoutTime);
        tvRoundTime = findViewById(R.id.tvRoundTime);
        tvNextTime = findViewById(R.id.tvNextTime);
        videoAvatar = findViewById(R.id.VideoAvatar);
        ivStatus = findViewById(R.id.ivStatus);
        fadeAnimation = new FadeAnimation(this);
        storageManager = new StorageManager(this);
        callWebSocketService = new CallWebSocketService(this);
        // This activity is the socket's callback listener, so onResponse and the connect and
        // disconnect callbacks arrive here.
        callWebSocketService.connectServiceSocket(this);
    }

    private void checkFileFromFolder() {
        position = 0;
        path_vdo = storageManager.getPathAds("/vdo/");
        fileNamesVdo = storageManager.getAdsFileName(path_vdo);
        path_ads_left = storageManager.getPathAds("/ads_bottom_left/");
        fileBannerLeft = storageManager.getAdsFileName(path_ads_left);
        // Playback starts only when both lists could be read; otherwise nothing plays until a
        // later onResume rescans.
        if (fileNamesVdo != null && fileBannerLeft != null) {
            setContentEvent();
        }
    }

    private void setContentEvent() {
        if (fileNamesVdo != null && position < fileNamesVdo.size()) {
            Uri vidFile = Uri.parse(path_vdo + fileNamesVdo.get(position));
            videoAvatar.setVideoURI(vidFile);
            videoAvatar.setOnCompletionListener(this);
            videoAvatar.setOnPreparedListener(this);
            videoAvatar.setOnErrorListener(this);
            videoAvatar.start();
            position++;
        }
        if (fileBannerLeft != null && fileBannerLeft.size() >= 1) {
            // Banner rotation begins at index 0 of the banner list.
            fadeAnimation.animate(imgBanner, path_ads_left, fileBannerLeft, 0, true);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The loop wraps around. With three clips, starting clip 0 sets position to 1 and
        // completions play clips 1 and 2; once position reaches 3, the else branch resets it to 0
        // and plays clip 0 again.
        if (fileNamesVdo != null && position < fileNamesVdo.size()) {
            Uri vidFile = Uri.parse(path_vdo + fileNamesVdo.get(position));
            videoAvatar.setVideoURI(vidFile);
            videoAvatar.setOnCompletionListener(this);
            videoAvatar.setOnPreparedListener(this);
            videoAvatar.setOnErrorListener(this);
            videoAvatar.start();
            position++;
        } else {
            position = 0;
            Uri vidFile = Uri.parse(path_vdo + fileNamesVdo.get(position));
            videoAvatar.setVideoURI(vidFile);
            videoAvatar.setOnCompletionListener(this);
            videoAvatar.setOnPreparedListener(this);
            videoAvatar.setOnErrorListener(this);
            videoAvatar.start();
            position++;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Sets both channels to full volume, since 1.0 is the maximum MediaPlayer.setVolume
        // accepts.
        mediaPlayer.setVolume(1, 1);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // A clip that cannot play gives way to the next, so the loop goes on.
        onCompletion(mediaPlayer);
        // Returning true marks the error as handled by this listener.
        return true;
    }

    @Override
    public void onResponse(final Model_Time model_time) {
        // View changes are posted with runOnUiThread because Android views may only be changed on
        // the UI thread.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty color code tints the time panel and makes the round time blink. For
                // example, "FF8800" becomes "#FF8800", which Color.parseColor reads as an RRGGBB
                // color.
                if (!model_time.getColor_code().equals("")) {
                    ivStatus.setBackgroundColor(Color.GREEN);
                    // Keeps the current round time in GlobalVar; onDestroy clears it back to an
                    // empty string.
                    GlobalVar.setLastTime(model_time.getCurrent_round_time());
                    layoutTime.setBackgroundColor(Color.parseColor("#" + model_time.getColor_code()));
                    tvRoundTime.setText(model_time.getCurrent_round_time());
                    tvNextTime.setText(model_time.getNext_round_time());
                    // Alpha runs from 1 down to 0.3 over 1500 ms and back again in reverse,
                    // forever, so one fade-out-and-in takes 3000 ms.
                    Animation anim = new AlphaAnimation(1, 0.3f);
                    anim.setDuration(1500);
                    anim.setStartOffset(20);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(Animation.INFINITE);
                    tvRoundTime.startAnimation(anim);
                } else {
                    // Any response turns the status green. Only the blink stops here, and the
                    // panel keeps whatever background color it already had.
                    ivStatus.setBackgroundColor(Color.GREEN);
                    tvRoundTime.setText(model_time.getCurrent_round_time());
                    tvNextTime.setText(model_time.getNext_round_time());
                    tvRoundTime.clearAnimation();
                }
            }
        });
    }

    @Override
    public void onConnectWebSocket() {
    }

    @Override
    public void onDisConnectWebSocket() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status turns red when the socket is lost; the next onResponse sets it back
                // to green.
                ivStatus.setBackgroundColor(Color.parseColor("#ffcc0000"));
            }
        });
    }

    private void makeDefaultFolder() {
        try {
            for (String aFolderFile : folderFile) {
                // mkdirs also creates the parent QQEvent folder. The try surrounds the whole loop,
                // so an exception is printed and any remaining folders are skipped.
                File cacheDir = new File(Environment.getExternalStorageDirectory(), aFolderFile);
                if (!cacheDir.exists())
                    cacheDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes right after onCreate has loaded the files, so only later resumes
        // rescan. A rescan picks up added files and restarts the clip loop from index 0.
        if (!isFirst) checkFileFromFolder();
        isFirst = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the round-time blink that onResponse may have left running.
        tvRoundTime.clearAnimation();
        GlobalVar.setLastTime("");
        callWebSocketService.disconnect();
    }
}

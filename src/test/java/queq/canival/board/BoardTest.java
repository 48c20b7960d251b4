/*
 * Drives MainActivity against a local BoardServer on port 443. Before each test it logs in through
 * the real retrofit CallService, so GlobalVar holds a token the server issued, which the board
 * socket needs. The tests cover the video and banner loop from files under QQEvent, round times
 * pushed over the socket, the status colour on drops and refusals, the PING keep-alive, and
 * clean-up on destroy. The choreographer is paused, so time moves only as the tests idle the main
 * looper.
 */
package queq.canival.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static queq.canival.board.helper.FadeAnimationTest.next;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import boardserver.BoardServer;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import queq.canival.board.datarequest.Request_Login;
import queq.canival.board.services.CallService;
import queq.canival.board.services.CallWebSocketService;
import queq.canival.board.services.GlobalVar;
import queq.canival.board.services.URLRequest;
import service.library.connection.NetworkConnect;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * Opaque ARGB colour that the status view takes when the socket drops or is refused.
     */
    static final int RED = 0xffcc0000;
    static BoardServer board;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class, and every test's board connects to it.
        board = BoardServer.start(443);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        board.server.shutdown();
    }

    @Before
    public void logIn() throws Exception {
        GlobalVar.instance = null;
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        Request_Login form = new Request_Login();
        form.setLogin_type("2");
        form.setLogin_name("staff");
        form.setPassword("secret");
        form.setBoard_token("BOARD01");
        form.setEvent_token("EVENT01");
        // The login reply supplies a token the server accepts on the board socket; the
        // "not-issued" token in the refusal test is the opposite case.
        GlobalVar.setToken(new NetworkConnect<>(app, URLRequest.getEndPoint(app), CallService.class)
                .service().reqLogin("", form).execute().body().getToken());
        // Clears messages left by earlier tests, so the polls see only this test's traffic.
        board.received.clear();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void close() {
        if (controller != null && !main.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private int color(int id) {
        // Throws while the view has no background yet, which is why the status waits check for
        // null first.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void push(String json, String round) throws Exception {
        // Waits until exactly one board socket is open before pushing, and then until the round
        // text shows the pushed round, so later view checks see the new data.
        Launch.waitFor(() -> board.boardCount() == 1);
        board.push(json);
        Launch.waitFor(() -> text(R.id.tvRoundTime).equals(round));
    }

    @Test
    public void theBoardLoopsTheVideosAndBanners() throws Exception {
        open();
        File root = new File(Environment.getExternalStorageDirectory(), "QQEvent");
        assertTrue(new File(root, "vdo").isDirectory() && new File(root, "ads_bottom_left").isDirectory());
        for (String name : new String[]{"vdo/a.mp4", "vdo/b.mp4", "vdo/c.mp4"}) {
            assertTrue(new File(root, name).createNewFile());
        }
        for (int size = 1; size <= 2; size++) {
            // Widths of 10 and 20 pixels let the banner on screen be told apart by its intrinsic
            // width.
            ImageIO.write(new BufferedImage(size * 10, 10, BufferedImage.TYPE_INT_RGB), "png", new File(root, "ads_bottom_left/" + size + ".png"));
        }
        // The files appear only after open, so the board is paused and resumed before any playback
        // is checked.
        controller.pause().resume();

        ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.VideoAvatar));
        StringBuilder played = new StringBuilder(new File(video.getVideoURIString()).getName());
        for (int i = 0; i < 3; i++) {
            video.getOnCompletionListener().onCompletion(null);
            played.append(' ').append(new File(video.getVideoURIString()).getName());
        }
        // Three completions walk through a, b and c in name order and then wrap back to a.
        assertEquals("a.mp4 b.mp4 c.mp4 a.mp4", played.toString());

        // The banners, 10 and 20 pixels wide, follow each other as their fades end.
        ImageView banner = main.findViewById(R.id.image_banner_event);
        assertEquals("10 20 10", banner.getDrawable().getIntrinsicWidth() + " " + next(banner) + " " + next(banner));

        // A new board starts a clip once; a broken one gives way.
        close();
        open();
        video = shadowOf((VideoView) main.findViewById(R.id.VideoAvatar));
        assertEquals(-1, video.getPrevVideoState());
        // An error on the first clip moves the player on to b.mp4, the next file.
        video.getOnErrorListener().onError(null, 1, 0);
        assertTrue(video.getVideoURIString().endsWith("b.mp4"));
    }

    @Test
    public void pushedRoundTimesShowOnTheBoard() throws Exception {
        open();
        push("{\"current_round_time\":\"10:30\",\"next_round_time\":\"11:00\",\"color_code\":\"00ff00\"}", "10:30");
        assertEquals("11:00", text(R.id.tvNextTime));
        // color_code 00ff00 becomes the opaque 0xff00ff00 on the time layout.
        assertEquals(0xff00ff00, color(R.id.layoutTime));
        assertEquals(Color.GREEN, color(R.id.ivStatus));
        // The first push leaves an animation on the round text; the second, which has no
        // color_code, leaves none.
        assertTrue(main.findViewById(R.id.tvRoundTime).getAnimation() != null);
        // The current round is also kept in GlobalVar, and destroying the board empties it.
        assertEquals("10:30", GlobalVar.getLastTime());

        push("{\"current_round_time\":\"10:45\",\"next_round_time\":\"11:15\"}", "10:45");
        assertEquals("11:15", text(R.id.tvNextTime));
        assertNull(main.findViewById(R.id.tvRoundTime).getAnimation());

        // 30 s on, the board sends PING; the PONG changes nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The PING crosses a real socket, so the test waits up to 5 s of real time for it.
        assertEquals("PING", board.received.poll(5, TimeUnit.SECONDS));
        // Half a second of real time lets the PONG arrive before the looper runs.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10:45", text(R.id.tvRoundTime));
        assertEquals(Color.GREEN, color(R.id.ivStatus));
    }

    @Test
    public void aDropTurnsTheStatusRedAndTheBoardReconnects() throws Exception {
        open();
        push("{\"current_round_time\":\"10:30\",\"next_round_time\":\"11:00\"}", "10:30");
        // The "disconnect" push makes the server drop the socket.
        board.push("disconnect");
        Launch.waitFor(() -> main.findViewById(R.id.ivStatus).getBackground() != null && color(R.id.ivStatus) == RED);
        // This push waits for one open socket again, so it only passes once the board has
        // reconnected, and the status turns green again.
        push("{\"current_round_time\":\"10:45\",\"next_round_time\":\"11:15\"}", "10:45");
        assertEquals(Color.GREEN, color(R.id.ivStatus));
    }

    @Test
    public void aRefusedSocketTurnsTheStatusRed() throws Exception {
        GlobalVar.setToken("not-issued");
        open();
        Launch.waitFor(() -> main.findViewById(R.id.ivStatus).getBackground() != null && color(R.id.ivStatus) == RED);
        assertEquals(0, board.boardCount());
        // One retry a refusal.
        Launch.waitFor(() -> ShadowLog.getLogsForTag("CallWebSocketService").size() >= 5);
        // At least five logs under CallWebSocketService against at most five under remove put a
        // bound on the retries.
        assertTrue(ShadowLog.getLogsForTag("remove").size() <= 5);
    }

    @Test
    public void closingTheBoardStopsAndClearsEverything() throws Exception {
        open();
        push("{\"current_round_time\":\"10:30\",\"next_round_time\":\"11:00\",\"color_code\":\"ff0000\"}", "10:30");
        View round = main.findViewById(R.id.tvRoundTime);
        controller.pause().stop().destroy();
        // Destroy clears the round animation, empties the last time and closes the socket, which
        // the server's count of 0 confirms.
        assertNull(round.getAnimation());
        assertEquals("", GlobalVar.getLastTime());
        Launch.waitFor(() -> board.boardCount() == 0);
    }

    @Test
    public void callWebSocketConnectsASeparateSocket() throws Exception {
        open();
        Launch.waitFor(() -> board.boardCount() == 1);
        // main serves as both arguments, which adds a second socket to the server's count.
        new CallWebSocketService(main).callWebSocket(main, main);
        Launch.waitFor(() -> board.boardCount() == 2);
        controller.pause().stop().destroy();
        // Destroying the board closes only its own socket and leaves the second one open.
        Launch.waitFor(() -> board.boardCount() == 1);
        board.push("disconnect"); // the second socket goes too, before its reconnect is due
        Launch.waitFor(() -> board.boardCount() == 0);
    }
}

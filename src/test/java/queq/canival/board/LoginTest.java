/*
 * Tests LoginActivity as the launcher opens it, against a local BoardServer that answers both API
 * hosts. Each test resets GlobalVar, launches the app and records the server's request count, so a
 * test can prove that no request went out. The tests cover the form's screen text, a login that
 * stores the token and opens MainActivity, an empty field, a wrong password, no network, a stored
 * token that skips login, and the server choice behind the logo.
 */
package queq.canival.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import boardserver.BoardServer;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import queq.canival.board.services.GlobalVar;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static BoardServer board;
    /**
     * The request count taken before each test, used as the baseline when checking whether a click
     * sent anything.
     */
    static int requests;
    Activity login;

    @BeforeClass
    public static void startServer() throws Exception {
        board = BoardServer.start(443);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        board.server.shutdown();
    }

    @Before
    public void openLogin() throws Exception {
        GlobalVar.instance = null;
        // Zero looper time is enough here: with no token, the launcher stays on the login screen.
        login = Launch.start(0);
        // Takes with a zero timeout until nothing is left, so a later takeRequest returns this
        // test's own request.
        while (board.server.takeRequest(0, TimeUnit.SECONDS) != null) {
            // drops what earlier tests left
        }
        requests = board.server.getRequestCount();
    }

    private void fill(String user, String password, String board, String event) {
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((EditText) login.findViewById(R.id.etPincode)).setText(board);
        ((EditText) login.findViewById(R.id.etEventCode)).setText(event);
        // The click runs the form checks and the login with whatever was typed above.
        login.findViewById(R.id.btLogin).performClick();
    }

    private String alert() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void launcherOpensTheLoginScreen() {
        // Empty fields show their hints in parentheses, one per line, as Launch.screen writes
        // them.
        assertEquals("LoginActivity\n(User)\n(Password)\n(Board code)\n(Event code)\nLogin\nPRODUCTION 1.0\nEvent Board\n",
                Launch.screen(login));
        assertTrue(login.findViewById(R.id.ivLogoQueue).isShown());
    }

    @Test
    public void loginStoresTheTokenAndOpensTheBoard() throws Exception {
        fill("staff", "secret", "BOARD01", "EVENT01");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading", ((ShadowProgressDialog) shadowOf(loading)).getMessage());
        // Waits both for the next activity and for the loading dialog to close, which marks the
        // end of the login call.
        Launch.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null && !loading.isShowing());

        RecordedRequest request = board.server.takeRequest();
        // Production is checked by default, and the call goes to the host tied to it.
        assertEquals("api1.board.example", request.getHeader(":authority"));
        // Before login, the user token header is sent empty.
        assertEquals("", request.getHeader("X-QueQEvent-UserToken"));
        assertEquals("{\"login_type\":\"2\",\"login_name\":\"staff\",\"password\":\"secret\",\"board_token\":\"BOARD01\",\"event_token\":\"EVENT01\"}",
                request.getBody().readUtf8());
        // The server's token is 36 characters long, and GlobalVar keeps it.
        assertEquals(36, GlobalVar.getToken().length());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Login finishes itself once MainActivity has started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyFieldAsksForEverything() {
        fill("staff", "secret", "", "EVENT01");
        assertEquals("Please fill information", alert());
        // Equal counts prove the empty board code stopped the form before any request.
        assertEquals(requests, board.server.getRequestCount());
    }

    @Test
    public void aWrongPasswordLeavesTheForm() throws Exception {
        fill("staff", "wrong", "BOARD01", "EVENT01");
        Dialog loading = ShadowDialog.getLatestDialog();
        Launch.waitFor(() -> board.server.getRequestCount() == requests + 1 && !loading.isShowing());
        // The server answered, but the token stays empty and no activity starts.
        assertEquals("", GlobalVar.getToken());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheNotConnectedAlertShows() {
        ConnectivityManager manager = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        fill("staff", "secret", "BOARD01", "EVENT01");
        assertEquals(login.getString(R.string.text_dialog_notconnect), alert());
        // Offline, the alert shows the text_dialog_notconnect string and nothing is sent.
        assertEquals(requests, board.server.getRequestCount());
    }

    @Test
    public void aStoredTokenOpensTheBoardStraightAway() throws Exception {
        GlobalVar.setToken("stored");
        // Launch.open follows each started activity, so the MainActivity the launcher starts ends
        // the chain.
        Activity first = Launch.open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("queq.canival.board"));
        // MainActivity is what stays on screen: no board server socket is needed for this.
        assertEquals(MainActivity.class, first.getClass());
        // Finished here so the board does not stay open.
        first.finish();
    }

    @Test
    public void theLogoPicksTheServer() throws Exception {
        // A long click on the logo opens the server picker.
        login.findViewById(R.id.ivLogoQueue).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup servers = dialog.findViewById(R.id.rgServer);
        RadioButton demo = (RadioButton) servers.getChildAt(0);
        RadioButton production = (RadioButton) servers.getChildAt(1);
        // The labels are compared exactly as the layout spells them.
        assertEquals("DEMO PRODUCTTION", demo.getText() + " " + production.getText());
        // Production is checked first, which matches the default host in the login test.
        assertTrue(production.isChecked());

        demo.performClick();
        dialog.findViewById(R.id.btOK).performClick();
        // After OK, the version line names the chosen server.
        assertEquals("DEMO 1.0", ((TextView) login.findViewById(R.id.tvVersion)).getText().toString());

        fill("staff", "secret", "BOARD01", "EVENT01");
        Launch.waitFor(() -> board.server.getRequestCount() == requests + 1);
        // After DEMO is picked, a login goes to the other host.
        assertEquals("api2.board.example", board.server.takeRequest().getHeader(":authority"));
    }
}

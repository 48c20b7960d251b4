/*
 * Tests ServiceListener in a Robolectric activity. connect shows a Loading... dialog and checks
 * the network, then runs the listener's start, process and complete steps, with the process step
 * off the main thread and the dialog closed at the end. When offline it shows an alert and runs no
 * step. The alerts show their text and call the given listener from their button.
 */
package com.alvalix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import queq.canival.board.Launch;

@RunWith(RobolectricTestRunner.class)
public class ServiceListenerTest {

    Activity activity;
    ServiceListener<String> task;
    /**
     * A copy-on-write list, since onTaskProcess appends from a background thread while the test
     * thread reads.
     */
    List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void create() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        task = new ServiceListener<>(activity);
        task.setTaskListener(new ServiceListener.OnTaskExecute<String>() {
            public void onTaskStart() {
                events.add("start");
            }

            public String onTaskProcess() {
                // Records which thread ran the process step, so the event list shows that it left
                // the main thread.
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "background");
                return "result";
            }

            public void onTaskComplete(String result) {
                events.add("complete " + result);
            }
        });
    }

    private String alert() {
        // Runs pending main-looper work, so the alert is showing before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aTaskRunsOffTheMainThreadBehindTheLoadingDialog() throws Exception {
        // The listener here never reads the URL, so any string will do.
        task.connect("http://unused");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getMessage());
        // Waits for all three events and runs the main looper between polls, since the process
        // step runs on another thread.
        Launch.waitFor(() -> events.size() == 3);
        assertEquals("[start, background, complete result]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineShowsNoInternetAndRunsNothing() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // With no active network, connect stops at the No Internet alert, so the null URL is never
        // used and no step runs.
        task.connect(null);
        assertEquals("No Internet", alert());
        assertEquals("[]", events.toString());
    }

    @Test
    public void alertsShowTheirTextAndCallBackOnOk() {
        List<String> clicks = new CopyOnWriteArrayList<>();
        DialogInterface.OnClickListener onClick = (dialog, which) -> clicks.add("ok");
        task.showAlert("Saved", onClick);
        assertEquals("Saved", alert());
        // The listener sits on the alert's negative button, and each click adds one "ok".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        task.showAlertTimeOut(onClick);
        assertEquals("Time out.", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles so both click callbacks have run before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok, ok]", clicks.toString());
    }
}

package com.synonor.namemaker.withbirthdaywishes.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.synonor.namemaker.withbirthdaywishes.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddBirthDayMemberNameTest {
    /**
     * Shared by all tests; the cut-off test restarts it, so stopSongServer destroys whichever
     * process was assigned last.
     */
    private static Process songServer;
    private Add_BirthDayMember_Name screen;
    private File folder;

    /** Starts the song server stand-in that README.md names, on download_url's port. */
    @BeforeClass
    public static void startSongServer() throws Exception {
        // Needs python3 on PATH; stderr is merged into stdout and discarded, so the child never
        // blocks on a full pipe.
        songServer = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1",
                "--directory", "stubs/songs").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 100 ms until a connect succeeds; the 101st failure (tries == 100, about 10
        // s) rethrows the connect error and the class fails.
        for (int tries = 0; ; tries++) {
            try (Socket ignored = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (Exception e) {
                if (tries == 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopSongServer() {
        songServer.destroy();
    }

    @Before
    public void openScreen() {
        // AsyncTask background work runs on the calling thread, so the download finishes during
        // the click instead of on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = Robolectric.buildActivity(Add_BirthDayMember_Name.class).setup().get();
        // Tests read saved files from this path directly, and removeSongs cleans it up.
        folder = new File("/sdcard/" + screen.getString(R.string.folder_name));
    }

    @After
    public void removeSongs() {
        new File(folder, "Anna.mp3").delete();
        // A folder is only deleted when empty, so Anna.mp3 goes first; a false return, e.g. when
        // no folder was made, is ignored.
        folder.delete();
    }

    /**
     * Clicks download and idles the main looper so that posted work and the dialog run. It then
     * returns the most recent dialog, which is an earlier one if this click showed none.
     */
    private AlertDialog download(String name) {
        ((EditText) screen.findViewById(R.id.entername)).setText(name);
        screen.findViewById(R.id.download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets every network the shadow manager reports, so whichever one the screen queries has
        // this state.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * An OK-only dialog: the message matches, the positive button is visible, and the negative one
     * is GONE, which is how AlertDialog hides a button with no text.
     */
    private void assertOnlyOk(AlertDialog dialog, String message) {
        assertEquals(message, shadowOf(dialog).getMessage());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void downloadsTheNamedSongAndOpensItsPlayer() throws Exception {
        // Mixed-case input is expected to save Anna.mp3, byte for byte equal to the served file.
        AlertDialog complete = download("aNNA");

        assertArrayEquals(Files.readAllBytes(new File("stubs/songs/Anna.mp3").toPath()),
                Files.readAllBytes(new File(folder, "Anna.mp3").toPath()));
        assertOnlyOk(complete, "Download Complete.");
        // Idling lets the OK click's posted work run before the started activity is checked.
        complete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Downloaded_BirthdaySongPlayed.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkedMistakesShowTheirDialogs() throws Exception {
        assertOnlyOk(download(""), "Enter Name !!");
        assertOnlyOk(download("Zed"), "Name Not Found !!!");
        // length() is 0 for a missing file too, so this passes whether Zed.mp3 is absent or empty.
        assertFalse(new File(folder, "Zed.mp3").length() > 0);

        // A one-byte Anna.mp3 plays the part of an earlier download: lowercase "anna" must match
        // it, and the file must stay at 1 byte.
        folder.mkdirs();
        Files.write(new File(folder, "Anna.mp3").toPath(), new byte[]{1});
        assertOnlyOk(download("anna"), "File Already Exists !!");
        assertEquals(1, new File(folder, "Anna.mp3").length());
    }

    @Test
    public void aDownloadCutOffPartwayLeavesNoFileSoItCanBeTriedAgain() throws Exception {
        songServer.destroy();
        // Waiting for the process to exit frees the port before HttpServer binds it; otherwise
        // create could fail with the address in use.
        songServer.waitFor();
        HttpServer cutOff = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        // Length 0 means a chunked body of any length. 100 zero bytes are written, and then the
        // throw closes the exchange without the closing chunk, so the client gets a truncated
        // body.
        cutOff.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        cutOff.start();
        try {
            // A broken transfer is reported like an unknown name.
            assertOnlyOk(download("Anna"), "Name Not Found !!!");
        } finally {
            cutOff.stop(0);
            startSongServer();
        }
        // No partial file is left, which is why the retry below succeeds instead of showing "File
        // Already Exists !!".
        assertFalse(new File(folder, "Anna.mp3").exists());
        assertOnlyOk(download("Anna"), "Download Complete.");
    }

    @Test
    public void noNetworkOffersTryAgainWhichDownloadsOnceBack() {
        setConnected(false);
        AlertDialog offline = download("Anna");
        assertEquals("No Internet Connection !!", shadowOf(offline).getMessage());
        // Unlike the OK-only dialogs, the offline dialog puts Try Again on its negative button.
        assertEquals("Try Again", offline.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        setConnected(true);
        // Reconnecting before the click lets Try Again rerun the download with the name still
        // typed.
        offline.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(folder, "Anna.mp3").exists());
        assertOnlyOk((AlertDialog) ShadowAlertDialog.getLatestDialog(), "Download Complete.");
    }
}

/*
 * Tests the saved-songs list and the player it opens. Setup points the shadow external storage at
 * /sdcard, copies Anna.mp3 and Ben.mp3 into the app's folder there, and registers 5 s of fake
 * media for each; teardown deletes them. One test checks the list order, the position handed to
 * BirthdaySongPlayed, and that player's playback and teardown. The other moves external storage to
 * an empty temporary folder to reach the no-files dialog.
 */
package com.synonor.namemaker.withbirthdaywishes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.synonor.namemaker.withbirthdaywishes.R;
import com.synonor.namemaker.withbirthdaywishes.mycreation.MyCreationSongs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SavedSongsTest {
    /**
     * A new empty directory for each test, removed by JUnit afterwards, used as external storage
     * where no song folder may exist.
     */
    @Rule
    public TemporaryFolder emptyStorage = new TemporaryFolder();
    private File folder;

    /** Two saved songs in /sdcard/<folder_name>, external storage being /sdcard as on a device. */
    @Before
    public void saveTwoSongs() throws Exception {
        // Matches the literal /sdcard paths that the media info and the other tests use.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.folder_name));
        folder.mkdirs();
        for (String name : new String[]{"Anna.mp3", "Ben.mp3"}) {
            Files.copy(Paths.get("stubs/songs", name), new File(folder, name).toPath());
            // Registered under a literal /sdcard path, which equals the folder's path because
            // storage was just set to /sdcard.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/" + folder.getName() + "/" + name),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }

    @After
    public void removeSongs() {
        new File(folder, "Anna.mp3").delete();
        new File(folder, "Ben.mp3").delete();
        folder.delete();
    }

    @Test
    public void listsSavedSongsAndPlaysTheTappedOne() {
        MyCreationSongs list = Robolectric.buildActivity(MyCreationSongs.class).setup().get();
        // listFiles order is unspecified; the adapter is expected to hold it reversed, so item 0
        // is files[1] and item 1 is files[0].
        File[] files = folder.listFiles();
        ListView songList = list.findViewById(R.id.list1);
        assertEquals(2, songList.getAdapter().getCount());
        assertEquals(files[1].getName(), songList.getAdapter().getItem(0));
        assertEquals(files[0].getName(), songList.getAdapter().getItem(1));

        // Row 1 sends pos 1, and the player must pick files[0], reversing the listing again.
        shadowOf(songList).performItemClick(1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BirthdaySongPlayed.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("pos", -1));

        ActivityController<BirthdaySongPlayed> controller = Robolectric.buildActivity(BirthdaySongPlayed.class, open).setup();
        BirthdaySongPlayed player = controller.get();
        DataSource picked = DataSource.toDataSource(files[0].getPath());
        // The title is "Happy Birthday " plus the file name without .mp3, e.g. Ben.mp3 gives
        // "Happy Birthday Ben".
        assertEquals("Happy Birthday " + files[0].getName().replace(".mp3", ""),
                ((TextView) player.findViewById(R.id.songtitle)).getText().toString());
        assertEquals(picked, shadowOf(player.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
        // Stop keeps the same file and goes back to PREPARED, ready to play again.
        player.findViewById(R.id.stop).performClick();
        assertEquals(picked, shadowOf(player.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player.mediaPlayer).getState());

        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Runs the rest of the lifecycle: END means release ran, and seekRunnable must no longer
        // be queued.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        assertFalse(player.handler.hasCallbacks(player.seekRunnable));
    }

    @Test
    public void missingFolderSaysNoFileFoundAndOkGoesHome() {
        // The storage root has no song folder, so the list screen shows its dialog during setup.
        ShadowEnvironment.setExternalStorageDirectory(emptyStorage.getRoot().toPath());
        MyCreationSongs list = Robolectric.buildActivity(MyCreationSongs.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No File Found !!", shadowOf(dialog).getMessage());
        // OK starts HomeActivity and finishes the list; idling runs the click's posted work first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}

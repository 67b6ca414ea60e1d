/*
 * Tests the player screen that opens after a download. Setup puts the name and folder statics on
 * Add_BirthDayMember_Name as the name screen would leave them and copies Anna.mp3 into
 * /sdcard/<folder_name>. It also registers 5 s of fake media for that path so ShadowMediaPlayer
 * can prepare it, then builds the activity. The tests use the play/pause, stop, seek and share
 * controls and back, and check the MediaPlayer state, the seek bar and the handler's queued
 * callbacks.
 */
package com.synonor.namemaker.withbirthdaywishes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synonor.namemaker.withbirthdaywishes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadedBirthdaySongPlayedTest {
    private File folder;
    private File song;
    private ActivityController<Downloaded_BirthdaySongPlayed> controller;
    private Downloaded_BirthdaySongPlayed player;

    /** Leaves Anna.mp3 as the name screen's download does, then opens the player. */
    @Before
    public void openPlayerOnDownloadedSong() throws Exception {
        // Set before buildActivity so that the player starts with the name and folder already in
        // place.
        Add_BirthDayMember_Name.ln_folder_name = RuntimeEnvironment.getApplication().getString(R.string.folder_name);
        Add_BirthDayMember_Name.ln_getname = "Anna";
        folder = new File("/sdcard/" + Add_BirthDayMember_Name.ln_folder_name);
        song = new File(folder, "Anna.mp3");
        folder.mkdirs();
        // Files.copy throws if the target exists, so a song left behind by an earlier run breaks
        // setup.
        Files.copy(new File("stubs/songs/Anna.mp3").toPath(), song.toPath());
        // ShadowMediaPlayer needs media info for a data source; MediaInfo(5000, 0) means a 5000 ms
        // track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The controller is kept so a test can drive pause, stop and destroy itself.
        controller = Robolectric.buildActivity(Downloaded_BirthdaySongPlayed.class).setup();
        player = controller.get();
    }

    @After
    public void removeSong() {
        song.delete();
        folder.delete();
    }

    private void assertButton(int drawable) {
        // Robolectric records the resource id each drawable was created from, so the play/pause
        // icon is compared by id.
        assertEquals(drawable, shadowOf(player.findViewById(R.id.playpuase).getBackground()).getCreatedFromResId());
    }

    @Test
    public void playsFollowsSeeksPausesAndStopReloadsTheSameSong() {
        ShadowMediaPlayer media = shadowOf(player.mediaPlayer);
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        assertEquals("Happy Birthday Anna", ((TextView) player.findViewById(R.id.songtitle)).getText().toString());
        assertEquals(DataSource.toDataSource(song.getPath()), media.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // Idling 1 s advances the clock the shadow player uses and runs the screen's progress
        // updates, so the bar reads exactly 1000, in milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1000, seekBar.getProgress());
        // Calls the listener directly with fromUser true, as a drag would, and expects the player
        // to seek to 3000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, player.mediaPlayer.getCurrentPosition());

        // Each click toggles: STARTED goes to PAUSED with the play icon, and PAUSED goes back to
        // STARTED with the pause icon.
        player.findViewById(R.id.playpuase).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        assertButton(R.drawable.ln_play_song);
        player.findViewById(R.id.playpuase).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertButton(R.drawable.ln_pause);

        // Stop leaves the player PREPARED on the same file at position 0, so the next play click
        // starts over without a new data source.
        player.findViewById(R.id.stop).performClick();
        assertEquals(ShadowMediaPlayer.State.PREPARED, media.getState());
        assertEquals(DataSource.toDataSource(song.getPath()), media.getDataSource());
        assertEquals(0, player.mediaPlayer.getCurrentPosition());
        assertButton(R.drawable.ln_play_song);
        player.findViewById(R.id.playpuase).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    @Test
    public void sharesTheFileAndBackStopsPlaybackAndFreesThePlayer() {
        // Share opens a chooser that wraps an ACTION_SEND intent for audio, whose stream is a file
        // Uri of the saved song.
        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        assertEquals(Uri.fromFile(song), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back stops playback and finishes. Release comes with the lifecycle teardown, which the
        // END state after destroy shows.
        player.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player.mediaPlayer).getState());
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        // No progress callback is left queued after destroy, so nothing runs against the released
        // player.
        assertFalse(player.handler.hasCallbacks(player.progressRunnable));
    }
}

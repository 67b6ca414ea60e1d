/*
 * Plays a song file built from a member name chosen on an earlier screen, with a seek bar,
 * play/pause, restart, share and back controls, plus native and banner ads. onCreate builds the
 * file path, prepares and starts the MediaPlayer, and starts a handler loop. In that loop,
 * seekUpdation and ProgressUpdater post each other once per second to move the seek bar to the
 * current position. The listeners share the one player, the path and the paused flag. onDestroy
 * stops the loop before it releases the player.
 */
package com.synonor.namemaker.withbirthdaywishes.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synonor.namemaker.withbirthdaywishes.R;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.io.File;

import unnamed.AdManager;

public class Downloaded_BirthdaySongPlayed extends Activity {
    /**
     * Created and prepared in onCreate and shared by every listener; it is released only in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set once in onCreate; the share and restart buttons read it again later.
     */
    String filePath;
    SeekBar seekBar;
    TextView titleView;
    ImageButton playPauseButton, shareButton, stopButton, backButton;
    SeekBar.OnSeekBarChangeListener seekListener = new SeekChangeListener();
    /**
     * Posted again by each seekUpdation call, so only one delayed copy is queued at a time.
     */
    Runnable progressRunnable = new ProgressUpdater();
    Handler handler = new Handler();
    /**
     * 0 means playing with the pause icon shown, and 1 means paused or restarted with the play
     * icon shown; PlayPauseListener flips it and ReloadSongListener forces it to 1.
     */
    int paused = 0;
    private AdView bannerAd;
    private NativeAdsManager nativeAdsManager;
    private NativeAdScrollView nativeAdScroll;

    /**
     * The back button also routes here, so both ways of leaving stop playback before the activity
     * finishes.
     */
    public void onBackPressed() {
        mediaPlayer.stop();
        super.onBackPressed();
    }

    protected void onDestroy() {
        // Ends the seek bar loop and frees the player, which would otherwise outlive this screen.
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_songplayed);
        AdManager.loadAdmobInterstitialAds(this);
        // Asks for up to 5 native ads; the scroll view is built only after they arrive.
        nativeAdsManager = new NativeAdsManager(this, AdManager.FB_NATIVE_AD_PUB_ID, 5);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Runs when the ads arrive and puts the scrolling ad strip into hscrollContainer.
                nativeAdScroll = new NativeAdScrollView(Downloaded_BirthdaySongPlayed.this, nativeAdsManager, NativeAdView.Type.HEIGHT_300);

                LinearLayout nativeAdContainer = findViewById(R.id.hscrollContainer);
                nativeAdContainer.addView(nativeAdScroll);
            }

            @Override
            public void onAdError(AdError error) {

            }
        });

        // load the ad
        nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
        seekBar = findViewById(R.id.seek_bar);
        playPauseButton = findViewById(R.id.playpuase);
        shareButton = findViewById(R.id.share);
        stopButton = findViewById(R.id.stop);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.songtitle);
        mediaPlayer = new MediaPlayer();
        // The folder and name come from static fields of Add_BirthDayMember_Name; for example,
        // folder "F" and name "N" give "/sdcard/F/N.mp3".
        filePath = "/sdcard/" + Add_BirthDayMember_Name.ln_folder_name + "/"
                + Add_BirthDayMember_Name.ln_getname + ".mp3";
        // The title is set first, so it shows even when the file cannot be read; any exception
        // skips start and seekUpdation, leaving the bar still.
        try {

            titleView.setText("Happy Birthday " + Add_BirthDayMember_Name.ln_getname);
            mediaPlayer.setDataSource(filePath);
            // Synchronous prepare, so getDuration below is valid straight away.
            mediaPlayer.prepare();

            // Duration and getCurrentPosition are both in milliseconds, so progress maps one to
            // one to playback; a 90 s song gives a max of 90000.
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.start();

            seekUpdation();

        } catch (Exception e) {

        }
        // The Facebook banner is added only when the AdManager flag is set.
        if (AdManager.isActive_adMob) {
            RelativeLayout layout = findViewById(R.id.adViewContainer);
            // Instantiate a AdView object.
            bannerAd = new AdView(this, AdManager.FB_BANNER_AD_PUB_ID, AdSize.BANNER_HEIGHT_50);

            // Add the ad view to your activity layout
            layout.addView(bannerAd);

            // Request an ad
            bannerAd.loadAd();
        }

        backButton.setOnClickListener(new BackClickListener());
        playPauseButton.setOnClickListener(new PlayPauseListener());
        shareButton.setOnClickListener(new ShareSongListener());
        stopButton.setOnClickListener(new ReloadSongListener());
        // The same tint is applied to both the track and the thumb.
        seekBar.getProgressDrawable().setColorFilter(0xffea3349, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(0xffea3349, PorterDuff.Mode.SRC_IN);
        seekBar.setOnSeekBarChangeListener(seekListener);


    }

    /**
     * Moves the bar to the player's position and schedules progressRunnable 1000 ms later; that
     * runnable calls back here, so the loop runs until onDestroy removes it.
     */
    public void seekUpdation() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        handler.postDelayed(progressRunnable, 1000);
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    class PlayPauseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The icon shows the action the next tap will take, so pausing shows the play icon.
            if (paused == 0) {
                playPauseButton.setBackgroundResource(R.drawable.ln_play_song);
                mediaPlayer.pause();
                paused = 1;
            } else {
                playPauseButton.setBackgroundResource(R.drawable.ln_pause);
                mediaPlayer.start();
                paused = 0;
            }
        }

    }

    /**
     * Re-enters seekUpdation, which posts this runnable again, giving the one-second loop.
     */
    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            seekUpdation();
        }

    }

    class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // seekUpdation's own setProgress calls also land here with fromUser false; without
            // this check the player would seek to its own position every second.
            if (fromUser) {
                mediaPlayer.seekTo(progress);
                Downloaded_BirthdaySongPlayed.this.seekBar.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    class ShareSongListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse("file://" + new File(filePath).getAbsolutePath());

            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Generic audio type so that any app accepting audio can appear in the chooser.
            share.setType("audio/*");

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Always shows the chooser titled "Share audio File".
            startActivity(Intent.createChooser(share, "Share audio File"));
        }

    }

    /**
     * reset puts the player back in its idle state, so the data source must be set and prepared
     * again. Playback is not started: the play icon and paused = 1 make the next toggle call start
     * from position 0. The seek bar jumps to 0 on the next tick.
     */
    class ReloadSongListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            playPauseButton.setBackgroundResource(R.drawable.ln_play_song);
            paused = 1;
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (Exception e) {
            }
        }

    }
}

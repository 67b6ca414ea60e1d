/*
 * Plays one saved song, chosen by the "pos" intent extra as an index into MyCreationSongs.song. It
 * offers play/pause, stop, seek and share controls alongside native and banner ads. onCreate
 * prepares and starts the MediaPlayer, then starts a loop in which seekUpdation copies the
 * playback position onto the seek bar every second. onDestroy removes that callback and releases
 * the player. The play/pause and stop listeners share playbackState to decide what the next tap
 * does.
 */
package com.synonor.namemaker.withbirthdaywishes.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synonor.namemaker.withbirthdaywishes.R;
import com.synonor.namemaker.withbirthdaywishes.mycreation.MyCreationSongs;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.io.File;

import unnamed.AdManager;

public class BirthdaySongPlayed extends Activity {
    SeekBar seekBar;
    public String ln_path;
    MediaPlayer mediaPlayer;
    ImageButton playPauseButton, shareButton, stopButton, backButton;
    TextView titleView;
    String[] songParts;
    public static String folder_name;
    int position;
    SeekBar.OnSeekBarChangeListener seekListener = new SeekListener();
    /**
     * The handler reposts this runnable from seekUpdation. That gives a one-second update loop,
     * which ends only when onDestroy removes the callback.
     */
    Runnable seekRunnable = new SeekUpdateTask();
    Handler handler = new Handler();
    int playbackState = 0; //0 - Playing 1 - Paused

    private NativeAdsManager adsManager;
    private NativeAdScrollView adScrollView;
    private AdView bannerAd;

    /**
     * Stops playback before leaving the screen. The player itself is released later, in onDestroy.
     */
    @Override
    public void onBackPressed() {
        mediaPlayer.stop();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Ends the seek bar loop and frees the player, which would otherwise outlive this screen.
        handler.removeCallbacks(seekRunnable);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_songplayed);

        AdManager.loadFBInterstitialAds(BirthdaySongPlayed.this);

        // Requests up to 5 native ads. The scroll view is added to hscrollContainer only after
        // they load. onAdError does nothing, so on failure the area stays empty.
        adsManager = new NativeAdsManager(this, AdManager.FB_NATIVE_AD_PUB_ID, 5);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                adScrollView = new NativeAdScrollView(BirthdaySongPlayed.this,adsManager,NativeAdView.Type.HEIGHT_300);
                LinearLayout nativeAdContainer = findViewById(R.id.hscrollContainer);
                nativeAdContainer.addView(adScrollView);
            }

            @Override
            public void onAdError(AdError adError) {

            }
        });
        adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

        if (AdManager.isActive_adMob) {
            RelativeLayout adContainer = findViewById(R.id.adViewContainer);
            bannerAd = new AdView(this, AdManager.FB_BANNER_AD_PUB_ID, AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();
        }


        seekBar = findViewById(R.id.seek_bar);
        playPauseButton = findViewById(R.id.playpuase);
        shareButton = findViewById(R.id.share);
        stopButton = findViewById(R.id.stop);
        backButton = findViewById(R.id.back);
        folder_name = getResources().getString(R.string.folder_name);
        titleView = findViewById(R.id.songtitle);
        mediaPlayer = new MediaPlayer();

        // Defaults to 0 when the extra is missing, which picks the first song.
        position = getIntent().getIntExtra("pos", 0);
        Log.e("position==>", String.valueOf(position));
        // split takes a regex, in which the dot matches any character. For "Anna.mp3" the trailing
        // empty string is dropped, giving ["Anna"], so songParts[0] is the bare name used in both
        // the title and the path.
        songParts = MyCreationSongs.song[position].split(".mp3");

        Log.e("positionsss==>", songParts.toString());
        // A failure in setDataSource or prepare is swallowed. In that case the player is never
        // started and the seek loop never begins.
        try {
            titleView.setText("Happy Birthday " + songParts[0]);

            ln_path = "/sdcard/" + folder_name + "/" + songParts[0] + ".mp3";
            mediaPlayer.setDataSource(ln_path);
            mediaPlayer.prepare();
            // The maximum is the duration in milliseconds, so seek bar progress values can be
            // passed straight to seekTo.
            seekBar.setMax(mediaPlayer.getDuration());

            mediaPlayer.start();
            seekUpdation();


        } catch (Exception e) {
        }

        backButton.setOnClickListener(new BackClickListener());
        playPauseButton.setOnClickListener(new PlayPauseClickListener());
        shareButton.setOnClickListener(new ShareClickListener());
        stopButton.setOnClickListener(new StopClickListener());

        seekBar.getProgressDrawable().setColorFilter(0xFFEA3349, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(0xFFEA3349, PorterDuff.Mode.SRC_IN);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    public void seekUpdation() {

        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        handler.postDelayed(seekRunnable, 1000);
    }

    /**
     * reset drops the playback position and prepare reloads the same file, so the next play tap
     * starts from the beginning. Setting playbackState to 1 makes that tap call start().
     */
    class StopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            playPauseButton.setBackgroundResource(R.drawable.ln_play_song);
            playbackState = 1;
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(ln_path);
                mediaPlayer.prepare();
            } catch (Exception e) {
            }
        }
    }

    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse("file://"
                    + new File(ln_path)
                    .getAbsolutePath());

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("audio/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share audio File"));
        }
    }

    /**
     * Toggles on playbackState (0 pauses, 1 starts) and sets the icon to the action the next tap
     * will perform.
     */
    class PlayPauseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (playbackState == 0) {
                playPauseButton.setBackgroundResource(R.drawable.ln_play_song);
                mediaPlayer.pause();
                playbackState = 1;
            } else {
                playPauseButton.setBackgroundResource(R.drawable.ln_pause);
                mediaPlayer.start();
                playbackState = 0;
            }
        }
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class SeekUpdateTask implements Runnable {

        @Override
        public void run() {
            seekUpdation();
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Updates made by seekUpdation arrive with fromUser false. Only drags by the user move
            // the player, so the periodic updates do not seek back into the track.
            if (fromUser) {
                mediaPlayer.seekTo(progress);
                BirthdaySongPlayed.this.seekBar.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}

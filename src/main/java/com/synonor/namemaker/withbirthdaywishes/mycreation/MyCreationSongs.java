/*
 * Lists the files in the external-storage folder named by R.string.folder_name and shows their
 * names through SongListAdapter. getFromSdcard fills the public static arrays song and listFile
 * and sets hasSongs, which onCreate reads to choose between the list and a dialog. Tapping a row
 * opens BirthdaySongPlayed with the row index as "pos". The dialog appears when the folder is
 * missing or cannot be listed, and it leads back to HomeActivity.
 */
package com.synonor.namemaker.withbirthdaywishes.mycreation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.synonor.namemaker.withbirthdaywishes.R;
import com.synonor.namemaker.withbirthdaywishes.activities.BirthdaySongPlayed;
import com.synonor.namemaker.withbirthdaywishes.activities.HomeActivity;

import java.io.File;

import unnamed.AdManager;
import unnamed.SongListAdapter;

public class MyCreationSongs extends Activity {
    ListView songList;
    AlertDialog.Builder dialogBuilder;
    /**
     * Public and static, so other classes can read the names; each getFromSdcard call that lists
     * the folder replaces them.
     */
    public static String[] song;
    public static File[] listFile;
    String[] fileNames;
    /**
     * Starts true and turns false when the folder is missing or cannot be listed. An existing empty
     * folder keeps it true with an empty list.
     */
    boolean hasSongs = true;
    String folderName;
    ImageButton backButton;
    /**
     * Index of the next free slot in song; it starts at 0 for each new instance.
     */
    int songCount = 0;

    /**
     * Walks listFile from the last entry to the first, so song holds the names in reverse;
     * listFile [a, b, c] gives song [c, b, a]. The order of listFiles itself is not defined by
     * Java.
     */
    public void getFromSdcard() {

        File file = new File(Environment.getExternalStorageDirectory(), folderName);
        Log.e("file==>", file.getAbsolutePath());
        // False for a missing path as well as for a plain file.
        if (file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles returns null when the directory cannot be read.
            if (listFile != null) {
                song = new String[listFile.length];

                for (int i = listFile.length - 1; i >= 0; i--) {


                    // split treats its argument as a regex; "/storage/emulated/0/F/x.mp3" split on
                    // "F/" gives ["/storage/emulated/0/", "x.mp3"], and index 1 is the bare file
                    // name.
                    fileNames = listFile[i].getAbsolutePath().split(folderName + "/");
                    song[songCount] = fileNames[1];
                    songCount++;
                    Log.e("jjjjj", String.valueOf(songCount));
                    hasSongs = true;

                }
            } else {
                hasSongs = false;
            }

        } else {

            hasSongs = false;
        }

    }

    public void onBackPressed() {

        super.onBackPressed();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation_songs);
        AdManager.loadAdmobInterstitialAds(this);
        songList = findViewById(R.id.list1);
        backButton = findViewById(R.id.back);

        dialogBuilder = new AlertDialog.Builder(this);
        folderName = getResources().getString(R.string.folder_name);

        getFromSdcard();
        // An existing but empty folder still takes this branch and shows an empty list.
        if (hasSongs) {
            Log.e("Song==>", song.toString());

            songList.setAdapter(new SongListAdapter(this, song));

            songList.setOnItemClickListener(new SongItemClickListener());

        } else {

            // Not cancelable, so OK is the only way out, and OK returns to HomeActivity.
            dialogBuilder.setMessage("No File Found !!")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogOkListener());
            dialogBuilder.create().show();
        }

        backButton.setOnClickListener(new BackClickListener());
        AdManager.loadAdmobBannerAds(findViewById(R.id.adView));

    }

    class SongItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            Intent playerIntent = new Intent(MyCreationSongs.this, BirthdaySongPlayed.class);
            // The row position is the index into song, which runs in reverse of listFile.
            playerIntent.putExtra("pos", position);
            Log.e("poss2==>", String.valueOf(position));
            startActivity(playerIntent);
        }

    }


    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    class DialogOkListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Finishing afterwards removes this screen from the back stack.
            startActivity(new Intent(MyCreationSongs.this, HomeActivity.class));
            finish();
        }

    }

}

/*
 * Takes a typed name, turns it into a song file name, and downloads that song into a folder under
 * /sdcard. The URL is the download_url string resource plus the name. The download button's
 * listener checks the input, the network and the local file before calling download(). download()
 * stores the normalized name and the URL in fields that DownloadTask then reads on a background
 * thread. onPostExecute reports the outcome in a dialog. On success, the dialog's OK button opens
 * Downloaded_BirthdaySongPlayed and finishes this activity. The public static ln_getname and
 * ln_folder_name can be read from other classes.
 */
package com.synonor.namemaker.withbirthdaywishes.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.synonor.namemaker.withbirthdaywishes.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.PermissionUtil;
import unnamed.AdManager;

public class Add_BirthDayMember_Name extends Activity {

    EditText nameInput;
    Button setNameButton;
    ImageButton downloadButton;
    ImageButton backButton;
    /**
     * Holds the normalized name: first character upper-cased and the rest lower-cased, so "aNNa"
     * becomes "Anna". It is set again on each download attempt and used in both the local file
     * path and the remote URL.
     */
    public static String ln_getname;
    private ProgressDialog progressDialog;
    AlertDialog.Builder successDialogBuilder;
    AlertDialog.Builder errorDialogBuilder;
    File folder;
    /**
     * Read from R.string.folder_name in onCreate. It names the subfolder of /sdcard that holds
     * downloaded songs.
     */
    public static String ln_folder_name;
    String songUrl;
    /**
     * Passed to requestPermissions so that the permission result can be matched to this request.
     */
    private int requestCode = 1;
    private AdView bannerAd;
    /**
     * Starts as true, is set in onCreate, and is refreshed by checknet() before each download or
     * retry.
     */
    boolean networkAvailable = true;


    /**
     * Asks for both storage permissions in one request, because the download writes under /sdcard.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo reports it is connected. Returns
     * false for a null context or when no network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {

        if (context == null)
            return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        for (NetworkInfo thisNet : networkInfos) {

            if (thisNet.isConnected()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Re-reads connectivity, so the click listeners act on the current state rather than the value
     * stored in onCreate.
     */
    public void checknet() {
        networkAvailable = isNetworkAvailable(Add_BirthDayMember_Name.this);
    }

    /**
     * Has a builder of its own, so its "Try Again" button never reaches the download-complete
     * dialog.
     */
    public void dialog() {
        AlertDialog alert = new AlertDialog.Builder(this).setMessage("No Internet Connection !!")
                .setCancelable(false)
                .setPositiveButton("OK", new CancelDialogListener())
                .setNegativeButton("Try Again", new RetryListener())
                .create();
        alert.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_add_member_name);
        AdManager.loadFBInterstitialAds(Add_BirthDayMember_Name.this);
        nameInput = findViewById(R.id.entername);
        setNameButton = findViewById(R.id.setname);
        downloadButton = findViewById(R.id.download);
        backButton = findViewById(R.id.back);

        // The spinner dialog is built once and reused for every download. It is not cancelable, so
        // the user cannot dismiss it while the task runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Song");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        ln_folder_name = getResources().getString(R.string.folder_name);
        // The error builder is shared by "Enter Name", "File Already Exists" and "Name Not Found".
        // Each caller sets its own message and OK listener again before calling create().
        successDialogBuilder = new AlertDialog.Builder(this);
        errorDialogBuilder = new AlertDialog.Builder(this);
        networkAvailable = isNetworkAvailable(this);

        setNameButton.setOnClickListener(new EmptyClickListener());
        backButton.setOnClickListener(new BackClickListener());
        downloadButton.setOnClickListener(new DownloadButtonListener());

        requestStoragePermission();
        checkStoragePermission();

        AdManager.loadAdmobBannerAds(findViewById(R.id.adView));
        RelativeLayout adContainer = findViewById(R.id.adViewContainer);
        bannerAd = new AdView(this, AdManager.FB_BANNER_AD_PUB_ID, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

    }

    /**
     * Returns true only when both permissions are granted.
     */
    private boolean checkStoragePermission() {
        int result = PermissionUtil.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = PermissionUtil.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
    class EmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Checks run in this order: empty name, then network, then an existing file. download() is
     * called only when the name is non-empty, a network is connected and
     * /sdcard/<folder>/<Name>.mp3 does not exist yet.
     */
    class DownloadButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            checknet();
            if (nameInput.getText().toString().equals("")) {
                errorDialogBuilder.setMessage("Enter Name !!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new EnterNameDismissListener());
                AlertDialog alert = errorDialogBuilder.create();
                alert.show();
            } else {
                if (networkAvailable) {
                    ln_getname = nameInput.getText().toString();
                    // The empty check above guarantees at least one character, so substring(0, 1)
                    // is in range. For example, "jOHN" gives "John", the same form that download()
                    // builds.
                    ln_getname = ln_getname.substring(0, 1).toUpperCase() + ln_getname.substring(1).toLowerCase();

                    File checkFile = new File("/sdcard/" + ln_folder_name + "/" + ln_getname + ".mp3");
                    if (checkFile.exists()) {
                        errorDialogBuilder.setMessage("File Already Exists !!")
                                .setCancelable(false)
                                .setPositiveButton("OK", new AlreadyExistsDismissListener());
                        AlertDialog alert = errorDialogBuilder.create();
                        alert.show();
                    } else {
                        download();
                    }
                } else {
                    // While offline, this shows the dialog whose "Try Again" button rechecks the
                    // network.
                    dialog();
                }

            }
        }
        class EnterNameDismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }

        class AlreadyExistsDismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    }

    /**
     * Rechecks the network on "Try Again". If still offline it shows a new dialog, so the user can
     * retry as many times as needed. This dialog is only reached after the name passed the empty
     * check.
     */
    class RetryListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            checknet();
            if (networkAvailable) {
                download();
            } else {
                dialog();
            }
        }
    }

    /**
     * Creates the folder; mkdirs leaves an existing folder as it is. It recomputes the name from
     * the current input and builds the URL as the download_url resource + Name + ".mp3".
     * DownloadTask reads the songUrl and ln_getname fields, so both must be set before execute().
     */
    public void download() {
        folder = new File("/sdcard/" + ln_folder_name);
        folder.mkdirs();

        Log.e("mydir==>", folder.toString());

        ln_getname = nameInput.getText().toString();
        ln_getname = ln_getname.substring(0, 1).toUpperCase() + ln_getname.substring(1).toLowerCase();
        songUrl = getResources().getString(R.string.download_url) + ln_getname + ".mp3";
        Log.e("song url==>", songUrl);
        new DownloadTask().execute(songUrl);
    }

    /**
     * The String result is null on success and "Name Not Found" on any failure. onPreExecute shows
     * the spinner, and onPostExecute dismisses it on the UI thread before choosing a dialog.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Finishing this activity after starting the player means that pressing Back in the player
         * does not return to the name screen.
         */
        class OpenSongListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                startActivity(new Intent(Add_BirthDayMember_Name.this, Downloaded_BirthdaySongPlayed.class));
                finish();
            }
        }

        class DismissErrorListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }

        /**
         * Ignores its argument and reads the songUrl field instead. Any exception returns "Name
         * Not Found", including a missing remote file, a bad URL or a failed write; the streams are
         * then closed and a file it began to write is removed. A null return means success.
         */
        @Override
        protected String doInBackground(String... strings) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            File songFile = new File("/sdcard/" + ln_folder_name + "/" + ln_getname + ".mp3");
            try {
                URL url = new URL(songUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                // The content length is used only as the denominator of the progress percentage.
                int fileLength = urlConnection.getContentLength();

                inputStream = new BufferedInputStream(url.openStream());

                outputStream = new FileOutputStream(songFile);

                byte[] data = new byte[1024];

                long total = 0;
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    total += count;

                    // For example, a 512000-byte song after 256000 bytes have been read gives
                    // (256000 / 512000f) * 100 = 50.
                    publishProgress((int) ((total / (float) fileLength) * 100));
                    outputStream.write(data, 0, count);

                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (Exception closeError) {
                }
                // A partial file would make every later try say "File Already Exists !!".
                if (outputStream != null) songFile.delete();
                return "Name Not Found";

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // A null result falls into the else branch and shows the success dialog.
            if (result != null && result.equals("Name Not Found")) {
                errorDialogBuilder.setMessage("Name Not Found !!!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DismissErrorListener());
                AlertDialog alert = errorDialogBuilder.create();
                alert.show();
            } else {
                successDialogBuilder.setMessage("Download Complete.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new OpenSongListener());
                AlertDialog alert = successDialogBuilder.create();
                alert.show();
            }
            super.onPostExecute(result);
        }
    }
}

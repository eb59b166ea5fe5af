/*
 * Runs the Google Play expansion-file download for the activity held by WDSdk and relays its
 * events to the listeners kept by GooglePlayExpansionDownload. init loads the expected main and
 * patch file descriptors from JSON cached by UserDateCacheUtil into the static xAPKS list and
 * creates the client stub. It then either goes to validateXAPKZipFiles or asks
 * DownloaderClientMarshaller to start AkDownloaderService. The owner must forward onStart and
 * onStop so the stub connects to and disconnects from the service. Once connected, the service
 * calls back onDownloadStateChanged and onDownloadProgress, and completion state 5 leads back into
 * validateXAPKZipFiles. A separate background task can CRC-check the zip contents; onDestroy stops
 * it.
 */
package com.fennerix.proxy.framework.global.apkexpansion;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.fennerix.plugin.service.google.expansion.downloader.DownloadProgressInfo;
import com.fennerix.plugin.service.google.expansion.downloader.DownloaderClientMarshaller;
import com.fennerix.plugin.service.google.expansion.downloader.DownloaderServiceMarshaller;
import com.fennerix.plugin.service.google.expansion.downloader.Helpers;
import com.fennerix.plugin.service.google.expansion.downloader.IDownloaderClient;
import com.fennerix.plugin.service.google.expansion.downloader.IDownloaderService;
import com.fennerix.plugin.service.google.expansion.downloader.IStub;
import com.fennerix.plugin.service.google.expansion.zipfile.ZipResourceFile;
import com.fennerix.proxy.framework.global.GooglePlayDownloadListener;
import com.fennerix.proxy.framework.global.GooglePlayExpansionDownload;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google下载实现类
 */
public class GooglePlayDownLoadClient implements IDownloaderClient {
    /**
     * Weight given to the newest speed sample in the running average used by the zip check. With
     * an average of 100 bytes/ms and a new sample of 300, the average becomes 0.005*300 +
     * 0.995*100 = 101.
     */
    private static final float SMOOTHING_FACTOR = 0.005f;
    private static final String LOG_TAG = "LVLDownloader";
    /**
     * Proxy to the download service, set when the service connects.
     */
    private IDownloaderService mRemoteService;
    /**
     * Created by initializeDownloadUI. onStart and onStop use it to connect and disconnect, and
     * onServiceConnected hands its messenger to the service.
     */
    private IStub mDownloaderClientStub;
    /**
     * Last state reported by the service; it is only stored here.
     */
    private int mState;
    /**
     * Set by onDestroy; the background zip check polls it after each chunk and returns early once
     * it is true.
     */
    private boolean mCancelValidation;
    /**
     * Whether the last reported state counts as paused; it is only stored here.
     */
    private boolean mStatePaused;
    /**
     * Static, so every instance shares it. GoogleExtVersion rebuilds it, and the delivery and zip
     * checks read it. It holds XAPKFile entries in a raw list, hence the casts.
     */
    private static ArrayList xAPKS = new ArrayList();// APK Expansion files

    /**
     * An expected expansion file: main or patch, its version code and its expected size.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }


    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
        }
    }

    private void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
    }

    /**
     * Clearing first stops repeated calls from stacking duplicates. Main is loaded before patch,
     * and a side with no cached name adds nothing.
     */
    public void GoogleExtVersion() {
        //读取扩容包的版本和大小
        xAPKS.clear();
        this.InitExpansionFile(true);
        this.InitExpansionFile(false);
    }

    //用于判断是否需要下载APK扩展包
    public boolean expansionFilesDelivered() {
        // An empty list passes, so with no cached descriptors the files count as delivered. Each
        // descriptor's expected name is built from its main flag and version, and the first file
        // that Helpers.doesFileExist rejects for that name and size makes the result false.
        for (int i = 0; i < xAPKS.size(); i++) {
            XAPKFile xf = (XAPKFile) xAPKS.get(i);
            String fileName = Helpers.getExpansionAPKFileName(WDSdk.getInstance().getActivity(), xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(WDSdk.getInstance().getActivity(), fileName, xf.mFileSize, false))
                return false;
        }
        return true;
    }

    private void InitExpansionFile(boolean _mainFile) {
        // Reads the cached JSON for the main or patch side; the keys used are FileSize,
        // FileVersion and ApkExpName.
        String info = UserDateCacheUtil.getGoogleApkExp(WDSdk.getInstance().getActivity(), _mainFile);
        System.out.print("FileInfo = " + info);
        String filesize = "";
        String fileversion = "";
        String filename = "";
        try {
            // A parse failure is only printed and leaves filename empty, so no descriptor is
            // added. optString also returns an empty string for a missing key.
            JSONObject obj = new JSONObject(info);
            filesize = obj.optString("FileSize");
            fileversion = obj.optString("FileVersion");
            filename = obj.optString("ApkExpName");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When a name is present, FileVersion and FileSize must be decimal numbers. Otherwise
        // Integer.valueOf or Long.valueOf throws NumberFormatException, and nothing here catches
        // it.
        if (!filename.equals("")) {
            //读取扩容包的版本和大小
            int versionCode = Integer.valueOf(fileversion);
            long fileSize = Long.valueOf(filesize);
            XAPKFile xAPKSFile = new XAPKFile(_mainFile, versionCode, fileSize);
            xAPKS.add(xAPKSFile);
        }
    }

    //获取扩展包的UserDate
    public String getExpansionFilesName(boolean mainFile) {
        // Returns the cached ApkExpName, or an empty string when the JSON lacks it or cannot be
        // parsed.
        String filename = "";
        String info = UserDateCacheUtil.getGoogleApkExp(WDSdk.getInstance().getActivity(), mainFile);
        try {
            JSONObject obj = new JSONObject(info);
            obj.optString("FileSize");
            obj.optString("FileVersion");
            filename = obj.optString("ApkExpName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filename;
    }

    //获取扩展包的完整路径
    public String getExpansionFilesFullPath(boolean mainFile) {
        // The path comes from Helpers.generateSaveFileName applied to the cached name, even when
        // that name is empty.
        String filename = getExpansionFilesName(mainFile);
        String filepath = Helpers.generateSaveFileName(WDSdk.getInstance().getActivity(), filename);
        return filepath;
    }

    public String getExpansionSaveFilePath() {
        String savePath = Helpers.getSaveFilePath(WDSdk.getInstance().getActivity());
        return savePath;
    }

    /**
     * Starts the download service when the expansion files are missing or not yet
     * validated, then reports the check result to the listener.
     */
    void validateXAPKZipFiles() {
        // The service is started when a file is missing or the cached check flag is false; in
        // every case the listener then receives 10015.
        boolean hasValid = UserDateCacheUtil.getCheckGoogleApkExpState(WDSdk.getInstance().getActivity());
        if (!expansionFilesDelivered() || hasValid == false) {
            // Build an Intent to start this activity from the Notification
            Intent notifierIntent = WDSdk.getInstance().getActivity().getIntent();
            // The relaunch intent reuses the current activity's class, action and categories, so
            // the download notification brings back the same screen. NEW_TASK with CLEAR_TOP lets
            // it start from a notification and removes activities above an existing instance.
            Intent launchIntent = new Intent(WDSdk.getInstance().getActivity(), WDSdk.getInstance().getActivity().getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setAction(notifierIntent.getAction());
            if (notifierIntent.getCategories() != null) {
                for (String category : notifierIntent.getCategories()) {
                    launchIntent.addCategory(category);
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means later calls reuse the same pending
            // intent and replace its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(WDSdk.getInstance().getActivity(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                // The marshaller's return code is ignored here; a NameNotFoundException is only
                // printed.
                DownloaderClientMarshaller.startDownloadServiceIfRequired(WDSdk.getInstance().getActivity(),
                        pendingIntent, AkDownloaderService.class);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        GooglePlayDownloadListener.onCheckDownloadRequired OnCheckDownloadRequired = GooglePlayExpansionDownload.getInstance().getCheckDownloadRequired();
        if (OnCheckDownloadRequired != null) {
            OnCheckDownloadRequired.onFinish(10015);
        }
    }

    /**
     * xAPK zip files' validation is slow and should be done in a thread Go
     * through each xAPK file and validate its size and CRC. It is assumed they
     * are in the local filesystem.
     */

    void validateXAPKZipFiles2() {
        // Runs the check on a background thread. True means every checked file matched or the
        // check was cancelled; false means a missing file, a CRC mismatch or an I/O error.
        AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                for (int i = 0; i < xAPKS.size(); i++) {
                    XAPKFile xf = (XAPKFile) xAPKS.get(i);
                    String fileName = Helpers.getExpansionAPKFileName(WDSdk.getInstance().getActivity(), xf.mIsMain, xf.mFileVersion);
                    // A file that is missing or has the wrong size fails at once, before the zip
                    // is opened.
                    if (!Helpers.doesFileExist(WDSdk.getInstance().getActivity(), fileName, xf.mFileSize, false))
                        return false;
                    fileName = Helpers.generateSaveFileName(WDSdk.getInstance().getActivity(), fileName);
                    ZipResourceFile zrf;
                    // 256 KB read buffer, reused for every entry of this file.
                    byte[] buf = new byte[1024 * 256];
                    try {
                        zrf = new ZipResourceFile(fileName);
                        ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                        /**
                         * First calculate the total compressed length
                         */
                        long totalCompressedLength = 0;
                        // The sum of all entries' compressed sizes becomes the overall total
                        // reported in progress.
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            totalCompressedLength += entry.mCompressedLength;
                        }
                        float averageVerifySpeed = 0;
                        long totalBytesRemaining = totalCompressedLength;
                        long timeRemaining;
                        /**
                         * Then calculate a CRC for every file in the Zip file,
                         * comparing it to what is stored in the Zip directory.
                         * Note that for compressed Zip files we must extract
                         * the contents to do this comparison.
                         */
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            // Entries whose stored CRC is -1 are skipped.
                            if (-1 != entry.mCRC32) {
                                long length = entry.mUncompressedLength;
                                CRC32 crc = new CRC32();
                                DataInputStream dis = null;
                                try {
                                    dis = new DataInputStream(zrf.getInputStream(entry.mFileName));

                                    long startTime = SystemClock.uptimeMillis();
                                    while (length > 0) {
                                        // Reads at most one buffer at a time: a 600000-byte entry
                                        // is read as 262144, 262144 and 75712.
                                        int seek = (int) (length > buf.length ? buf.length : length);
                                        // readFully throws EOFException, an IOException, if the
                                        // stream ends early, which makes the whole check return
                                        // false.
                                        dis.readFully(buf, 0, seek);
                                        crc.update(buf, 0, seek);
                                        length -= seek;
                                        long currentTime = SystemClock.uptimeMillis();
                                        long timePassed = currentTime - startTime;
                                        // Speed is in bytes per millisecond, so timeRemaining is
                                        // in milliseconds. A sample is taken only when at least
                                        // one millisecond has passed, and the first sample seeds
                                        // the average.
                                        if (timePassed > 0) {
                                            float currentSpeedSample = (float) seek / (float) timePassed;
                                            if (0 != averageVerifySpeed) {
                                                averageVerifySpeed = SMOOTHING_FACTOR * currentSpeedSample + (1 - SMOOTHING_FACTOR) * averageVerifySpeed;
                                            } else {
                                                averageVerifySpeed = currentSpeedSample;
                                            }
                                            totalBytesRemaining -= seek;
                                            // averageVerifySpeed is positive here, because every
                                            // sample comes from a positive seek and a positive
                                            // timePassed.
                                            timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
                                            this.publishProgress(new DownloadProgressInfo(totalCompressedLength, totalCompressedLength - totalBytesRemaining, timeRemaining, averageVerifySpeed));
                                        }
                                        // The timer resets per chunk, so each sample measures only
                                        // the last read.
                                        startTime = currentTime;
                                        // A cancelled check returns true, and onPostExecute only
                                        // logs that result.
                                        if (mCancelValidation)
                                            return true;
                                    }
                                    // A CRC mismatch in any entry ends the whole check with false.
                                    if (crc.getValue() != entry.mCRC32) {
                                        Log.e("LVLDL", "CRC does not match for entry: " + entry.mFileName);
                                        Log.e("LVLDL", "In file: " + entry.getZipFileName());
                                        return false;
                                    }
                                } finally {
                                    // The stream is closed whether the entry passes, fails,
                                    // returns early or throws.
                                    if (null != dis) {
                                        dis.close();
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                // Runs on the main thread and hands the sample to onDownloadProgress, so
                // validation progress reaches the same listener as download progress.
                onDownloadProgress(values[0]);
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The result is only logged; no listener is told of it.
                WDLogUtil.d("验证ZIP包!" + result);
                super.onPostExecute(result);
            }

        };
        // The single Object argument is never read by doInBackground.
        validationTask.execute(new Object());
    }

    private void initializeDownloadUI() {
        // Binds this client to AkDownloaderService through a new stub. Calling it again replaces
        // the previous stub, so onStart and onStop act on the newest one.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, AkDownloaderService.class);
    }

    public void init() {
        GooglePlayDownloadListener.onCheckDownloadRequired OnCheckDownloadRequired = GooglePlayExpansionDownload.getInstance().getCheckDownloadRequired();

        // Descriptors must be loaded before expansionFilesDelivered runs; with an empty list that
        // check would pass.
        GoogleExtVersion();

        // The stub is created before the service can start, so onServiceConnected finds it set.
        initializeDownloadUI();

        boolean hasValid = UserDateCacheUtil.getCheckGoogleApkExpState(WDSdk.getInstance().getActivity());
        // validateXAPKZipFiles repeats these same two checks, so in this branch it goes straight
        // to reporting 10015.
        if (expansionFilesDelivered() && hasValid == true) {
            validateXAPKZipFiles();
        } else {
            WDLogUtil.d("从谷歌服务器获取信息");
            try {
                // Build an Intent to start this activity from the Notification

                Intent notifierIntent = WDSdk.getInstance().getActivity().getIntent();
                Intent launchIntent = new Intent(WDSdk.getInstance().getActivity(), WDSdk.getInstance().getActivity().getClass());
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setAction(notifierIntent.getAction());
                if (notifierIntent.getCategories() != null) {
                    for (String category : notifierIntent.getCategories()) {
                        launchIntent.addCategory(category);
                    }
                }

                PendingIntent pendingIntent = PendingIntent.getActivity(WDSdk.getInstance().getActivity(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Request to start the download
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(WDSdk.getInstance().getActivity(),
                        pendingIntent, AkDownloaderService.class);
                // Unlike validateXAPKZipFiles, this path passes the marshaller's own result code
                // to the listener.
                if (OnCheckDownloadRequired != null) {
                    OnCheckDownloadRequired.onFinish(startResult);
                }
                // A result of 0 keeps the stub made above and falls through to the end of init.
                if (startResult != 0) {
                    // The DownloaderService has started downloading the files,
                    // show progress
                    initializeDownloadUI();
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Connecting lets the service call onServiceConnected; this does nothing until init has
     * created the stub.
     */
    public void onStart() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(WDSdk.getInstance().getActivity());
        }
    }

    public void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(WDSdk.getInstance().getActivity());
        }
    }

    public void onDestroy() {
        // Affects only a running validateXAPKZipFiles2 task, which returns at its next chunk; the
        // stub is not disconnected here.
        this.mCancelValidation = true;
    }


    @Override
    public void onServiceConnected(Messenger m) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Gives the service the stub's messenger so it can send state and progress back. The stub
        // must already exist, so init has to have run.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        setState(newState);
        // The listener receives every state, including 5, before the switch runs.
        GooglePlayDownloadListener.onDownloadStateChanged downloadStateChangedListener = GooglePlayExpansionDownload.getInstance().getDownloadStateChangedListener();
        if (downloadStateChangedListener != null) {
            downloadStateChangedListener.onFinish(newState);
            WDLogUtil.d("onDownloadStateChanged:" + newState);
        }


        boolean paused = true;
        switch (newState) {
            // states 1-4: download in progress, not paused
            case 1:
            case 2:
            case 3:
            case 4:
                paused = false;
                break;
            // state 5: download completed
            case 5:
                // Returns before setButtonPausedState, so the paused flag keeps its previous value
                // on completion.
                validateXAPKZipFiles();
                return;
            // Every other state, including unknown ones, counts as paused.
            default:
                break;
        }
        setButtonPausedState(paused);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        GooglePlayDownloadListener.onDownloadProgress downloadProgressListener = GooglePlayExpansionDownload.getInstance().getDownloadProgressListener();
        if (downloadProgressListener != null) {
            downloadProgressListener.onFinish(progress);
            // The percentage is mOverallProgress*100/mOverallTotal, e.g. 50 of 200 gives 25; the
            // line is logged only when a listener is set.
            WDLogUtil.d("setDownloadProgressListener", Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal) + ":  " + Helpers.getTimeRemaining(progress.mTimeRemaining) + ":  "
                    + Helpers.getSpeedString(progress.mCurrentSpeed) + "KB/S:  " + (progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
        }
    }
}

/*
 * Decides where the app's expansion (.obb) files come from and answers name and path queries from
 * that source, through one shared instance. init checks three sources in order: .obb files already
 * on external storage (release mode), then a fixed test file or the single-resource-pack setting
 * (test mode), and otherwise a GooglePlayDownLoadClient that runs the Google Play download. The
 * flags set by CheckFileExist and CheckTestMode stay in fields and steer every later call.
 * Lifecycle calls reach the client only when neither mode is on, and the getters answer from local
 * names, the test file or the client, in that order. Before init both flags are false and there is
 * no client, so the name and full-path getters return empty strings.
 */
package com.fennerix.proxy.framework.global.apkexpansion;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.fennerix.plugin.service.google.expansion.downloader.Constants;
import com.fennerix.plugin.service.google.expansion.downloader.Helpers;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.global.GooglePlayDownloadListener;
import com.fennerix.proxy.framework.global.GooglePlayExpansionDownload;
import com.fennerix.proxy.framework.global.iGoogledownload;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Google下载插件
 */
public class GoogleDownloadPlugin implements iGoogledownload {
    private static final String TAG = "GoogleDownloadPlugin";
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static GoogleDownloadPlugin instance;
    /**
     * Empty array used only as the monitor that guards creation of the instance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Created only by init when neither local files nor test mode are found; it stays null
     * otherwise, so lifecycle forwarding then does nothing.
     */
    private GooglePlayDownLoadClient googlePlayDown;
    /**
     * Fixed test file names that CheckTestMode looks for in the expansion save folder, checking
     * the .obb one first.
     */
    private final String TestOBBFile = "dkmtestobbfile.obb";
    private final String TestzipFile = "dkmtestobbfile.zip";
    private String TestFile = "";
    private String TestFilefullPath = "";
    private boolean TestMode = false;//是否是单包模式
    private boolean mReleaseGoogleMode = false;//本地有安装包，不从Googleplay下载
    /**
     * Set together with mReleaseGoogleMode when the files were found in the second folder, which
     * is scanned only on API 23 and above, so the path getters build paths from
     * Helpers.getSaveFilePath instead.
     */
    private boolean mReleaseGoogleMode6 = false;
    /**
     * Bare file names, not paths, of the main and patch files that were found; full paths are
     * rebuilt by joining them to the save folder.
     */
    private String mMainFile = "";
    private String mPathFile = "";
    /**
     * Shared output of GetFiles; CheckFileExist clears it before each scan, and nested calls add to it.
     */
    private List<String> lstFile = new ArrayList<String>();    //结果 List

    public GoogleDownloadPlugin() {
        googlePlayDown = null;
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer one from each creating an instance.
     */
    public static GoogleDownloadPlugin getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GoogleDownloadPlugin();
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        // Order matters: local .obb files win over test mode, and the download client is built
        // only when neither applies, so the Google Play flow never runs while local files exist.
        // Both local cases report the fixed code 10015 without a client.
        if (CheckFileExist()) {
            GooglePlayDownloadListener.onCheckDownloadRequired OnCheckDownloadRequired = GooglePlayExpansionDownload.getInstance().getCheckDownloadRequired();
            if (OnCheckDownloadRequired != null) {
                OnCheckDownloadRequired.onFinish(10015);
            }
        } else if (CheckTestMode()) {
            GooglePlayDownloadListener.onCheckDownloadRequired OnCheckDownloadRequired = GooglePlayExpansionDownload.getInstance().getCheckDownloadRequired();
            if (OnCheckDownloadRequired != null) {
                OnCheckDownloadRequired.onFinish(10015);
            }
        } else {
            // A repeated init reuses the existing client instead of creating another one.
            if (googlePlayDown == null) {
                googlePlayDown = new GooglePlayDownLoadClient();
            }
            if (googlePlayDown != null)
                googlePlayDown.init();
        }
    }

    public static String getSaveFilePath(Context context) {
        // Joins the external storage root, Constants.EXP_PATH and the package name without adding
        // any separator between them.
        String filepath = Environment.getExternalStorageDirectory().toString() + Constants.EXP_PATH + context.getPackageName();
        return filepath;
    }

    /**
     * Scans the save folder for .obb names, then scans a second folder, but only on API 23 and
     * above and only if the first scan matched nothing. A name containing "main." becomes
     * mMainFile, a name containing "patch." becomes mPathFile, and a later match overwrites an
     * earlier one. Example: lstFile [main.3.app.obb, patch.3.app.obb] sets both names and returns
     * true. An .obb whose name contains neither marker does not set the mode flag.
     */
    public boolean CheckFileExist() {
        // lstFile is cleared first because GetFiles only appends to it.
        lstFile.clear();
        GetFiles(getSaveFilePath(WDSdk.getInstance().getActivity()), ".obb", true);
        for (String obbfile : lstFile) {
            if (obbfile.indexOf("main.") >= 0) {
                mMainFile = obbfile;
                mReleaseGoogleMode = true;
                // The continue makes a name that contains both markers count as main only.
                continue;
            }
            if (obbfile.indexOf("patch.") >= 0) {
                mPathFile = obbfile;
                mReleaseGoogleMode = true;
            }

        }
        WDLogUtil.d("mMainFile:" + mMainFile + ":mPathFile:" + mPathFile + ":" + mReleaseGoogleMode);
        // The second scan sets mReleaseGoogleMode6 as well, so paths are later built from this
        // folder.
        if (mReleaseGoogleMode == false && Build.VERSION.SDK_INT >= 23) {

            lstFile.clear();
            GetFiles(Helpers.getSaveFilePath(WDSdk.getInstance().getActivity()), ".obb", true);
            for (String obbfile : lstFile) {
                if (obbfile.indexOf("main.") >= 0) {
                    mMainFile = obbfile;
                    mReleaseGoogleMode = true;
                    mReleaseGoogleMode6 = true;
                    continue;
                }
                if (obbfile.indexOf("patch.") >= 0) {
                    mPathFile = obbfile;
                    mReleaseGoogleMode = true;
                    mReleaseGoogleMode6 = true;
                }

            }
            WDLogUtil.d("mMainFile2:" + mMainFile + ":mPathFile2:" + mPathFile + ":" + mReleaseGoogleMode);
        }
        return mReleaseGoogleMode;
    }

    /**
     * Walks Path depth-first and appends to lstFile the names, not paths, of files ending in
     * Extension. listFiles returns null for a missing or unreadable folder, which silently ends
     * that branch. Folders whose path contains "/." are not entered, so hidden folders and
     * everything under them are skipped.
     */
    public void GetFiles(String Path, String Extension, boolean IsIterative)  //搜索目录，扩展名，是否进入子文件夹
    {
        WDLogUtil.d("GetFiles:" + Path + ":" + Extension);
        File[] files = new File(Path).listFiles();

        if (files == null) return;

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile()) {
                // Compares the last Extension.length() characters of the path, so the test is
                // case-sensitive: x.OBB does not match .obb.
                if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension))  //判断扩展名
                    lstFile.add(f.getName());
                // With IsIterative false, the loop stops after the first plain file, whether or
                // not it matched.
                if (!IsIterative)
                    break;
                else {
                    WDLogUtil.d("GetFiles2:" + f.getPath());
                }
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
                GetFiles(f.getPath(), Extension, IsIterative);
        }
    }

    /**
     * Looks for the .obb test file, then the .zip one, in getExpansionSaveFilePath(); the first
     * one found sets TestFile and its full path and returns true. If neither exists, the
     * single-resource-pack setting alone can still turn test mode on. In that case TestFile and
     * TestFilefullPath keep their earlier values, which are empty at first.
     */
    public boolean CheckTestMode() {
        String testObbPath = getExpansionSaveFilePath() + File.separator + TestOBBFile;
        File obbFile = new File(testObbPath);
        if (obbFile.exists()) {
            TestMode = true;
            TestFile = TestOBBFile;
            TestFilefullPath = testObbPath;
            WDLogUtil.d("CheckTestMode1:" + TestFilefullPath + ":testMode:" + TestMode);
            return TestMode;
        } else {
            TestMode = false;
        }

        String testzipPath = getExpansionSaveFilePath() + File.separator + TestzipFile;
        File zipFile = new File(testzipPath);
        if (zipFile.exists()) {
            TestMode = true;
            TestFile = TestzipFile;
            TestFilefullPath = testzipPath;
            WDLogUtil.d("CheckTestMode2:" + TestFilefullPath + ":testMode:" + TestMode);
            return TestMode;
        } else {
            TestMode = false;
        }

        if (ProxyConfig.isUseSingleResPack()) {
            TestMode = true;
        }

        WDLogUtil.d("CheckTestMode3:" + TestFilefullPath + ":testMode:" + TestMode);
        return TestMode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {
        // Forwarded only when the download client is in charge, meaning neither local files nor
        // test mode were found.
        if (mReleaseGoogleMode == false) {
            if (TestMode == false) {
                if (googlePlayDown != null)
                    googlePlayDown.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        if (mReleaseGoogleMode == false) {
            if (TestMode == false) {
                if (googlePlayDown != null)
                    googlePlayDown.onStop();
            }
        }

    }

    @Override
    public void onDestroy() {

        if (mReleaseGoogleMode == false) {
            if (TestMode == false) {
                if (googlePlayDown != null)
                    googlePlayDown.onDestroy();
            }
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Answers from the first source that applies: found local names, then TestFile, then the
     * client. Returns an empty string when none applies, for example before init.
     */
    @Override
    public String getExpansionFilesName(boolean mainFile) {
        if (mReleaseGoogleMode == true) {
            String s = mainFile ? mMainFile : mPathFile;
            return s;
        } else {
            if (TestMode == true) {
                return TestFile;
            } else {
                if (googlePlayDown != null)
                    return googlePlayDown.getExpansionFilesName(mainFile);
            }
        }
        return "";
    }

    @Override
    public String getExpansionFilesFullPath(boolean mainFile) {
        if (mReleaseGoogleMode == true) {
            String savePath = getSaveFilePath(WDSdk.getInstance().getActivity());
            if (mReleaseGoogleMode6 == true) {
                savePath = Helpers.getSaveFilePath(WDSdk.getInstance().getActivity());
            }
            // Joins the chosen bare name to the folder it was found in, e.g. main.3.app.obb
            // becomes the save folder plus separator plus main.3.app.obb. If no patch file was
            // found, the patch request yields the folder path followed by a separator.
            String s = mainFile ? savePath + File.separator + mMainFile : savePath + File.separator + mPathFile;
            return s;
        } else {
            if (TestMode == true) {
                return TestFilefullPath;
            } else {
                if (googlePlayDown != null)
                    return googlePlayDown.getExpansionFilesFullPath(mainFile);
            }
        }
        return "";
    }

    @Override
    public String getExpansionSaveFilePath() {
        // Outside release mode this returns the Helpers folder, which is also where CheckTestMode
        // looks for the test files.
        if (mReleaseGoogleMode == true) {
            String savePath = getSaveFilePath(WDSdk.getInstance().getActivity());
            if (mReleaseGoogleMode6 == true) {
                savePath = Helpers.getSaveFilePath(WDSdk.getInstance().getActivity());
            }
            return savePath;
        }

        String savePath = Helpers.getSaveFilePath(WDSdk.getInstance().getActivity());
        return savePath;
    }
}

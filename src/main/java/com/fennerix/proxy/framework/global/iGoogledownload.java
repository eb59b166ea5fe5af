/*
 * Lists the calls an expansion-file download plugin must implement. These are init, forwarding of
 * Activity lifecycle events and new intents, and getters for an expansion file's name and full
 * path, chosen by a main-file flag, plus the save file path.
 */
package com.fennerix.proxy.framework.global;

import android.content.Intent;
import android.os.Bundle;

public abstract interface iGoogledownload {
    public abstract void init();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onNewIntent(Intent intent);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract String getExpansionFilesName(boolean mainFile);

    public abstract String getExpansionFilesFullPath(boolean mainFile);

    public abstract String getExpansionSaveFilePath();
}

package com.dorrezo;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;

/**
 * Keeps the screen-capture consent for the process: the manager that asked for it and the result
 * code and data that a MediaProjection is later made from.
 */
public class MediaProjectionSingleton {
    private static final MediaProjectionSingleton INSTANCE = new MediaProjectionSingleton();
    private MediaProjectionManager mediaProjectionManager;
    private int result;
    private Intent intent;

    private MediaProjectionSingleton() {
    }

    public static MediaProjectionSingleton getInstance() {
        return INSTANCE;
    }

    public MediaProjectionManager getMediaProjectionManager() {
        return this.mediaProjectionManager;
    }

    public void setMediaProjectionManager(MediaProjectionManager mediaProjectionManager) {
        this.mediaProjectionManager = mediaProjectionManager;
    }

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}

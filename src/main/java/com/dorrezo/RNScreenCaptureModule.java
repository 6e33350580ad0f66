/*
 * Bridges JavaScript calls to screen-capture permissions, a bound LocalService and its floating
 * view, and conversion-event reporting. Each permission request stores its promise in a field,
 * opens a system screen, and resolves later in onActivityResult, which tells the two flows apart
 * by request code. The media-projection grant, meaning the result code and data intent, is kept in
 * MediaProjectionSingleton so any later check or request can reuse it. startService binds
 * LocalService, and the float-view calls act only once the connection callback has set mService
 * and mBound. Capture outcomes come back through onSuccess and onFailed and reach JavaScript as
 * "CaptureImage" events.
 */
package com.dorrezo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNScreenCaptureModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener, LocalService.OnCaptureImageListener {
    private static final String MODULE_NAME = "RNScreenCapture";
    /**
     * Request codes that onActivityResult uses to route results: 1 for the screen-capture consent
     * screen, 0 for the overlay settings screen.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private static final int REQUEST_OVERLAY_DRAW = 0;
    private static final String TAG = "RNScreenCaptureModule";
    /**
     * Set only in onServiceConnected; every use is guarded by mBound.
     */
    LocalService mService;
    boolean mBound = false;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds only when the bound service returns a LocalService.LocalBinder.
            // Registering this module as the capture listener is what lets service results reach
            // onSuccess and onFailed.
            LocalService.LocalBinder binder = (LocalService.LocalBinder) service;
            RNScreenCaptureModule.this.mService = binder.getService();
            RNScreenCaptureModule.this.mBound = true;
            Log.i(RNScreenCaptureModule.TAG, "RNScreenCaptureService connected");
            RNScreenCaptureModule.this.mService.setOnCaptureImageListener(RNScreenCaptureModule.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i(RNScreenCaptureModule.TAG, "RNScreenCaptureService disconnected");
            // mService keeps its old reference, but mBound false stops the float-view calls from
            // using it.
            RNScreenCaptureModule.this.mBound = false;
        }
    };
    private final ReactApplicationContext reactContext;
    /**
     * Each request call replaces the stored promise, so only the most recent one is settled by the
     * activity result.
     */
    private Promise mRequestDrawOverlyPromise = null;
    private Promise mRequestMediaProjectionPromise = null;

    /**
     * The empty hooks below exist only to satisfy the listener interfaces.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onHostDestroy() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostResume() {
    }

    public RNScreenCaptureModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registration is required for onActivityResult to receive the results of both permission
        // screens.
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void reopenApp() {
        // The call returns null when the package has no launch activity, and then nothing happens.
        Intent launchIntent = this.reactContext.getPackageManager().getLaunchIntentForPackage(this.reactContext.getPackageName());
        if (launchIntent != null) {
            this.reactContext.startActivity(launchIntent);
        }
    }

    @ReactMethod
    public void requestDrawOverlayPermission(Promise promise) {
        // The promise is stored before the request because doRequestDrawOverlayPermission may
        // resolve it immediately or leave it for onActivityResult.
        this.mRequestDrawOverlyPromise = promise;
        doRequestDrawOverlayPermission();
    }

    @ReactMethod
    public void checkDrawOverlyPermission(Promise promise) {
        try {
            promise.resolve(checkDrawOverlayPermission());
        } catch (Exception e) {
            // Any failure while checking resolves false instead of rejecting.
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void requestMediaProjectionPermission(Promise promise) {
        this.mRequestMediaProjectionPromise = promise;
        // The manager is cached in the singleton and fetched from the system service only on first
        // use.
        MediaProjectionManager mediaProjectionManager = MediaProjectionSingleton.getInstance().getMediaProjectionManager();
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) this.reactContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            MediaProjectionSingleton.getInstance().setMediaProjectionManager(mediaProjectionManager);
        }
        Intent intent = MediaProjectionSingleton.getInstance().getIntent();
        int resultCode = MediaProjectionSingleton.getInstance().getResult();
        // A stored grant counts only when both the data intent and a nonzero result code are
        // present, and then resolves true at once; otherwise the consent screen is shown with
        // request code 1.
        if (intent == null || resultCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On Android 14 and later, the consent intent is built with a config limited to
                // the default display.
                MediaProjectionConfig config = MediaProjectionConfig.createConfigForDefaultDisplay();
                getCurrentActivity().startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(config), REQUEST_MEDIA_PROJECTION);
                return;
            }
            getCurrentActivity().startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void checkMediaProjectionPermission(Promise promise) {
        Intent intent = MediaProjectionSingleton.getInstance().getIntent();
        int resultCode = MediaProjectionSingleton.getInstance().getResult();
        // This is the same stored-grant test as in requestMediaProjectionPermission, but it never
        // shows a prompt.
        if (intent == null || resultCode == 0) {
            promise.resolve(false);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void startService() {
        Log.i(TAG, "startService called");
        // Binding is asynchronous, so mBound turns true only later, when onServiceConnected runs.
        if (!this.mBound) {
            Intent localIntent = new Intent(this.reactContext, LocalService.class);
            // BIND_AUTO_CREATE creates the service if it is not already running.
            this.reactContext.bindService(localIntent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @ReactMethod
    public void stopService() {
        Log.i(TAG, "stopService called");
        if (this.mBound) {
            this.reactContext.unbindService(this.mServiceConnection);
            // The flag is cleared here because unbinding does not trigger onServiceDisconnected.
            this.mBound = false;
        }
    }

    @ReactMethod
    public void showFloatView() {
        // Calls made before the connection callback are silently ignored, so startService must
        // come first.
        if (this.mBound) {
            this.mService.showFloatView();
        }
    }

    @ReactMethod
    public void hideFloatView() {
        if (this.mBound) {
            this.mService.hideFloatView();
        }
    }

    @ReactMethod
    public void bytedanceSendLaunchEvent() {
        BDConvert.INSTANCE.sendLaunchEvent(this.reactContext);
    }

    @ReactMethod
    public void bytedanceSendRegisterEvent(String event) {
        // The event name is forwarded unchanged, with the second argument fixed to true.
        ConvertReportHelper.onEventRegister(event, true);
    }

    @ReactMethod
    public void bytedanceSendPurchaseEvent(String event) {
        ConvertReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat", "\u00a5", true, 1);
    }

    private boolean checkDrawOverlayPermission() {
        // Before Android 6.0 the overlay permission is granted at install, so no runtime check
        // exists and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this.reactContext);
        }
        return true;
    }

    private void doRequestDrawOverlayPermission() {
        // The system overlay settings page is opened for this package through a "package:" URI,
        // and its result returns with request code 0. When the permission is already held, the
        // promise resolves true without any screen.
        if (!checkDrawOverlayPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.reactContext.getPackageName()));
            this.reactContext.startActivityForResult(intent, REQUEST_OVERLAY_DRAW, new Bundle());
        } else {
            this.mRequestDrawOverlyPromise.resolve(true);
        }
    }

    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // The payload goes to the JavaScript device event emitter, where listeners subscribe by
        // eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request codes other than 0 and 1 are ignored.
        if (requestCode == REQUEST_OVERLAY_DRAW) {
            handleRequestOverlayDrawAtyResult();
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            handleRequestMediaProjectionAtyResult(resultCode, data);
        }
    }

    private void handleRequestMediaProjectionAtyResult(int resultCode, Intent data) {
        // Any code other than RESULT_OK means the user declined, so the pending request resolves
        // false.
        if (resultCode != Activity.RESULT_OK) {
            if (this.mRequestMediaProjectionPromise != null) {
                this.mRequestMediaProjectionPromise.resolve(false);
            }
            return;
        }
        // After the RESULT_OK check, resultCode is -1, so the nonzero test always passes and the
        // stored pair satisfies later checks. The promise resolves only when a data intent is
        // present.
        if (data != null && resultCode != 0) {
            MediaProjectionSingleton.getInstance().setResult(resultCode);
            MediaProjectionSingleton.getInstance().setIntent(data);
            if (this.mRequestMediaProjectionPromise != null) {
                this.mRequestMediaProjectionPromise.resolve(true);
            }
        }
    }

    private void handleRequestOverlayDrawAtyResult() {
        // Without a pending request there is nothing to settle.
        if (this.mRequestDrawOverlyPromise == null) {
            return;
        }
        // The settings screen returns no meaningful result code, so the permission is checked
        // again to decide the outcome.
        if (checkDrawOverlayPermission()) {
            this.mRequestDrawOverlyPromise.resolve(true);
        } else {
            this.mRequestDrawOverlyPromise.resolve(false);
        }
    }

    @Override
    public void onSuccess(String path) {
        // Success and failure share the event name, so JavaScript tells them apart by code: 1
        // carries a path and an empty errorMsg, while 0 carries an empty path and the message.
        WritableMap map = Arguments.createMap();
        map.putInt("code", 1);
        map.putString("path", path);
        map.putString("errorMsg", "");
        sendEvent(this.reactContext, "CaptureImage", map);
    }

    @Override
    public void onFailed(String errorMsg) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", 0);
        map.putString("path", "");
        map.putString("errorMsg", errorMsg);
        sendEvent(this.reactContext, "CaptureImage", map);
    }
}

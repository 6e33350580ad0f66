/*
 * Walks through each module call once in a Robolectric app, in the order the app's JavaScript
 * would make them, and prints resolved values, started activities and emitted events rather than
 * asserting anything.
 */
package com.dorrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/** Calls the module as the app's JavaScript would, and prints what each call gives. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        JsContext js = new JsContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module needs a current activity to open permission screens for a result.
        js.onHostResume(activity);
        ShadowLog.stream = System.out;
        // Takes the module from the package as React Native would, rather than constructing it
        // directly.
        RNScreenCaptureModule module = (RNScreenCaptureModule) new RNScreenCapturePackage().createNativeModules(js).get(0);
        System.out.println("loaded " + module.getName());

        module.checkDrawOverlyPermission(print("checkDrawOverlyPermission"));
        module.requestDrawOverlayPermission(print("requestDrawOverlayPermission"));
        System.out.println("opened " + shadowOf(activity).getNextStartedActivity());
        // Grants the overlay permission, then returns from its screen with request code 0 so the
        // pending promise resolves.
        ShadowSettings.setCanDrawOverlays(true);
        js.onActivityResult(activity, 0, Activity.RESULT_CANCELED, null);

        module.checkMediaProjectionPermission(print("checkMediaProjectionPermission"));
        module.requestMediaProjectionPermission(print("requestMediaProjectionPermission"));
        System.out.println("opened " + shadowOf(activity).getNextStartedActivity());
        // The consent's system token can't be had here, so the capture below ends in its error event.
        js.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent());
        module.checkMediaProjectionPermission(print("checkMediaProjectionPermission"));

        // Binds LocalService so the floating-button calls reach it.
        js.startService(module);
        module.showFloatView();
        System.out.println("floating button " + js.floatView());
        // Starts a capture on the main thread as a real tap would.
        js.floatView().performClick();
        module.hideFloatView();
        module.stopService();

        module.reopenApp();
        System.out.println("started " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        module.bytedanceSendLaunchEvent();
        module.bytedanceSendRegisterEvent("register");
        module.bytedanceSendPurchaseEvent("purchase");
    }

    /**
     * A promise that prints the call's name and its first resolved value.
     */
    private static Promise print(String call) {
        return new PromiseImpl(args -> System.out.println(call + " resolved " + args[0]), null);
    }
}

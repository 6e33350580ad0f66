/*
 * Checks the module end to end in Robolectric: each test builds a fresh JsContext, loads the
 * module through the app's own host, and asserts on promise values, started activities, window
 * views, events and logs. Permission prompts are answered by calling onActivityResult with the
 * request code the module used, 0 for overlay and 1 for media projection. The consent singleton
 * outlives tests, so setup clears it first.
 */
package com.dorrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNScreenCaptureModuleTest {
    private Application app;
    private JsContext context;
    private Activity activity;
    private RNScreenCaptureModule module;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        context = new JsContext(app);
        // React Native takes the packages from the app's host and gives the module the current activity.
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        // getPackages is protected, so it is reached by reflection.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        // If the capture package were missing, module would stay null and every test would fail at
        // its first call.
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            if (reactPackage instanceof RNScreenCapturePackage) {
                module = (RNScreenCaptureModule) reactPackage.createNativeModules(context).get(0);
            }
        }
        context.onHostResume(activity = Robolectric.buildActivity(Activity.class).setup().get());
        // The singleton lives for the whole process; clearing it stops a grant from one test
        // leaking into the next.
        MediaProjectionSingleton.getInstance().setIntent(null);
        MediaProjectionSingleton.getInstance().setResult(0);
    }

    @Test
    public void theAppLoadsTheModule() {
        assertEquals("RNScreenCapture", module.getName());
    }

    @Test
    public void checkDrawOverlyPermissionResolvesTheSetting() {
        module.checkDrawOverlyPermission(context.promise());
        ShadowSettings.setCanDrawOverlays(true);
        module.checkDrawOverlyPermission(context.promise());
        // The first check runs before the setting is granted, so it resolves false.
        assertEquals(List.of(false, true), context.resolved);
    }

    @Test
    public void overlayPermissionScreenResolvesWithThePermissionAfterIt() {
        module.requestDrawOverlayPermission(context.promise());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        // The settings screen is opened for this app's own package through a package: URI.
        assertEquals("package:com.dorrezo", started.intent.getDataString());
        assertEquals(0, started.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        // Returning from the screen resolves the pending request with the permission then held,
        // whatever the result code.
        context.onActivityResult(activity, 0, Activity.RESULT_CANCELED, null);
        // Once held, a request resolves at once without the screen.
        module.requestDrawOverlayPermission(context.promise());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of(true, true), context.resolved);
    }

    @Test
    public void grantedConsentIsStoredAndChecked() {
        module.checkMediaProjectionPermission(context.promise());
        module.requestMediaProjectionPermission(context.promise());
        // Request code 1 marks the consent prompt, distinct from the overlay's 0.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent data = new Intent();
        context.onActivityResult(activity, 1, Activity.RESULT_OK, data);
        module.checkMediaProjectionPermission(context.promise());
        module.requestMediaProjectionPermission(context.promise());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // False before consent, true from the result, then true from both the check and the
        // request that opens nothing.
        assertEquals(List.of(false, true, true, true), context.resolved);
        // assertSame proves the very Intent from the result is kept.
        assertSame(data, MediaProjectionSingleton.getInstance().getIntent());
        assertEquals(Activity.RESULT_OK, MediaProjectionSingleton.getInstance().getResult());
    }

    @Test
    public void refusedConsentResolvesFalseAndStoresNothing() {
        module.requestMediaProjectionPermission(context.promise());
        context.onActivityResult(activity, 1, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(false), context.resolved);
        assertNull(MediaProjectionSingleton.getInstance().getIntent());
    }

    @Test
    public void floatViewShowsAndHidesOnlyWhileTheServiceIsBound() {
        module.showFloatView();
        // Before the service is bound, the call shows nothing.
        assertNull(context.floatView());
        context.startService(module);
        module.showFloatView();
        assertNotNull(context.floatView());
        module.hideFloatView();
        assertNull(context.floatView());
        module.stopService();
        module.showFloatView();
        // After stopService the call again shows nothing.
        assertNull(context.floatView());
    }

    @Test
    public void tapWithoutAProjectionEmitsAFailure() {
        context.startService(module);
        module.showFloatView();
        context.floatView().performClick();
        assertEquals("CaptureImage", context.eventName);
        // A failure is code 0 with an empty path and a non-empty message.
        assertEquals(0, context.eventData.getInt("code"));
        assertEquals("", context.eventData.getString("path"));
        assertTrue(context.eventData.getString("errorMsg").length() > 0);
        // A grant whose data carries no system token gives no projection.
        module.requestMediaProjectionPermission(context.promise());
        // Result OK with data passes the module's consent check, so the tap gets as far as
        // requesting a projection.
        context.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent());
        context.floatView().performClick();
        assertEquals("No media projection", context.eventData.getString("errorMsg"));
    }

    @Test
    public void reopenAppStartsTheLauncherActivity() {
        module.reopenApp();
        // Identified by class name, so the started intent must name MainActivity explicitly.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bytedanceReportsReachTheSdk() {
        module.bytedanceSendLaunchEvent();
        module.bytedanceSendRegisterEvent("phone");
        module.bytedanceSendPurchaseEvent("vip");
        // The stub SDK logs each report under BDConvert, so three calls give three log lines.
        assertEquals(3, ShadowLog.getLogsForTag("BDConvert").size());
    }
}

/*
 * Tests drive the module through this context and then read its fields: resolved for promise
 * values in call order, eventName and eventData for the latest event. startService must come
 * before any floating-button call, and floatView reports whether the button is currently shown.
 */
package com.dorrezo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Does React Native's part: JS's event emitter prints and keeps each event, promises keep what
 * they resolve; and Android's part in binding LocalService and showing its window.
 */
class JsContext extends ReactApplicationContext {
    final List<Object> resolved = new ArrayList<>();
    String eventName;
    ReadableMap eventData;

    JsContext(Context context) {
        super(context);
    }

    Promise promise() {
        // Rejections land in the same list as resolutions, so a test sees both in call order.
        return new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add(args[0]));
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Each emit overwrites the fields, so only the latest event is kept for asserts.
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> {
            eventName = name;
            eventData = (ReadableMap) data;
            System.out.println("JS event " + name + " " + eventData.toHashMap());
        };
        return jsInterface.cast(emitter);
    }

    void startService(RNScreenCaptureModule module) {
        LocalService service = Robolectric.setupService(LocalService.class);
        // Robolectric binds by component name, so registering the service's binder lets the
        // module's bind reach this instance.
        shadowOf(service.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(this, LocalService.class), service.onBind(null));
        module.startService();
        // Runs the queued bind callback so the module holds the service by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View floatView() {
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) getSystemService(WINDOW_SERVICE))).getViews()) {
            if (view.getId() == R.id.float_id) {
                return view;
            }
        }
        return null;
    }
}

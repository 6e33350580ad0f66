package com.dorrezo;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
    /** The name the app's JavaScript registers its root component under. */
    @Override
    protected String getMainComponentName() {
        return "dorrezo";
    }
}

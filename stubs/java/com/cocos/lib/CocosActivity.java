// Stand-in for the Cocos engine's CocosActivity: a plain Activity; the real one loads the native
// engine and its GL surface, which cannot run under this JVM.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine's GlobalObject hands the current activity to Java code called from JS.
        GlobalObject.activity = this;
    }
}

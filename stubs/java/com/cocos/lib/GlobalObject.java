// Stand-in for the Cocos engine's GlobalObject: only getActivity(), which returns the
// CocosActivity most recently created.
package com.cocos.lib;

import android.app.Activity;

public class GlobalObject {

    // Set by CocosActivity.onCreate (same package); there is no public setter.
    static volatile Activity activity;

    public static Activity getActivity() {
        return activity;
    }
}

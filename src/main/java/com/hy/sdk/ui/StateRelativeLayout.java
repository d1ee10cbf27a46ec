/*
 * RelativeLayout that can build a state-dependent background from a normal and a pressed drawable.
 */
package com.hy.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class StateRelativeLayout extends RelativeLayout {

    private Drawable normalDrawable;
    private Drawable pressedDrawable;

    public StateRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private Drawable getBg(){
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = this.normalDrawable;
        Drawable pressed = this.pressedDrawable;
        // StateListDrawable uses the first entry that matches, so pressed-and-enabled must come
        // before the enabled entries. The empty state set matches anything left over and gives the
        // normal drawable.
        drawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
        drawable.addState(View.ENABLED_FOCUSED_STATE_SET, normal);
        drawable.addState(View.ENABLED_STATE_SET, normal);
        drawable.addState(View.FOCUSED_STATE_SET, normal);
        drawable.addState(View.EMPTY_STATE_SET, normal);
        return drawable;
    }
}

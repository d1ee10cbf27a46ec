/*
 * Abstract FrameLayout base that holds a previous view id, a params string and a checked flag, and
 * leaves building its content to subclasses through init.
 */
package com.hy.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class MyFrameLayout extends FrameLayout {

    protected int preViewName = View.NO_ID;
    protected String params = null;
    protected boolean checked = false;

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructors call init from the superclass constructor, which runs before any
        // subclass field initializers.
        init();
    }

    abstract protected void init();



    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public int getPreViewName() {
        return preViewName;
    }

    public void setPreViewName(int preViewName) {
        this.preViewName = preViewName;
    }




    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}

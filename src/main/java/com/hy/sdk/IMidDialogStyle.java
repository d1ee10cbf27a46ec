/*
 * Base for dialog page styles built on MidUtils, holding a click listener and a link to another
 * style. Subclasses supply the view, the cancelable flag and getValue, and may override setValue.
 */
package com.hy.sdk;

import android.content.Context;
import android.view.View;

import com.hy.mid.MidUtils;

public abstract class IMidDialogStyle extends MidUtils {

    private IMidDialogStyle preStyle;
    private View.OnClickListener clickListener;

    public IMidDialogStyle(Context context) {
        super(context);
    }

    public final View.OnClickListener getClickListener() {
        return clickListener;
    }

    public final IMidDialogStyle getPreStyle() {
        return preStyle;
    }

    public final void setOnClick(View.OnClickListener listener) {
        clickListener = listener;
    }

    public final void setPreStyle(IMidDialogStyle preStyle) {
        this.preStyle = preStyle;
    }

    /**
     * Passes null as the object to the two-argument form.
     */
    public final void setValue(int viewId) {
        setValue(viewId, null);
    }

    /**
     * Does nothing by default; a subclass overrides it to push values into its views.
     */
    public void setValue(int viewId, Object obj) {

    }

    public abstract String getValue(int viewId);

    public abstract View getView();

    public abstract boolean getCancelable();
}

/*
 * Stores one listener and forwards each tap on the span to it, along with the tapped view.
 */
package app.widget;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable part of a text that hands its taps to a View.OnClickListener. The text view needs
 * LinkMovementMethod for taps to arrive.
 */
public class ClickableLinkSpan extends ClickableSpan {

    private View.OnClickListener listener;

    public void setClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the same field as setClickListener, so whichever is called last wins.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    @Override
    public void onClick(View widget) {
        // With no listener, a tap does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}

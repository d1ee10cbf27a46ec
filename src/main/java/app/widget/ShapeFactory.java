/*
 * Every method builds a new drawable per call. The named aliases only delegate to the three
 * builders and return the wider Drawable type, so callers that need GradientDrawable methods must
 * use the create builders.
 */
package app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds built in code. There are three shapes: a filled rounded rectangle, the same with a
 * border, and a pressed/normal pair. Callers know them under several names, so each other name is
 * a one-line alias. Radii and widths are in pixels.
 */
public final class ShapeFactory {

    /**
     * Only static methods; no instances are made.
     */
    private ShapeFactory() {
    }

    /** Rectangle filled with color, with corners of the given radius. */
    public static GradientDrawable createRoundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // One radius applies to all four corners, and 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** createRoundRect(fill, radius) with a strokeWidth border in stroke color. */
    public static GradientDrawable createStrokedRoundRect(Context context, int fill, int stroke, int strokeWidth, float radius) {
        GradientDrawable drawable = createRoundRect(fill, radius);
        // The stroke is added to the same drawable after the fill, so the border shares the corner
        // radius.
        drawable.setStroke(strokeWidth, stroke);
        return drawable;
    }

    /** Shows pressed while the view is pressed, normal otherwise. */
    public static StateListDrawable createSelector(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // Order matters here. StateListDrawable uses the first state set that matches, and the
        // empty set matches every state, so it must come after the pressed entry or pressed would
        // never show.
        drawable.addState(new int[0], normal);
        return drawable;
    }

    /**
     * The aliases below add no behaviour, so changing a builder changes every name at once.
     */
    public static Drawable roundRect(int color, float radius) { return createRoundRect(color, radius); }

    public static Drawable roundedRect(int color, float radius) { return createRoundRect(color, radius); }

    public static Drawable solid(int color, float radius) { return createRoundRect(color, radius); }

    public static Drawable createRoundedBackground(int color, float radius) { return createRoundRect(color, radius); }

    public static Drawable createRoundedDrawable(int color, float radius) { return createRoundRect(color, radius); }

    public static Drawable createBorderedDrawable(Context context, int fill, int stroke, int strokeWidth, float radius) {
        return createStrokedRoundRect(context, fill, stroke, strokeWidth, radius);
    }

    public static Drawable selector(Drawable pressed, Drawable normal) { return createSelector(pressed, normal); }

    public static Drawable createPressedSelector(Drawable pressed, Drawable normal) { return createSelector(pressed, normal); }
}

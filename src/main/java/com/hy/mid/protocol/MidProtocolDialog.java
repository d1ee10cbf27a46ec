/*
 * Shows a privacy agreement as a dialog built entirely in code: a centered white rounded panel
 * holding a title, a message whose link phrase opens MidProtocolDetailDialog, and decline and
 * agree buttons. The constructor creates the full-screen root, applies display-cutout flags, then
 * builds the panel. The build helpers append to contentLayout in call order, so title, text and
 * buttons appear top to bottom. Agreeing writes a flag to MidCache before dismissing and notifying
 * the protocol's callback, while declining only dismisses and notifies. The dialog cannot be
 * cancelled, so one of the two buttons is the only way to close it.
 */
package com.hy.mid.protocol;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.mid.MidCache;
import com.hy.mid.MidHttp;
import com.hy.mid.ResourceManager;

public class MidProtocolDialog extends Dialog {
    private final Context context;

    private final RelativeLayout rootLayout;
    /**
     * Created in buildPanel, which must run before buildTitle, buildProtocolText and buildButtons,
     * because each of them adds its views here.
     */
    private LinearLayout contentLayout;
    /**
     * Supplies the callback that agree and disagree notify; when the callback is null the
     * notification is skipped.
     */
    private final IMidProtocol protocol;
    private boolean cancelable = true;
    private boolean pending = false;

    public MidProtocolDialog(Context context, IMidProtocol protocol, boolean isFullDialog) {
        // The translucent fullscreen theme lets the root cover the whole screen with no title bar,
        // so the panel floats over whatever is behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.protocol = protocol;
        rootLayout = new RelativeLayout(context);
        // A non-full dialog dims the screen behind the panel with black at alpha 128 of 255, about
        // half opacity; a full dialog leaves the root transparent.
        if (!isFullDialog) {
            rootLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
        }
        rootLayout.setGravity(Gravity.CENTER);
        setContentView(rootLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyFullScreenFlags();
        setupContent(context, isFullDialog);
    }

    /**
     * Only on API 28 and later: lets the window draw into short-edge display cutouts and lays
     * content out behind the status bar with stable insets. Older versions keep the theme's
     * defaults.
     */
    private void applyFullScreenFlags() {
        Window win = getWindow();
        if (win != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            win.setAttributes(params);
            win.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * Stores 0 under "mid.agreement.flag" before dismissing, so the flag is already written when
     * onAgree runs.
     */
    private void agree() {
        MidCache.putInt("mid.agreement.flag", 0);
        dismiss();
        if (protocol.getCallback() != null) {
            protocol.getCallback().onAgree();
        }
    }

    /**
     * Unlike agree, writes nothing to MidCache; it only closes the dialog and reports onDisagree.
     */
    private void disagree() {
        dismiss();
        if (protocol.getCallback() != null) {
            protocol.getCallback().onDisagree();
        }
    }

    /**
     * Adds the window while FLAG_NOT_FOCUSABLE is set, then clears the flag straight away and
     * again on every later layout pass, so the buttons and link can take focus and touches. If
     * getWindow returns null the dialog is not shown at all.
     */
    @Override
    public void show() {
        Window win = getWindow();
        if (win != null) {
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            clearFlagOnLayout(win);
        }
    }

    /**
     * The listener stays registered, so the flag is cleared after every global layout of the root,
     * not just the first.
     */
    private void clearFlagOnLayout(Window win) {
        final ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });
    }

    private void buildPanel(Context context, boolean isFullDialog) {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Fixed 330dp width with height following the content; for example, at density 3.0 that is
        // 990 px wide.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(330), ViewGroup.LayoutParams.WRAP_CONTENT));
        // GradientDrawable takes the corner radius of 20 in raw pixels, not converted through
        // dpToPx like the panel width.
        contentLayout.setBackground(createRoundedBackground(Color.WHITE, 20));
        buildTitle();
        buildProtocolText(context);
        buildButtons();
    }

    private void setupContent(Context context, boolean isFullDialog) {

        buildPanel(context, isFullDialog);

        rootLayout.addView(contentLayout);

        // Turns off dismissal by the back key and by touches outside the panel, leaving the agree
        // and decline buttons as the only exits.
        setCancelable(false);
    }

    /**
     * Underlines and colours the first occurrence of the "privacy_click" string inside the
     * "privacy_content" string and makes it tappable. For example, with a tip of "Read the policy"
     * and a link phrase of "policy", i is 9 and j is 15, so only that word gets the spans.
     */
    private void buildProtocolText(Context context) {
        String tip = ResourceManager.getInstance().getString("privacy_content");
        String protocolText = ResourceManager.getInstance().getString("privacy_click");
        final TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(14));
        SpannableString spannableString = new SpannableString(tip);
        contentLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int i = tip.indexOf(protocolText);
        int j = i + protocolText.length();
        spannableString.setSpan(new UnderlineSpan(), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // When no protocol URL is cached yet, the app config is fetched first and the
                // detail dialog opens only in onSuccess; onFail and onFinish open nothing. The
                // context used here is the one passed to the constructor, not getContext().
                if (TextUtils.isEmpty(MidCache.ProtocolUrl)) {
                    MidHttp.getInstance().getAppConfig(new IMidAppConfigCallback() {
                        @Override
                        public void onSuccess() {
                            new MidProtocolDetailDialog(context).show();
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                } else {
                    new MidProtocolDetailDialog(context).show();
                }
            }

            // Replaces the default link styling with a fixed blue and keeps the underline on.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2799da"));
                ds.setUnderlineText(true);
            }
        }, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would receive no taps; the transparent
        // highlight keeps the tapped range from showing a coloured background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    private void buildTitle() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(30));
        layoutParams.setMargins(dpToPx(14), dpToPx(14), dpToPx(14), 0);
        TextView titleTextView = new TextView(getContext());
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setText(ResourceManager.getInstance().getString("privacy_title"));
        titleTextView.setGravity(Gravity.CENTER);
        contentLayout.addView(titleTextView, layoutParams);
    }

    /**
     * Places agree on the right and decline on the left of a centered row, each 120x40dp with a
     * 30dp outer margin, so in the 330dp panel they take 300dp and leave a 30dp gap between them.
     */
    private void buildButtons() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(relativeLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(120), dpToPx(40));
        params.rightMargin = dpToPx(30);
        params.topMargin = dpToPx(10);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        final TextView agree = new TextView(getContext());
        agree.setText(ResourceManager.getInstance().getString("agree"));
        agree.setGravity(Gravity.CENTER);
        agree.setTextColor(Color.WHITE);
        agree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // The pressed state draws a translucent version of the blue shown when not pressed.
        agree.setBackground(createStateDrawable(createRoundedBackground(0x553EB7E8, 10), createRoundedBackground(0xFF3EB7E8, 10)));
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MidProtocolDialog.this.agree();
            }
        });
        relativeLayout.addView(agree, params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(dpToPx(120), dpToPx(40));
        params1.leftMargin = dpToPx(30);
        params1.topMargin = dpToPx(10);
        // Only decline has a bottom margin; the row wraps its children's height, so this 20dp
        // margin is what adds space beneath the row.
        params1.bottomMargin = dpToPx(20);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        final TextView disagree = new TextView(getContext());
        disagree.setText(ResourceManager.getInstance().getString("jujue"));
        disagree.setGravity(Gravity.CENTER);
        disagree.setTextColor(Color.WHITE);
        disagree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        disagree.setBackground(createStateDrawable(createRoundedBackground(0xDCDCDCDC, 10), createRoundedBackground(0x9E9E9E9E, 10)));
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MidProtocolDialog.this.disagree();
            }
        });
        relativeLayout.addView(disagree, params1);
    }


    /**
     * The pressed entry must be added before the empty state set, because a StateListDrawable uses
     * the first matching entry and the empty set matches every state.
     */
    private static StateListDrawable createStateDrawable(Drawable pressed, Drawable unpressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, unpressed);
        return drawable;
    }

    private static GradientDrawable createRoundedBackground(int color, float cornerRadius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        return background;
    }

    /**
     * Converts dp to px, rounding to the nearest pixel: 14dp at density 1.5 gives 21 + 0.5 = 21.5,
     * truncated to 21; at density 2.75 it gives 38.5 + 0.5 = 39.
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

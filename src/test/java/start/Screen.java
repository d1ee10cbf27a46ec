/*
 * Drives the app the way a person would, by reading and acting on the view tree of whichever
 * window is on top. Every action ends in settle, which advances Robolectric's paused main looper a
 * frame at a time and, through startActivities, turns the app's start requests into real
 * activities or instant results; front and top then rely on the activity list this keeps. texts,
 * tap and drag share one numbering of text-less clickable views, since all of them get it from
 * collect walking the tree in the same order. All state is static and lives for the process;
 * launch resets the activity list and the recorded script strings, so each launch starts from one
 * AppActivity.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.hy.mid.ResourceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/**
 * What a person sees and does on the device: the texts of the window on top, a tap on a view by
 * its text (or on a text-less button by its number), typing into a field by its hint. Shared by the
 * start example and the tests.
 */
public final class Screen {
    /**
     * One frame at about 60 per second; settle and waitSeconds advance the paused looper clock by
     * this step.
     */
    private static final Duration FRAME = Duration.ofMillis(16);
    /**
     * Created on first use by server() and then shared by every launch in the process.
     */
    private static AccountServer server;
    /**
     * How many toasts newToast has already reported, compared with ShadowToast's running count to
     * tell whether a new one appeared.
     */
    private static int toastsSeen;
    /**
     * Activities started in this process, in start order: index 0 is the AppActivity from launch,
     * later ones come from startActivities, and front() reads from the end.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Every intent startActivities has seen, kept until newIntents drains it.
     */
    private static final List<Intent> intents = new ArrayList<>();

    private Screen() {
    }

    /** The stand-in servers, started once per process on the port the app's config names. */
    public static synchronized AccountServer server() throws Exception {
        // The config path is relative, so the process must run with the project folder as its
        // working directory; a missing file throws from readAllBytes and leaves server null, so
        // the next call tries again.
        if (server == null) {
            java.io.File config = new java.io.File("src/main/assets/midsdk.txt");
            server = AccountServer.forAppConfig(new String(java.nio.file.Files.readAllBytes(config.toPath()), "UTF-8"));
        }
        return server;
    }

    /**
     * Starts the app as Android does, beside the servers, and agrees to the privacy prompt when
     * asked to. The game's script strings are heard from here on.
     */
    public static AppActivity launch(boolean agree) throws Exception {
        // Called for its side effect, so the servers are up before the activity is built.
        server();
        // Frames come with the clock, a frame at a time: the app's dialogs clear a window flag
        // after every layout, which lays the window out again.
        ShadowChoreographer.setPaused(true);
        // Forgets script strings from an earlier launch, so game() lists only what this one sends.
        CocosJavascriptJavaBridge.clearEvaluated();
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // normal launch does.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Activities of an earlier launch are dropped, so front() and top() only see this one's.
        activities.clear();
        activities.add(activity);
        // The privacy prompt must be laid out before tap can find its text.
        settle();
        if (agree) {
            // Looks the label up by the SDK's string key; tap throws IllegalArgumentException if
            // no view in the top window reads it.
            tap(ResourceManager.getInstance().getString("agree"));
        }
        return activity;
    }

    /** The script strings the game has received. */
    public static List<String> game() {
        return CocosJavascriptJavaBridge.evaluated();
    }

    /** The text behind a string key of the SDK. */
    public static String text(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    /** Runs what is due on the main looper until it stays quiet, so network answers arrive too. */
    public static void settle() {
        // Rounds in a row in which the looper had nothing left to run.
        int quiet = 0;
        // At most 200 rounds, ending early after 8 quiet rounds in a row; the worst case advances
        // the device clock 3.2 seconds and sleeps 5 seconds of real time.
        for (int i = 0; i < 200 && quiet < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            // Activities asked for during this frame are started now, so their own startup runs in
            // the rounds that follow.
            startActivities();
            try {
                // Real time for background threads, such as network replies, to finish and post
                // their results to the main looper.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, with whatever has run so far.
                return;
            }
            // Any pending work resets the count, so the 8 quiet rounds must come one after
            // another.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Lets the given time pass on the device's clock, a frame at a time, so animations run too. */
    public static void waitSeconds(int seconds) {
        // Zero or a negative count lets no time pass.
        for (int i = 0; i < seconds; i++) {
            // Steps of 16 ms while under 1000 ms: passed runs 0, 16, ..., 992, so one second is 63
            // frames, 1008 ms of device time.
            for (Duration passed = Duration.ZERO; passed.compareTo(Duration.ofSeconds(1)) < 0; passed = passed.plus(FRAME)) {
                shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            }
            // Settling after each second also starts any activities and lets background answers
            // arrive, adding its own frames to the clock.
            settle();
        }
    }

    /**
     * Starts the activities the app asked Android for, in order. A request for a result that no
     * activity here handles (a sign-in page) is answered at once: its stand-in decides the answer.
     */
    private static void startActivities() {
        // Robolectric records the intents of startActivity calls on the application instead of
        // starting anything.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> asked = new ArrayList<>();
        // Each popped intent goes to the front of the list, which reverses the order the queue
        // hands them out in.
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            asked.add(0, intent);
        }
        for (Intent intent : asked) {
            // Recorded whether or not anything here handles it, for newIntents.
            intents.add(intent);
            // Asked again for every intent, since an activity started earlier in this loop becomes
            // the front one.
            ShadowActivity asker = shadowOf(front());
            ShadowActivity.IntentForResult forResult = asker.peekNextStartedActivityForResult();
            // An explicit intent names an activity class on the class path; it is built with that
            // intent and joins the list, becoming the front activity. An implicit intent with no
            // matching result request is only recorded.
            if (intent.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    activities.add(Robolectric.buildActivity(type, intent).setup().get());
                } catch (ClassNotFoundException e) {
                    // A class that cannot be found ends the round with an unchecked exception.
                    throw new IllegalStateException(e);
                }
            } else if (forResult != null && forResult.intent.filterEquals(intent)) {
                // Pops the pending request and answers it with RESULT_OK, handing the request's
                // own intent back as the data; filterEquals ignores extras, so it pairs the two by
                // action, data, type, package, component and categories.
                asker.getNextStartedActivityForResult();
                asker.receiveResult(intent, Activity.RESULT_OK, intent);
            }
        }
    }

    /** The activity in front: the last one started that has not finished. */
    private static Activity front() {
        // Stops above index 0, so the launched activity is returned even while finishing; an empty
        // list gives null.
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return activities.isEmpty() ? null : activities.get(0);
    }

    /** The intents the app has started activities with since the last call, in order. */
    public static List<Intent> newIntents() {
        // Copies and clears, so each intent is returned by one call only.
        List<Intent> started = new ArrayList<>(intents);
        intents.clear();
        return started;
    }

    /**
     * The root view of the window a person would see on top, or null when no window qualifies.
     * Each root is ranked by its window type: 1 for the activity's window, 2 for application
     * windows such as dialogs once collapsed below, and higher for sub-windows and system windows;
     * among equal types the later root wins because the test is >=.
     */
    public static View top() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View top = null;
        View floating = null;
        // Type of the current pick; starting at 0 lets the first qualifying root win.
        int topType = 0;
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // The activity's own window lies below its dialogs, whenever they were added. Only the
            // front activity's windows are seen: Android hides those of the activities behind it.
            WindowManager.LayoutParams params = root == null ? null : (WindowManager.LayoutParams) root.getLayoutParams();
            int type = params == null ? 0 : params.type;
            // Above it, application windows (dialogs, the floating button) lie in the order added.
            if (type > WindowManager.LayoutParams.TYPE_BASE_APPLICATION && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                // Any type from 2 to 99 becomes 2, so dialogs and other application windows rank
                // only by the order they were added.
                type = WindowManager.LayoutParams.TYPE_APPLICATION;
            }
            // A root belongs to the front activity when its window token is that activity's;
            // sub-windows pass whatever their token, and with no activity at all every root with
            // params passes.
            boolean front = params != null && (front() == null || params.token == front().getActivityToken() || type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW);
            // A window that lets outside touches through (FLAG_NOT_TOUCH_MODAL) is set aside as
            // floating, the last such shown one winning, rather than competing by type.
            if (root != null && root.isShown() && front && (params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0) {
                floating = root;
            } else if (root != null && root.isShown() && front && type >= topType) {
                top = root;
                topType = type;
            }
        }
        // A small floating window (the floating button) lets touches beside it through to the
        // window below, so it counts as on top only over the activity's own window, not over a
        // dialog.
        return floating != null && topType <= WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? floating : top;
    }

    /** The texts of the window on top, one per line: &lt;text&gt; is tappable, [hint] a field. */
    public static List<String> texts() {
        // Lines come depth first, a parent before its children, and each button marker after the
        // lines of its subtree.
        List<String> lines = new ArrayList<>();
        // The button list is thrown away here; tap and drag rebuild it the same way, so the <#N>
        // numbers agree.
        collect(top(), lines, new ArrayList<>());
        return lines;
    }

    /**
     * Returns null when no toast appeared since the last call; when several did, only the latest
     * text is returned and the rest are skipped.
     */
    public static String newToast() {
        if (ShadowToast.shownToastCount() == toastsSeen) {
            return null;
        }
        toastsSeen = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the view that reads TEXT in the top window, or with "#N" the N-th text-less clickable
     * view as texts() numbers it, then settles.
     */
    public static void tap(String text) {
        View root = top();
        if (text.startsWith("#")) {
            List<View> buttons = new ArrayList<>();
            collect(root, new ArrayList<>(), buttons);
            // N counts from 1; a number past the list throws IndexOutOfBoundsException and a
            // non-number NumberFormatException.
            buttons.get(Integer.parseInt(text.substring(1)) - 1).performClick();
            settle();
            return;
        }
        // A view that reads just the text wins over one that holds it among other words.
        TextView view = find(root, text, false, true);
        // Otherwise the first view, in tree order, whose text contains it.
        if (view == null) {
            view = find(root, text, false, false);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing reads \"" + text + "\"");
        }
        // Text with links inside (a ClickableSpan) gets the click on the span whose own words
        // contain TEXT, as a finger on that link would; tapping "terms" in a sentence whose span
        // reads "the terms" calls only that span. If no span covers TEXT, the view itself is
        // clicked below.
        if (view.getText() instanceof Spanned) {
            Spanned spanned = (Spanned) view.getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                String part = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
                if (part.contains(text)) {
                    span.onClick(view);
                    settle();
                    return;
                }
            }
        }
        View target = view;
        // Climbs to the nearest clickable ancestor, as a tap lands on the row or button around a
        // label; with none, the click goes to the outermost view reached.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        settle();
    }

    /**
     * Drags the view that reads TEXT (or the N-th text-less button) with a finger to X, Y on the
     * screen: the window gets the touches, as its views may move it while they come.
     */
    public static void drag(String text, int x, int y) {
        // Buttons are numbered as in texts(), so "#N" means the same here as in tap.
        List<View> buttons = new ArrayList<>();
        collect(top(), new ArrayList<>(), buttons);
        // With no view reading TEXT, view is null and the next call throws NullPointerException.
        View view = text.startsWith("#") ? buttons.get(Integer.parseInt(text.substring(1)) - 1) : find(top(), text, false, false);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The finger starts at the centre of the view, in screen coordinates.
        float fromX = at[0] + view.getWidth() / 2f, fromY = at[1] + view.getHeight() / 2f;
        // A finger moves a little at a time, so the view stays under it while the window follows.
        int steps = (int) Math.ceil(Math.max(Math.abs(x - fromX), Math.abs(y - fromY)) / 20f);
        long time = SystemClock.uptimeMillis();
        // Index 0 presses at the start, 1 to steps move, reaching the target at steps, and steps +
        // 1 lifts there; a zero-length drag has steps 0 and sends just a press and a lift at the
        // same point.
        for (int i = 0; i <= steps + 1; i++) {
            // Fraction of the way, capped at 1 for the lift; Math.max keeps the divisor at 1 when
            // steps is 0.
            float part = Math.min(i, steps) / (float) Math.max(1, steps);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event carries the same down and event time, read once before the first.
            MotionEvent event = MotionEvent.obtain(time, time, action, fromX + (x - fromX) * part, fromY + (y - fromY) * part, 0);
            // Re-read per event: the window may have moved since the last one, and the event must
            // be in its current window-local coordinates.
            view.getRootView().getLocationOnScreen(at);
            event.offsetLocation(-at[0], -at[1]);
            view.getRootView().dispatchTouchEvent(event);
            // Settling between events lets the views react, and move the window, before the next
            // position is sent.
            settle();
        }
    }

    /**
     * Puts TEXT into the first shown EditText whose hint contains HINT, replacing what was there,
     * without key events; it does not settle, and Start settles after every command.
     */
    public static void type(String hint, String text) {
        TextView field = find(top(), hint, true, false);
        if (field == null) {
            throw new IllegalArgumentException("no field \"" + hint + "\"");
        }
        field.setText(text);
    }

    public static void shot(String file) throws Exception {
        View root = top();
        // Sized to the window's laid-out size, at least 1 by 1 because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first search of the shown views for the first TextView whose text (or, with hint, an
     * EditText's hint) equals TEXT when exact, or contains it otherwise; a hidden view hides its
     * whole subtree.
     */
    private static TextView find(View view, String text, boolean hint, boolean exact) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence value = hint ? textView.getHint() : textView.getText();
            // With hint set, a plain TextView never matches, even if it has a hint.
            if (value != null && (exact ? value.toString().equals(text) : value.toString().contains(text)) && (!hint || view instanceof EditText)) {
                return textView;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text, hint, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Returns whether the view holds any text; lists text-less buttons as &lt;#N&gt;. */
    private static boolean collect(View view, List<String> lines, List<View> buttons) {
        // A view clipped away to nothing (a folded menu) is not seen either. Robolectric's WebView
        // takes no size of its own, so its parent's tells.
        View sized = view instanceof WebView ? (View) view.getParent() : view;
        // getGlobalVisibleRect is false when no part of the view lies on screen, so a clipped
        // subtree adds no lines and no buttons.
        if (view == null || !view.isShown() || !sized.getGlobalVisibleRect(new Rect())) {
            return false;
        }
        // True once this view or any descendant has added a line.
        boolean hasText = false;
        if (view instanceof WebView) {
            lines.add("[web page " + ((WebView) view).getUrl() + "]");
            hasText = true;
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            // A field is listed even when empty, as "[hint] " plus its text; with no hint set the
            // brackets read null.
            lines.add("[" + field.getHint() + "] " + field.getText());
            hasText = true;
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Angle brackets mark text that a tap would reach, because it or an ancestor is
            // clickable.
            lines.add(clickable(view) ? "<" + text + ">" : text);
            hasText = true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are always visited, even after this view added a line.
                hasText |= collect(group.getChildAt(i), lines, buttons);
            }
        }
        // Only clickable views with no text anywhere below become buttons: an icon button with no
        // text is <#1>, while a clickable row containing "OK" is reached by tapping "OK" instead.
        // The marker comes after any children's lines.
        if (!hasText && view.isClickable()) {
            buttons.add(view);
            lines.add("<#" + buttons.size() + ">");
        }
        return hasText;
    }

    private static boolean clickable(View view) {
        // Walks up through parents, the same climb tap makes before clicking, so <...> marks text
        // whose tap reaches a clickable view.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return true;
            }
        }
        return false;
    }
}

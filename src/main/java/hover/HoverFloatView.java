/*
 * Shows a draggable floating cat button in its own application window, with a side menu that
 * slides out of it on tap. Touches on the cat record the finger offset and move the window once
 * the finger passes a density-based threshold. On release the window snaps to the nearer left or
 * right edge. Opening and closing run an ObjectAnimator on that edge's menu with this view as
 * listener; the end callback flips expanded and restarts a three-second timer that either closes
 * the menu or shrinks the cat to a narrow edge image. The constructor adds the window hidden, so
 * show() must be called before anything appears.
 */
package hover;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hy.mid.MidCountDownTimer;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.hy.mid.ResourceManager;

/**
 * Children are added as rightView, catView, leftView, so the right-edge menu sits left of the cat
 * and opens toward the screen's interior, and the left-edge menu opens to its right.
 */
public class HoverFloatView extends LinearLayout implements Animator.AnimatorListener {

    protected final ResourceManager resources;
    private WindowManager windowManager;
    /**
     * One parameter object for the whole window; every size or position change edits it and takes
     * effect only through a following updateViewLayout call.
     */
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    private HoverMenu leftView, rightView;
    private HoverCatButton catView;
    private LinearLayout.LayoutParams catLayoutParams;

    /**
     * Touch-down position inside the cat, subtracted from the raw screen position so the window
     * follows the finger at the same offset; reset to 0 after each gesture.
     */
    private float downX, downY;
    private int frontChildIndex;
    /**
     * Pixel size from densityToUnit; a third of it is the drag threshold, and moveToEdge uses it
     * as the bottom offset.
     */
    private int densityUnit;
    private float rawX;
    private float rawY;
    /**
     * 记录贴边的方向，0--贴近左边；1--贴近右边
     */
    private int edgeSide = 0;
    private int screenWidth;
    private int screenHeight;
    private boolean dragging;
    private MidCountDownTimer hideTimer;

    private final int expandedWidth = MidUtils.dip2px(getContext(), 230);
    /**
     * Negative margin that slides an opened menu 24dp under the cat, which stays on top because of
     * getChildDrawingOrder.
     */
    private final int expandedMargin = -MidUtils.dip2px(getContext(), 24);

    private boolean expanded = false;

    /**
     * While true, expand and toggleExpand ignore requests, so animations never overlap.
     */
    private boolean animating = false;

    public HoverFloatView(Context context) {
        super(context);
        setWillNotDraw(true);
        setChildrenDrawingOrderEnabled(true);
        this.resources = ResourceManager.getInstance();
        setOrientation(LinearLayout.HORIZONTAL);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The context must be an Activity, because the cast below reads its display metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityUnit = densityToUnit(metrics.densityDpi);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The window never takes focus and lets outside touches reach the windows beneath, while
        // still reporting them as ACTION_OUTSIDE, which dispatchTouchEvent uses to close the menu.
        windowParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = 0;
        windowParams.y = MidUtils.dip2px(context, 80);
        windowParams.width = MidUtils.dip2px(context, 61);
        windowParams.height = MidUtils.dip2px(context, 61);
        initRightView();
        initCatView();
        initLeftView();
        // Reaches the overridden bringChildToFront, which stores index 1 for drawing instead of
        // moving the child.
        catView.bringToFront();
        windowManager.addView(this, windowParams);
        hide();
    }

    private LinearLayout.LayoutParams getMenuLayoutParams() {
        return new LinearLayout.LayoutParams(0,
                MidUtils.dip2px(getContext(), 61));
    }

    private void animateExpand() {
        Keyframe widthStart = Keyframe.ofInt(0, 0);
        Keyframe widthEnd = Keyframe.ofInt(1, expandedWidth);
        Keyframe marginStart = Keyframe.ofInt(0, 0);
        Keyframe marginEnd = Keyframe.ofInt(1, expandedMargin);

        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofKeyframe("width", widthStart, widthEnd);

        PropertyValuesHolder marginHolder = null;

        // The window widens to 267dp before animating, which is 61 for the cat plus 230 for the
        // menu minus the 24dp overlap, so the growing menu is never clipped.
        if (edgeSide == 0) {
            windowParams.width = MidUtils.dip2px(getContext(), 267);
            marginHolder = PropertyValuesHolder.ofKeyframe("marginLeft", marginStart, marginEnd);
        } else {
            windowParams.width = MidUtils.dip2px(getContext(), 267);
            marginHolder = PropertyValuesHolder.ofKeyframe("marginRight", marginStart, marginEnd);
        }
        windowManager.updateViewLayout(this, windowParams);


        // ObjectAnimator finds the menu's setWidth and setMarginLeft or setMarginRight by property
        // name.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(edgeSide == 0 ? leftView : rightView,
                widthHolder, marginHolder);

        anim.addListener(this);
        anim.start();
    }

    private class HoverCatButton extends ImageView implements View.OnClickListener {

        private String imageName;
        private boolean ringVisible = false;
        private int dotSide = 0;
        private final Paint dotPaint = new Paint();

        private final float dotRadius = MidUtils.dip2px(getContext(), 4);

        public HoverCatButton(Context context) {
            super(context);
            setImage("cat_79.png");
            setOnClickListener(this);
        }

        /**
         * Null or empty names leave the current image; the stored name lets setRingVisible redraw
         * with the same image.
         */
        public synchronized void setImage(String name) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            imageName = name;
            super.setImageDrawable(resources.getDrawable(name));
            invalidate();
        }

        private void onDragStart(MotionEvent event) {
            downX = event.getX();
            downY = event.getY();
        }

        /**
         * Before dragging, a move counts only if it leaves the touch-down point by more than
         * densityUnit/3 on either axis, for example 36 pixels when densityUnit is 108. Smaller
         * moves return before dragging is set, so a slightly jittery tap still clicks.
         */
        private void onDragMove(MotionEvent event) {
            if (dragging) {
                moveWindowToTouch();
            } else if (Math.abs(downX - event.getX()) > (densityUnit / 3.0) || Math.abs(downY - event.getY()) > (densityUnit / 3.0)) {
                moveWindowToTouch(); // initiate drag
                // Restores the full 61dp cat and closes any open menu as the drag begins.
                setCatState(5);
            } else {
                return;
            }
            dragging = true;
        }

        private void onDragEnd(MotionEvent event) {
            if (dragging) {
                snapToEdge();
                // The finger lifts at the end of a drag, not of a tap: an unpressed button is not
                // clicked.
                setPressed(false);
            }
            dragging = false;
            downX = downY = 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Raw positions are saved before dispatch so a drag always moves to the latest finger
            // location.
            HoverFloatView.this.rawX = event.getRawX();
            HoverFloatView.this.rawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onDragStart(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDragMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onDragEnd(event);
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (ringVisible) {
                float h = getHeight();
                float ratio = h / 4;

                dotPaint.setColor(Color.RED);
                if (dotSide == 0) {
                    canvas.drawCircle(getWidth() - ratio + 2 * dotRadius, ratio - dotRadius, dotRadius, dotPaint);
                } else {
                    canvas.drawCircle(ratio - 2 * dotRadius, ratio - dotRadius, dotRadius, dotPaint);
                }
            }
        }

        @Override
        public void onClick(View v) {
            MidLog.dumpD("hover click s expand");
            expand();
        }

        public void setRingVisible(boolean visible) {
            this.ringVisible = visible;
            setImage(imageName);
        }

        public void setDotSide(int side) {
            this.dotSide = side;
        }
    }

    @Override
    public void bringChildToFront(View child) {
        frontChildIndex = indexOfChild(child);
        if (frontChildIndex != -1) {
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (expanded) {
                expand();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            cancelHideTimer();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (frontChildIndex != -1) {
            if (i == childCount - 1) {
                if (frontChildIndex > childCount - 1) {
                    frontChildIndex = childCount - 1;
                }
                return frontChildIndex;
            } else if (i == frontChildIndex) {
                return childCount - 1;
            }
        }
        if (childCount <= i) {
            return childCount - 1;
        } else {
            return i;
        }

    }

    /**
     * 不需要显示用户操作提示，暂停
     */
    public void clearBadges() {
        if (catView != null) {
            catView.setRingVisible(false);
        }
        if (leftView != null) {
            leftView.clearBadges();
        }
        if (rightView != null) {
            rightView.clearBadges();
        }
    }

    protected synchronized void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    public void show() {
        if (isShown()) {
            return;
        }
        setVisibility(View.VISIBLE);
        setCatState(5);
        startHideTimer();
    }

    /**
     * 显示提示
     */
    public void showBadges() {
        if (catView != null) {
            catView.setRingVisible(true);
        }
        if (leftView != null) {
            leftView.showBadges();
        }
        if (rightView != null) {
            rightView.showBadges();
        }
    }

    /**
     * expanded changes only when an animation ends, so the choice here reflects the last finished
     * animation.
     */
    public void toggleExpand() {
        MidLog.dumpD("hover toggle isAnimation:" + animating);
        if (animating) {
            return;
        } else {
            MidLog.dumpD("hover toggle isExpand:" + expanded);
        }


        if (expanded) {
            animateCollapse();
        } else {
            animateExpand();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        expanded = !expanded;
        if (!expanded) {
            windowParams.width = MidUtils.dip2px(getContext(), 61);
            windowManager.updateViewLayout(this, windowParams);
        }
        startHideTimer();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    protected void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        densityUnit = densityToUnit(metrics.densityDpi);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        leftView.setOnClickListener(l);
        rightView.setOnClickListener(l);
    }

    /**
     * Keeps the finger at its touch-down offset within the cat, shifted up by screenHeight/25, for
     * example 76 pixels on a 1920-pixel-high screen.
     */
    private void moveWindowToTouch() {
        windowParams.x = (int) (rawX - downX);
        windowParams.y = (int) (rawY - downY - screenHeight / 25);
        windowManager.updateViewLayout(this, windowParams);
    }

    private void initLeftView() {
        LinearLayout.LayoutParams params = getMenuLayoutParams();
        params.leftMargin = 0;
        leftView = HoverMenu.createHoverMenu(getContext(), this);
        leftView.setBackground((resources.getDrawable("left_root_float_bg.png")));
        addView(leftView, params);
    }

    private void initRightView() {
        rightView = HoverMenu.createHoverMenuAtOffset(getContext(), this, expandedWidth);
        rightView.setBackground((resources.getDrawable("right_root_float_bg.png")));
        LinearLayout.LayoutParams params = getMenuLayoutParams();
        params.rightMargin = 0;
        addView(rightView, params);
    }


    /**
     * Used by taps, outside touches and timer ticks. Before opening, a cat shrunk by setCatState
     * to 23dp gets its 61dp width and full image back.
     */
    protected void expand() {
        MidLog.dumpD("hover click expand isAnimation:" + animating);
        if (animating) {
            return;
        } else {
            MidLog.dumpD("hover click expand isExpand:" + expanded);
        }
        if (!expanded) {
            leftView.ensureLayoutParams();
            rightView.ensureLayoutParams();
            catLayoutParams.width = MidUtils.dip2px(getContext(), 61);
            setLayoutParams(catLayoutParams);
            catView.setImage("cat_79.png");
        }
        toggleExpand();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The window stays wide until onAnimationEnd, so the shrinking menu remains visible.
     */
    private void animateCollapse() {
        Keyframe widthStart = Keyframe.ofInt(0, expandedWidth);
        Keyframe widthEnd = Keyframe.ofInt(1, 0);

        Keyframe marginStart = Keyframe.ofInt(0, expandedMargin);
        Keyframe marginEnd = Keyframe.ofInt(1, 0);
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofKeyframe("width", widthStart,
                widthEnd);

        PropertyValuesHolder marginHolder = edgeSide == 0 ? PropertyValuesHolder
                .ofKeyframe("marginLeft", marginStart, marginEnd) : PropertyValuesHolder.ofKeyframe(
                "marginRight", marginStart, marginEnd);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(edgeSide == 0 ? leftView : rightView,
                widthHolder, marginHolder);

        anim.addListener(this);
        anim.start();
    }



    private void initCatView() {
        catView = new HoverCatButton(getContext());
        catLayoutParams = new LinearLayout.LayoutParams(MidUtils.dip2px(getContext(), 61), MidUtils.dip2px(getContext(), 61));
        addView(catView, catLayoutParams);
    }

    /**
     * Cancelling first keeps at most one 3000 ms countdown active.
     */
    public void startHideTimer() {
        cancelHideTimer();
        hideTimer = new MidCountDownTimer(3000L, timerListener);
        hideTimer.start();
    }

    /**
     * Compares the window's left with the position that would centre it. On a 1080-pixel screen
     * with a 183-pixel view the limit is 540 - 91 = 449, so a left of 400 snaps left and 500 snaps
     * right; edgeSide then picks the menu and the narrow image.
     */
    private void snapToEdge() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (location[0] < screenWidth / 2 - getWidth() / 2) {
            moveToEdge(0);
            edgeSide = 0;
        } else {
            moveToEdge(1);
            edgeSide = 1;
        }
        setCatState(5);
        startHideTimer();
    }

    /**
     * Sides 3 and 4 move y to the top or to densityUnit above the bottom; any other unlisted value
     * changes nothing, though the layout update still runs.
     */
    private void moveToEdge(int side) {
        switch (side) {
            case 0:
                windowParams.x = 0;
                catView.setDotSide(0);
                break;
            case 1:
                windowParams.x = screenWidth;
                catView.setDotSide(1);
                break;
            case 3:
                windowParams.y = 0;
                break;
            case 4:
                windowParams.y = screenHeight - densityUnit;
                break;
        }
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * States 0 and 1 narrow the cat and window to 23dp with the left or right image, and 5
     * restores 61dp; other states return untouched. Handled states also close both menus and clear
     * expanded without animating.
     */
    private void setCatState(int state) {
        String imageName = null;
        switch (state) {
            case 0:
                windowParams.width = MidUtils.dip2px(getContext(), 23);
                catLayoutParams.width = MidUtils.dip2px(getContext(), 23);
                imageName = "cat_left.png";
                break;
            case 1:
                windowParams.width = MidUtils.dip2px(getContext(), 23);
                catLayoutParams.width = MidUtils.dip2px(getContext(), 23);
                imageName = "cat_right.png";
                break;
            case 5:
                windowParams.width = MidUtils.dip2px(getContext(), 61);
                catLayoutParams.width = MidUtils.dip2px(getContext(), 61);
                imageName = "cat_79.png";
                break;
            default:
                return;
        }
        leftView.setWidth(0);
        leftView.setMarginLeft(0);
        rightView.setWidth(0);
        rightView.setMarginRight(0);
        expanded = false;
        catView.setLayoutParams(catLayoutParams);
        catView.setImage(imageName);

        // Window update failures are printed and ignored, so the field changes above still hold.
        try {
            if (windowManager != null) {
                windowManager.updateViewLayout(this, windowParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps by dpi band instead of scaling, for example 240 dpi gives 72 and 480 dpi gives 108.
     */
    private int densityToUnit(int density) {
        if (density <= 120) {
            return 36;
        } else if (density <= 160) {
            return 48;
        } else if (density <= 240) {
            return 72;
        } else if (density <= 320) {
            return 96;
        } else {
            return 108;
        }
    }

    /**
     * A tick with the menu open closes it, and the animation end restarts the timer. With it
     * closed, the timer stops and edgeSide 0 or 1 selects setCatState's matching narrow state.
     */
    private final MidCountDownTimer.TimerTickListener timerListener = new MidCountDownTimer.TimerTickListener() {

        @Override
        public void onTick(long millisLeft) {
            MidLog.dumpD("hiver fold dowm timer: millisleft: " + millisLeft);
            if (expanded) {
                expand();
            } else {
                cancelHideTimer();
                setCatState(edgeSide);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCancel() {

        }
    };


}

/*
 * Text view that shows pressed looks while touched: a pressed background, plus a pressed text
 * color when changeTextColor is set. Every touch event still reaches the base class, so click
 * handling is unchanged.
 */
package com.hy.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class StateView extends AppCompatTextView {

    private Drawable normalBackground;
    private int normalTextColor;
    private boolean changeTextColor;
    private Drawable pressedBackground;
    private int pressedTextColor;

    public StateView(Context context,AttributeSet attrSet){
        super(context, attrSet);
        // The layout's background; with no pressed one given, a touch keeps it.
        normalBackground = getBackground();
        pressedBackground = normalBackground;
    }

    //在MotionEvent.ACTION_DOWN的时候，设置pressed
    //在MotionEvent.ACTION_MOVE的时候，判断event的坐标位置x,y，超出view的范围时设置为normal
    //在MotionEvent.ACTION_UP的时候，恢复normal状态
    //在MotionEvent.ACTION_CANCEL的时候，恢复noraml状态
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean result = false;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                setBackgroundDrawable(this.pressedBackground);
                if(changeTextColor){
                    setTextColor(this.pressedTextColor);
                }
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int width = getWidth();
                int height = getHeight();
                // Coordinates equal to the width or height still count as inside. Once the looks
                // revert, the view stays normal even if the finger comes back, because the inside
                // branch does not set the pressed looks again.
                if(x < 0 || y < 0 || x > width || y > height){
                    setBackgroundDrawable(this.normalBackground);
                    if(changeTextColor){
                        this.setTextColor(this.normalTextColor);
                    }
                    result = super.onTouchEvent(event);
                    break;

                }else{
                    result = super.onTouchEvent(event);
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(this.normalBackground);
                if(changeTextColor){
                    this.setTextColor(this.normalTextColor);
                }
                // Passing up events to the base class lets it deliver the click after the looks
                // are reset.
                result = super.onTouchEvent(event);
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }
}

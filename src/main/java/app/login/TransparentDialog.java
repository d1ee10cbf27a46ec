/*
 * Full-screen translucent dialog that keeps the system bars hidden while it is shown. The
 * constructor sets a centred, dimmed RelativeLayout as the content and configures the window.
 * show() applies immersive mode around the real show and then keeps re-applying it on each layout
 * pass. The dialog also serves as the ClickCallback that ItemClickListener hands to the service
 * dispatcher.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hy.mid.MidUtils;

import service.ClickCallback;

public class TransparentDialog extends Dialog implements ClickCallback {

    private RelativeLayout contentLayout;

    public TransparentDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.contentLayout = new RelativeLayout(context);
        // A half-transparent black backdrop sits behind whatever is centred in the layout.
        this.contentLayout.setBackgroundColor(0x80000000);
        this.contentLayout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(this.contentLayout,params);
        initWindow();
    }

    private void initWindow(){
        Window window = getWindow();
        //avoid system bar display
        if(window!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            //Build.VERSION_Codes.P 表示 Android 9.0
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // The window may draw into the display cutout along the short edges, and the layout
            // flags let content extend under the system bars.
            windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(windowParams);
            View decorView = window.getDecorView();
            int newFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(newFlag);
        }
    }

    @Override
    public void show() {
        final Window window = getWindow();
        // Nothing is shown when the dialog has no window.
        if(window != null){
            // Order matters here: immersive mode is applied while the window still cannot take
            // focus, and only after that is focus allowed, so the dialog becomes interactive with
            // the flags already in place.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            //setFlags 8 表示 FLAG_NOT_FOCUSABLE   用于告诉手机窗口无法获取焦点
            super.show();
            MidUtils.fullScreenImmersive(window.getDecorView());
            //显示后恢复窗口可获取焦点
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            keepImmersive(window);
        }
    }

    /**
     * 布局变化时重新应用沉浸模式
     * */
    private void keepImmersive(final Window window){
        ViewTreeObserver observer = contentLayout.getViewTreeObserver();
        // This fires on every global layout pass of the content and re-applies immersive mode and
        // the focusable state each time.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MidUtils.fullScreenImmersive(window.getDecorView());
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });
    }

}

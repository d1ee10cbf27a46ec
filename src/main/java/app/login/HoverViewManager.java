/*
 * Process-wide holder of one floating hover view and the transparent dialog that its clicks act
 * on. init must be called before showHover, because it stores the context and builds the click
 * listener that the hover view is created with. hideHover, showBadges and clearBadges do nothing
 * until showHover has created the view.
 */
package app.login;

import android.content.Context;
import android.view.View;

import com.hy.mid.MidLog;

import hover.HoverFloatView;
import service.ServiceActionRegistry.ServiceListener;

public final class HoverViewManager {

    private static HoverViewManager instance = new HoverViewManager();

    public static HoverViewManager getInstance(){
        return instance;
    }

    private TransparentDialog dialog;

    private HoverFloatView hoverView;

    private Context context;

    private View.OnClickListener clickListener;

    public HoverViewManager(){
    }

    public void hideHover(){
        if(this.hoverView != null){
            this.hoverView.hide();
        }
    }

    public void clearBadges(){
        if(this.hoverView!=null){
            this.hoverView.clearBadges();
        }
    }

    public void showHover(){
        // The view is created on the first show and reused after that, so the click listener is
        // bound once, from whatever init last set.
        if(this.hoverView == null){
            MidLog.dumpD("MidHoverView showFloat  创建 hoverView "+  this.hoverView);
            this.hoverView = new HoverFloatView(context);
            this.hoverView.setOnClickListener(this.clickListener);
        }
        this.hoverView.show();
    }

    public void showBadges(){
        if(this.hoverView != null){
            this.hoverView.showBadges();
        }
    }

    public void init(Context context,ServiceListener listener){
        this.context = context;
        this.dialog = new TransparentDialog(context);
        this.clickListener = new ItemClickListener(this.dialog,listener);
    }

}

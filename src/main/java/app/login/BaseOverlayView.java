/*
 * Abstract full-size overlay view that carries a context, the int id of a previous view and a
 * parameter map, and leaves building and refreshing its content to subclasses.
 */
package app.login;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class BaseOverlayView extends FrameLayout {

    protected Context context;
    protected Map<String,Object> params;
    protected int preView;


    public BaseOverlayView(Context context, int preView, Map<String,Object> params){
        super(context);
        this.context = context;
        this.preView = preView;
        this.params = params;
        // init runs last in the constructor, so context, preView and params are already set, but a
        // subclass's own field initializers have not run yet.
        init();
    }

    protected abstract void init();

    public abstract void refresh();

    public Map<String,Object> getParams(){
        return this.params;
    }

    public int getPreView(){
        return this.preView;
    }

    public void setParams(Map<String,Object> params){
        this.params = params;
    }

    public void setPreView(int preViewId){
        this.preView = preViewId;
    }
}

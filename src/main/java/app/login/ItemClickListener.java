/*
 * Click handler that passes the clicked view's id to ServiceActionRegistry.dispatch, along with
 * the service listener and click callback given at construction; HoverViewManager passes its
 * TransparentDialog as that callback.
 */
package app.login;

import android.view.View;

import androidx.annotation.NonNull;

import service.ClickCallback;
import service.ServiceActionRegistry;
import service.ServiceActionRegistry.ServiceListener;

public class ItemClickListener implements View.OnClickListener {

    private ClickCallback callback;

    private ServiceListener listener;

    ItemClickListener(ClickCallback callback, @NonNull ServiceListener listener){
        this.listener = listener;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        ServiceActionRegistry.dispatch(v.getId(),this.listener,this.callback);
    }
}

/*
 * List adapter that shows each item as a row with its text on the left and a delete icon on the
 * right, and reports icon taps through DeleteListener with the row position. Items sit in an
 * internal list: getCount and getItem read from it, and getView turns each item's toString text
 * into a row. The icon comes from the ResourceManager, and dp sizes are converted through
 * ContextUtil.
 */
package app.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.mid.ContextUtil;
import com.hy.mid.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ListItemAdapter<T> extends BaseAdapter {

    /**
     * Starts empty, so a new adapter reports a count of 0 and draws no rows.
     */
    private List<T> items = new ArrayList<>();
    private int offset = 0;
    ResourceManager resourceManager;
    private Context context;
    private LayoutInflater inflater;

    public ListItemAdapter(Context context, ResourceManager manager){
        this.resourceManager = manager;
        init(context);
    }

    public static class ItemViewHolder{
        public TextView label;
        public View spacer;
        public ImageView deleteIcon;
    }

    private void init(Context context){
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the item's toString text rather than the item itself, which is why getView casts
        // the result to String. A position outside 0 to getCount()-1 throws from the list.
        return this.items.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Each call builds a whole row: a horizontal, vertically centred LinearLayout on a light
        // gray background.
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setBackgroundColor(0xFFDCDCDC);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);

        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.label = new TextView(context);
        viewHolder.label.setTextColor(Color.BLACK);
        viewHolder.label.setTextSize(16f);
        viewHolder.label.setSingleLine();


        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp: 8 px above and below the label.
        labelParams.setMargins(0,8,0,8);
        mainLayout.addView(viewHolder.label,labelParams);

        viewHolder.spacer = new View(context);
        // Weight 1 lets the empty spacer take all leftover width, which pushes the delete icon to
        // the row's right edge.
        LinearLayout.LayoutParams spacerParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
        mainLayout.addView(viewHolder.spacer,spacerParms);


        viewHolder.deleteIcon = new ImageView(context);
        // The icon is a 15 dp square, with 8 px margins on its top, right and bottom.
        LinearLayout.LayoutParams deleteIconParams = new LinearLayout.LayoutParams(dpToPx(15),dpToPx(15));
        deleteIconParams.setMargins(0,8,8,8);
        mainLayout.addView(viewHolder.deleteIcon,deleteIconParams);


        String s = (String) getItem(position);
        viewHolder.label.setText(s);
        setItemBackground(viewHolder.deleteIcon, loadDrawable("btn_account_del.png"));
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured from this getView call, so the listener gets the index this
                // row was built for.
                deleteListener.onDelete(position);
            }
        });


        return mainLayout;
    }


    DeleteListener deleteListener;

    public void setDeleteListener(DeleteListener listener){
        this.deleteListener = listener;
    }

     public  interface DeleteListener{
        void onDelete(int position);
    }

    public interface ItemSelectListener{
        void onSelect(int position);

    }

    private void setItemBackground(View view,Drawable drawable){
        view.setBackground(drawable);
    }

    private Drawable loadDrawable(String resourceName){
        return resourceManager.getDrawable(resourceName);
    }


    private int dpToPx(float dp){
        return ContextUtil.dip2px(context,dp);
    }

}

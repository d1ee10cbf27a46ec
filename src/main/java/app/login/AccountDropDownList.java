/*
 * Builds a focusable popup holding one list whose rows come from StringListAdapter; a tap closes
 * the popup and reports the row position to the select listener. The item count given at
 * construction decides two things: the list height, and whether dismiss throws the content away
 * and builds it again. setCallbacks must follow construction, since it writes into the adapter
 * that buildLayout made.
 */
package app.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hy.mid.ContextUtil;
import com.hy.mid.ResourceManager;

/**
 * Popup list of entries whose height depends on how many items it was built for.
 */
public class AccountDropDownList extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView listView;
    private StringListAdapter adapter;
    private ListItemAdapter.ItemSelectListener itemListener;
    LinearLayout contentLayout;
    private ResourceManager resources;
    private Context context;
    /**
     * Never changes after construction, so the height rule and the rebuild rule always agree.
     */
    private int itemCount;

    public AccountDropDownList(Context context, ResourceManager resources, int itemCount) {
        super(context);
        this.resources = resources;
        this.context = context;
        this.itemCount = itemCount;
        buildLayout();
    }

    public void setCallbacks(ListItemAdapter.ItemSelectListener onItemSelectedListener,
                             ListItemAdapter.DeleteListener deleteListener) {
        itemListener = onItemSelectedListener;
        // The delete listener lives on the adapter, so any buildLayout that makes a new adapter
        // loses it unless it is carried over, as dismiss does.
        adapter.setDeleteListener(deleteListener);
    }

    @Override
    public void dismiss() {
        // With three or fewer items, the content is rebuilt after each dismiss, so the next show
        // starts with a new list view and adapter, which keeps the delete listener.
        super.dismiss();
        if (itemCount <= 3) {
            // Read before buildLayout replaces the adapter, because the new adapter starts without
            // a listener.
            ListItemAdapter.DeleteListener deleteListener = adapter.deleteListener;
            contentLayout.removeAllViews();
            buildLayout();
            adapter.setDeleteListener(deleteListener);
        }
    }

    private void buildLayout() {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.LTGRAY);
        // Each rebuild sets a new LinearLayout as the content, replacing the old one.
        setContentView(contentLayout);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus while shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(1);
        adapter = new StringListAdapter(context, resources);
        listView.setAdapter(adapter);
        // More than three items caps the list at 79dp and makes it scroll. Up to three, it wraps
        // its content.
        int height = itemCount > 3 ? dipToPx(79) : LinearLayout.LayoutParams.WRAP_CONTENT;
        contentLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height));
        System.out.println("ssssss");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed before the selection callback runs, so the listener sees it
        // already closed.
        dismiss();
        // Before setCallbacks there is no listener, and a tap only closes the popup. With three or
        // fewer items, the tapped list has already been replaced when onSelect runs.
        if (itemListener != null) {
            itemListener.onSelect(position);
        }
    }

    private int dipToPx(float dp) {
        return ContextUtil.dip2px(context, dp);
    }
}

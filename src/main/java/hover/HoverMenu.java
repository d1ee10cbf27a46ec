/*
 * Builds a floating row of four icon items (customer service, fans, group, account safety) and
 * routes their clicks to the HoverFloatView that owns it. The static factories create the menu,
 * decide from the requested margin whether items get left or right spacing, build the items,
 * replace their provisional ids with ids from ServiceActionRegistry, and place the row at that
 * margin. A click on an item either expands the float view or restarts its hide timer, depending
 * on whether MidCache holds the matching URL. The click then goes on to any listener the caller
 * set through setOnClickListener.
 */
package hover;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hy.mid.MidCache;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.hy.mid.ResourceManager;
import service.ServiceActionRegistry;

public class HoverMenu extends LinearLayout {


    private final HoverFloatView actions;
    private HoverMenuItem customerItem;
    private HoverMenuItem fansItem;
    private HoverMenuItem groupItem;
    private HoverMenuItem safeItem;
    
    /**
     * Equal to the registry's offset 268435456 plus keys 19 to 22, so these match the ids
     * assignIds gives the items; for example, 268435456 + 19 = 268435475.
     */
    private final int customerItemId = 268435475;
    private final int fansItemId = 268435476;
    private final int groupItemId = 268435477;
    private final int safeItemId = 268435478;
    private OnClickListener userClickListener;
    private MarginLayoutParams layoutParams;

    /**
     * Initialised after super(context) has run, so getContext() works here.
     * createHoverMenuWithMargin compares against it to set atDefaultMargin.
     */
    private final int defaultLeftMargin = MidUtils.dip2px(getContext(), 25);
    /**
     * Read by createItem, so it must be set before buildItems runs; each item uses it to choose
     * left or right spacing.
     */
    private boolean atDefaultMargin = false;

    public HoverMenu(Context context, HoverFloatView actions) {
        super(context);
        setWillNotDraw(false);
        this.actions = actions;
    }


    /**
     * Only the customer service item carries a badge; the other three items are left as they are.
     */
    public void clearBadges() {
        if (customerItem != null) customerItem.clearBadge();
    }

    public void showBadges() {
        if (customerItem != null) customerItem.showBadge();
    }

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MidLog.dumpD("MidHoverMenu click item:" + v.getId());
            // With no URL in MidCache, the item does not expand and the hide timer is cancelled
            // and started again. An item with a URL cancels the timer and expands the float view
            // instead.
            if (v.getId() == customerItemId) {
                if (TextUtils.isEmpty(MidCache.customerHost)) {
                    actions.cancelHideTimer();
                    actions.startHideTimer();
                } else {
                    actions.cancelHideTimer();
                    actions.expand();
                }
            } else if (v.getId() == fansItemId) {
                if (TextUtils.isEmpty(MidCache.FBFansUrl)) {
                    actions.cancelHideTimer();
                    actions.startHideTimer();
                } else {
                    actions.cancelHideTimer();
                    actions.expand();
                }
            } else if (v.getId() == groupItemId) {
                if (TextUtils.isEmpty(MidCache.FBGroupUrl)) {
                    actions.cancelHideTimer();
                    actions.startHideTimer();
                } else {
                    actions.cancelHideTimer();
                    actions.expand();
                }
            } else if (v.getId() == safeItemId) {
                actions.cancelHideTimer();
                actions.expand();
            }
            // The caller's listener runs after the built-in handling, for every item id.
            if (userClickListener != null) {
                userClickListener.onClick(v);
            }
        }
    };

    /**
     * Shows the "jinqingqidai" string as a toast and restarts the hide timer instead of expanding,
     * then forwards to the caller's listener the same way.
     */
    private final OnClickListener toastClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MidUtils.showToast(getContext(), ResourceManager.getInstance().getString("jinqingqidai"));
            actions.cancelHideTimer();
            actions.startHideTimer();
            if (userClickListener != null) {
                userClickListener.onClick(v);
            }
        }
    };

    /**
     * Needs buildItems to have run first. Each register call returns its key plus 268435456, and a
     * repeat call returns the same id without adding a second action. The ids 0 to 3 set by
     * createItem are replaced here.
     */
    public void assignIds() {
        customerItem.setId(ServiceActionRegistry.registerContactService());
        fansItem.setId(ServiceActionRegistry.registerFanClub());
        groupItem.setId(ServiceActionRegistry.registerFbGroup());
        safeItem.setId(ServiceActionRegistry.registerAccountSafe());
    }

    public void setMarginLeft(int marginLeft) {
        // Changes the cached params object only, and does nothing while the view has no
        // MarginLayoutParams, for example while getLayoutParams() is still null.
        ensureLayoutParams();
        if (layoutParams == null) return;
        layoutParams.leftMargin = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        ensureLayoutParams();
        if (layoutParams == null) return;
        layoutParams.rightMargin = marginRight;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        this.userClickListener = l;
        customerItem.setOnClickListener(itemClickListener);
        fansItem.setOnClickListener(itemClickListener);
        groupItem.setOnClickListener(itemClickListener);
        safeItem.setOnClickListener(itemClickListener);
    }

    /**
     * Has no effect while getLayoutParams() is null. Otherwise, setting the params again makes the
     * view lay out again with the new width.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            setLayoutParams(lp);
        }
    }

    public static HoverMenu createHoverMenu(Context context, HoverFloatView actions) {
        return createHoverMenuWithMargin(context, actions, MidUtils.dip2px(context, 25));
    }

    /**
     * Moves the menu left of the given x by subtracting 180 dp and 43 dp in pixels. For example,
     * leftMargin 300 with dip2px returning 180 and 43 gives 77.
     */
    public static HoverMenu createHoverMenuAtOffset(Context context, HoverFloatView actions, int leftMargin) {
        return createHoverMenuWithMargin(context, actions, leftMargin - MidUtils.dip2px(context, 180) - MidUtils.dip2px(context, 43));
    }


    public static HoverMenu createHoverMenuWithMargin(Context context, HoverFloatView actions, int leftMargin) {
        HoverMenu result = new HoverMenu(context, actions);
        // Exact pixel equality with the 25 dp default: items get left spacing only when leftMargin
        // equals it, as it does from createHoverMenu.
        if (leftMargin == result.defaultLeftMargin) {
            result.atDefaultMargin = true;
        }
        LinearLayout layout = result.buildItems();
        result.assignIds();
        // The cast holds because buildItems gave the row LinearLayout.LayoutParams. The margin is
        // set before the row is added to this menu.
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        params.leftMargin = leftMargin;
        result.addView(layout);
        return result;
    }

    private LinearLayout buildItems() {
        LinearLayout sublayout = new LinearLayout(getContext());
        // The row is 200 dp wide and 61 dp high. Four items of 40 dp plus 6 dp spacing each take
        // 184 dp of that width.
        LayoutParams lp = new LayoutParams(MidUtils.dip2px(getContext(), 200), MidUtils.dip2px(getContext(), 61));
        customerItem = createItem("customer_service.png",
                actions.resources.getString("servicecustomer"), 0);
        sublayout.addView(customerItem);
        fansItem = createItem("fans.png",
                actions.resources.getString("fans"), 1);
        sublayout.addView(fansItem);
        groupItem = createItem("group.png",
                actions.resources.getString("group"), 2);
        sublayout.addView(groupItem);
        safeItem = createItem("account_safe.png",
                actions.resources.getString("jinqingqidai"), 3);
        sublayout.addView(safeItem);
        sublayout.setGravity(Gravity.CENTER);
        sublayout.setLayoutParams(lp);
        return sublayout;
    }

    private HoverMenuItem createItem(String icon, String name, int itemId) {
        // Each item reads atDefaultMargin here. Its id of 0 to 3 is provisional until assignIds
        // replaces it.
        HoverMenuItem result = new HoverMenuItem(getContext(), actions.resources, atDefaultMargin);
        result.setIcon(icon);
        result.setId(itemId);
        return result;
    }

    /**
     * Caches the params on the first call that finds MarginLayoutParams. Later calls keep that
     * cached object, even if new params are set on the view afterwards.
     */
    void ensureLayoutParams() {
        if (layoutParams == null) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                layoutParams = (MarginLayoutParams) lp;
            }
        }
    }

}

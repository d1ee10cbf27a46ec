/*
 * Presents a payment choice for one product, or skips the choice and launches the Google Pay
 * activity directly. The constructor reads the recharge type from MidCache. When the type equals
 * 16, it starts the payment activity at once and leaves dismissOnShow set, so show() closes the
 * dialog as soon as it appears. For any other type, it builds a full-screen layout with a white
 * rounded card holding product info, a header and, when bit 4 of the type is set, a Google Pay
 * option. Choosing that option or pressing Back reports to the MidListener and dismisses the
 * dialog.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.mid.ContextUtil;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.ResourceManager;
import com.hy.sdk.pay.GooglePayActivity;
import com.safedk.android.utils.Logger;
import app.widget.ShapeFactory;

public class PaymentDialog extends Dialog implements View.OnClickListener {
    /**
     * Width of the card and of each option row, in dp, converted to pixels through dipToPx.
     */
    private final int dialogWidth = 350;
    private final int dialogHeight = 230;
    /**
     * Height of the card in dp. Its rows (60 dp info, 20 dp header, 70 dp option) total 150 dp, so
     * the rest of the card is blank space.
     */
    private final int contentHeight = 300;
    private final int itemHeight = 70;
    private Context context;
    private IMidSdk.PayParams payParams;
    private LinearLayout rootLayout;
    private MidListener listener;
    private boolean dismissOnShow;
    /**
     * Recharge type 16 (bit 4) selects Google Pay; the same value is used as the option row's view
     * tag.
     */
    private final int payTypeGoogle = 1 << 4;
    private final int flagSmall = 1 << 8, flagLarge = 1 << 12;

    public PaymentDialog(Context context, IMidSdk.PayParams params, MidListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.payParams = params;
        this.listener = listener;
        // Starts true so the direct Google Pay path dismisses in show(); the layout branch below
        // clears it.
        this.dismissOnShow = true;
        int payType = MidCache.HY_RECHARGETYPE;
        MidLog.dumpD("pay type:" + payType);
        // Exact match only. A type such as 17 carries bit 4 but falls through to the chooser,
        // where the bit test below still adds the Google option.
        if (payType == payTypeGoogle) {
            startGooglePay();
        } else {
            dismissOnShow = false;
            rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.CENTER);
            // The root fills the full-screen dialog and centres the card inside it.
            setContentView(rootLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new ViewGroup.LayoutParams(dipToPx(dialogWidth), dipToPx(contentHeight)));
            container.setBackground(ShapeFactory.roundRect(Color.WHITE, 20));
            rootLayout.addView(container);
            // The order of these add calls is the vertical order on screen: product info on top,
            // then the header, then any options.
            addProductInfo(container);
            addHeader(container);
            // Shifts bit 4 into the lowest place: 16 or 17 give 1, while 32 gives 2 & 1 = 0 and
            // shows no option.
            if (((payType >> 4) & 1) == 1) {
                addPaymentOption(container, payTypeGoogle);
            }
            container.setFocusable(true);
        }
    }

    private void addHeader(LinearLayout container) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xDBDBDBFF);
        layout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(20)));
        TextView headerTextView = new TextView(context);
        headerTextView.setTextColor(0xFF888888);
        headerTextView.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
        headerTextView.setText("       Please select a payment method:");
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layout.addView(headerTextView);
        container.addView(layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports code 10 with a cancel message, then dismisses. super is not called for
        // Back, so the dialog's own Back handling does not run here. listener must be non-null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onCallback(new MidResult(10, "用户取消支付"));
            dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // Only the direct Google Pay path leaves this true; the dialog is still shown first and
        // then closed at once.
        if (dismissOnShow) {
            dismiss();
        }
    }

    private void addPaymentOption(LinearLayout container, int payType) {
        LinearLayout optionLayout = new LinearLayout(context);
        optionLayout.setBackgroundColor(Color.BLUE);
        // The drawable loaded from ResourceManager, named by iconNameFor, replaces the blue colour
        // set on the line before as the row's background.
        optionLayout.setBackground(ResourceManager.getInstance().getDrawable(iconNameFor(payType)));
        optionLayout.setGravity(Gravity.CENTER);
        optionLayout.setClickable(true);
        // The tag carries the pay type to the click code, which reads it back with an int cast.
        optionLayout.setTag(payType);
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((int) v.getTag()) == payTypeGoogle) {
                    startGooglePay();
                }
                // Dismisses on every click, whether or not the tag matched a known type.
                dismiss();
            }
        });
        optionLayout.setLayoutParams(new ViewGroup.LayoutParams(dipToPx(dialogWidth), dipToPx(itemHeight)));
        container.addView(optionLayout);
        optionLayout.setFocusable(true);
    }

    private void startGooglePay() {
        // The listener is passed through a static field, since an Intent carries only extras. A
        // later call replaces the listener set by an earlier one. productId and orderId travel as
        // the ProductId and OrderId extras.
        GooglePayActivity.payListener = listener;
        Intent intent = new Intent();
        intent.putExtra("ProductId", payParams.productId);
        intent.putExtra("OrderId", payParams.orderId);
        intent.setClass(context, GooglePayActivity.class);
        startActivityWithLog(context, intent);
    }

    private void addProductInfo(LinearLayout container) {
        LinearLayout infoContainer = new LinearLayout(context);
        infoContainer.setGravity(Gravity.CENTER);
        infoContainer.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(60)));
        TextView tv = new TextView(context);
        tv.setTextColor(0xFF000000);
        // Two lines of text: the product name, then the price prefixed with a dollar sign exactly
        // as payParams holds it.
        tv.setText("Name:  " + payParams.productName + "\nPrice:  $" + payParams.price);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        infoContainer.addView(tv);
        container.addView(infoContainer);
    }

    private int dipToPx(float dp) {
        return ContextUtil.dip2px(context, dp);
    }

    /**
     * Maps a pay type to a drawable file name. Only type 16 has one; any other type gets an empty
     * name.
     */
    private String iconNameFor(int payType) {
        switch (payType) {
            case payTypeGoogle:
                return "googlepay.png";
        }
        return "";
    }

    /**
     * Writes a fixed call-trace line through Logger before the null check, then starts the
     * activity from the given context. A null intent is logged but not started.
     */
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }
}

package app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hy.mid.ContextUtil;
import shape.ShapeFactory;
import java.util.Map;

/**
 * Dialog built from overlay views: a header panel and input rows of left view, text field and
 * right view.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private final int itemWidth;
    private final int itemHeight;
    private final int contextCode;
    private Context context3;
    private EditText anchorField;

    /**
     * Rounded panel with a back button, a title and two icons, stacked vertically in the order
     * they are added.
     */
    private class HeaderLayout extends BaseOverlayView {
        private LinearLayout container;
        private final int width;
        private final int height;

        public HeaderLayout(Context context, int code, Map<String, Object> params) {
            super(context, code, params);
            width = 300;
            height = 325;
        }

        @Override
        protected void init() {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);

            // Size is a fraction of the screen width for both dimensions
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    dipToPx(ContextUtil.percent2widthPx(context, 0.26)),
                    dipToPx(ContextUtil.percent2widthPx(context, 0.31)));
            container.setLayoutParams(params);
            container.setBackground(ShapeFactory.createRoundedDrawable(Color.parseColor("#f7f7f7"), 17.0F));
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            // Call order sets the vertical order in the panel: back button on top, then title,
            // then icons.
            addBackButton();
            addTitle();
            addIconLayout();
            addView(container);
        }

        private void addBackButton() {
            ImageView backBtn = new ImageView(context3);
            backBtn.setImageDrawable(getDrawableByName("btn_back.png"));
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the button to the left edge of the full-width strip behind it.
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RelativeLayout backContainer = new RelativeLayout(context3);
            backContainer.setBackground(getDrawableByName("service.png"));
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the strip spans the panel width and is
            // as tall as the button.
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1, -2);
            backContainer.addView(backBtn, backParams);

            container.addView(backContainer, containerParams);
        }

        private void addTitle() {
            TextView title = new TextView(context3);
            title.setText(getLocalizedString("service"));
            title.setTextColor(-6513508);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(dipToPx(18.0F), dipToPx(20.0F), dipToPx(18.0F), 0);
            container.addView(title, titleParams);
        }

        private void addIconLayout() {
            LinearLayout iconLayout = new LinearLayout(context);
            iconLayout.setGravity(Gravity.CENTER);
            iconLayout.setOrientation(LinearLayout.VERTICAL);
            // Wraps its width and fills the remaining panel height, so CENTER gravity centres the
            // icons horizontally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);

            ImageView icon1 = new ImageView(context3);
            icon1.setImageDrawable(getDrawableByName("enter_game.png"));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);
            // Leaves 70 dp between the title and the first icon; the second icon sits 15 dp below
            // the first.
            params1.topMargin = (dipToPx(70.0F));
            iconLayout.addView(icon1, params1);

            ImageView icon2 = new ImageView(context3);
            icon2.setImageDrawable(getDrawableByName("back_read.png"));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
            params2.topMargin = (dipToPx(15.0F));
            iconLayout.addView(icon2, params2);

            container.addView(iconLayout, layoutParams);
        }

        /**
         * Content is fixed in init(), so there is nothing to update.
         */
        @Override
        public void refresh() {

        }
    }

    /**
     * Bordered row built from the optional params keys "leftView", "rightView" and "hintText".
     */
    private class InputRow extends BaseOverlayView {
        private final int primaryColor = -16760831;
        private final int primaryColorDark = -16760830;
        private RelativeLayout root;
        private int currentState = 0;
        private int tempState = 0;
        private EditText editText;
        private View rightView = null;
        private View leftView = null;
        private String hintText = null;
        private final byte horizontalPadding = 10;
        private final byte verticalPadding = 10;
        private final byte textLeftMargin = 6;
        private final byte textTopMargin = 2;

        public InputRow(Context context, int code, Map<String, Object> params) {
            super(context, code, params);
        }

        @Override
        public void refresh() {
        }

        @Override
        protected void init() {
            // An entry that is missing or has the wrong type is ignored: its side view is then
            // left out, or the hint is left empty.
            if (params != null) {
                if (params.get("rightView") != null && params.get("rightView") instanceof View) {
                    rightView = (View) params.get("rightView");
                }
                if (params.get("leftView") != null && params.get("leftView") instanceof View) {
                    leftView = (View) params.get("leftView");
                }
                if (params.get("hintText") != null && params.get("hintText") instanceof String) {
                    hintText = (String) params.get("hintText");
                }
            }
            root = new RelativeLayout(context);
            root.setFocusable(true);
            root.setFocusableInTouchMode(true);
            root.setBackgroundColor(Color.TRANSPARENT);
            root.setBackground(ShapeFactory.createBorderedDrawable(context, Color.parseColor("#f7f7f7"), Color.parseColor("#c2c2c2"), 1, 15.0F));
            LinearLayout wrap = new LinearLayout(context);
            wrap.setOrientation(LinearLayout.HORIZONTAL);
            wrap.setGravity(Gravity.CENTER_VERTICAL);
            // Call order sets the horizontal order in the row: left view, text field, right view.
            addLeftView(wrap);
            addEditText(wrap);
            addRightView(wrap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            // -1 is RelativeLayout.TRUE.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            root.addView(wrap, layoutParams);
            addView(root);
        }

        /**
         * Returns null until init() has run.
         */
        public EditText getEditText() {
            return editText;
        }

        private void addEditText(LinearLayout root) {
            editText = new EditText(context);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setHintTextColor(Color.parseColor("#b2b2b2"));
            editText.setTextColor(Color.parseColor("#333333"));
            // A missing hint becomes an empty string, so the field shows no hint.
            String hint = hintText == null ? "" : hintText;
            editText.setHint(hint);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(-1, -2);
            // Weight 1 lets the field take the row width left over by the side views, which keep
            // their wrapped size.
            editParams.weight = 1.0F;
            editParams.leftMargin = dipToPx(textLeftMargin);
            editParams.topMargin = (dipToPx(textTopMargin));
            root.addView(editText, editParams);
        }

        private void addRightView(LinearLayout root) {
            if (rightView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                // Only the outer side gets the 10 dp margin; the left view gets the same margin on
                // its left.
                params.rightMargin = dipToPx(horizontalPadding);
                root.addView(rightView, params);
            }
        }

        private void addLeftView(LinearLayout root) {
            if (leftView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.leftMargin = dipToPx(horizontalPadding);
                root.addView(leftView, params);
            }
        }
    }
}

package app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidResult;
import com.hy.mid.MidUtils;
import com.hy.sdk.HYHttp;
import com.hy.sdk.HYUser;
import java.util.HashMap;
import java.util.Map;
import util.InputWatcher;
import util.ShapeFactory;

/**
 * This dialog hosts overlay pages. currentPage3 records the number of the page most recently shown
 * through these views.
 */
public class LoginDialog
        extends Dialog implements View.OnClickListener {
    private int currentPage3;
    private RelativeLayout rootLayout;
    private TextView[] codeTextViews;
    /**
     * This field is a byte, so values outside -128 to 127 wrap. It holds the seconds passed to
     * startCountdown.
     */
    private byte countdownSeconds;
    private static int bodyTextSize;
    private boolean countdownRunning;
    private Context context3;
    private static MidListener loginListener;
    private final int contextCode;
    private final int itemWidth;
    private final int itemHeight;
    private ImageView iconView;
    private EditText inputField;

    /**
     * This overlay page resets a password by e-mail. It collects the account, the mailed code and
     * a new password, and it clears those fields after a successful reset.
     */
    private class RetrievePasswordView
            extends BaseOverlayView {
        RelativeLayout sendCodeButton;
        private String password;
        private String email;
        private String verifyCode;
        private LinearLayout container;
        private final int containerWidth = 290;
        private final int containerHeight = 300;
        private final int imageAreaHeight = 160;
        private final int buttonHeight = 40;
        private final int inputWidth = 240;
        private final int buttonWidth = 240;
        private final int inputHeight = 40;
        private EditText passwordInput;
        private boolean passwordVisible;
        private EditText codeInput;
        private EditText emailInput;
        private boolean modified;

        public RetrievePasswordView(Context context, int previewType, Map<String, Object> params) {
            super(context, previewType, params);
            this.passwordVisible = false;
            this.modified = false;
        }

        private void buildInputArea() {
            RelativeLayout relativeLayout = new RelativeLayout(this.context);
            relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Three rows of 37 dp, each with a 12 dp top margin, take 3 × 49 = 147 dp, which fits
            // within this 160 dp area.
            LinearLayout.LayoutParams areaParams = new LinearLayout.LayoutParams(-1, LoginDialog.this.DpToPx(160.0F));
            HashMap emailRowConfig = new HashMap();
            ImageView imageView = new ImageView(this.context);
            imageView.setImageDrawable(LoginDialog.this.getDrawableByName("user_icon.png"));
            emailRowConfig.put("leftView", imageView);
            emailRowConfig.put("hintText", LoginDialog.this.getLocalizedString("qingshuruyouxiangzhanghao"));
            HYUser.getInstance().getFirstUserItem().getName();
            InputRow inputRow = new InputRow(this.context, -1, emailRowConfig);
            EditText editText = inputRow.getEditText();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            this.emailInput = editText;
            editText.setFocusable(true);
            RelativeLayout.LayoutParams emailParams = new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(240.0F), LoginDialog.this.DpToPx(37.0F));
            emailParams.topMargin = LoginDialog.this.DpToPx(12.0F);
            // The code row is placed below this id with addRule(3, 12289). Change both together.
            inputRow.setId(12289);
            relativeLayout.addView(inputRow, emailParams);
            HashMap codeRowConfig = new HashMap();
            ImageView imageView2 = new ImageView(this.context);
            imageView2.setImageDrawable(LoginDialog.this.getDrawableByName("verification.png"));
            TextView textView = new TextView(this.context);
            textView.setText(LoginDialog.this.getLocalizedString("huoquyanzhengma"));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(1, 14.0F);
            // The lock is the LoginDialog class object, so it is shared by every dialog instance.
            // Slot 1 of codeTextViews holds this page's send-code label, so the array must already
            // exist with at least two entries before this page is built.
            synchronized (LoginDialog.class) {
                LoginDialog.this.codeTextViews[1] = textView;
            }
            textView.setGravity(Gravity.CENTER);
            this.sendCodeButton = LoginDialog.this.wrapInLayout(this.context, textView, 5, 27);
            this.sendCodeButton.setGravity(Gravity.CENTER);
            this.sendCodeButton.setClickable(true);
            this.sendCodeButton.setBackground(ShapeFactory.selector(ShapeFactory.roundedRect(Color.parseColor("#2799da"), 10.0F), ShapeFactory.roundedRect(Color.parseColor("#2799da"), 10.0F)));
            this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    RetrievePasswordView.this.email = RetrievePasswordView.this.getOuter().getFieldText(RetrievePasswordView.this.emailInput);
                    // With an empty e-mail the user only sees a toast. No request is sent and no
                    // countdown starts.
                    if (TextUtils.isEmpty(RetrievePasswordView.this.email)) {
                        MidUtils.showToast(LoginDialog.this.context3, LoginDialog.this.getLocalizedString("qingshuruyouxiangzhanghao"));
                    } else {
                        HYHttp.getInstance().emailRetrieveSmsCode(RetrievePasswordView.this.email, "2", new MidListener() {
                            @Override
                            public void onCallback(MidResult result) {
                                if (result.opt == -1) {
                                    LoginDialog.this.countdownSeconds = 0;
                                }
                            }
                        });
                        // The 30-second countdown starts as soon as the request is sent, without
                        // waiting for the reply. A reply whose opt is -1 arrives later and sets
                        // countdownSeconds to 0. 30 fits in the byte field, whose range is -128 to
                        // 127.
                        RetrievePasswordView.this.getOuter().startCountdown((byte) 30, RetrievePasswordView.this.sendCodeButton);
                    }
                }
            });
            codeRowConfig.put("leftView", imageView2);
            codeRowConfig.put("hintText", LoginDialog.this.getLocalizedString("qingshuruyuanzhengma"));
            InputRow inputRow1 = new InputRow(this.context, -1, codeRowConfig);
            this.codeInput = inputRow1.getEditText();
            this.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            RelativeLayout rel2 = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams codeFieldParams = new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(145.0F), LoginDialog.this.DpToPx(37.0F));
            // Rule 9 aligns the field to the parent's left and rule 11 aligns the button to the
            // right. Their widths are 145 + 90 = 235 dp inside the 240 dp row, which leaves a 5 dp
            // gap between them.
            codeFieldParams.addRule(9);
            RelativeLayout.LayoutParams codeButtonParams = new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(90.0F), LoginDialog.this.DpToPx(37.0F));
            codeButtonParams.addRule(11);
            rel2.addView(inputRow1, codeFieldParams);
            rel2.addView(this.sendCodeButton, codeButtonParams);
            RelativeLayout.LayoutParams codeRowParams = new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(240.0F), LoginDialog.this.DpToPx(37.0F));
            codeRowParams.topMargin = LoginDialog.this.DpToPx(12.0F);
            // The password row is placed below this id with addRule(3, 12290). The two values must
            // stay in step.
            rel2.setId(12290);
            // place the code row below the e-mail row
            codeRowParams.addRule(3, 12289);
            relativeLayout.addView(rel2, codeRowParams);
            HashMap passwordRowConfig = new HashMap();
            final ImageView eyeIcon = new ImageView(this.context);
            eyeIcon.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_discover_maintab_normal.png"));
            eyeIcon.setPadding(LoginDialog.this.DpToPx(5.0F), LoginDialog.this.DpToPx(10.0F), LoginDialog.this.DpToPx(5.0F), LoginDialog.this.DpToPx(10.0F));
            eyeIcon.setClickable(true);
            ImageView imageView4 = new ImageView(this.context);
            imageView4.setImageDrawable(LoginDialog.this.getDrawableByName("password.png"));
            passwordRowConfig.put("rightView", eyeIcon);
            passwordRowConfig.put("leftView", imageView4);
            passwordRowConfig.put("hintText", LoginDialog.this.getLocalizedString("qingshuruxinmima"));
            InputRow inputRow3 = new InputRow(this.context, -1, passwordRowConfig);
            EditText passwordEditText = inputRow3.getEditText();
            this.passwordInput = passwordEditText;
            if (passwordEditText != null) {
                // The two constants occupy separate bits, so adding them gives the same result as
                // OR-ing them: a text field with password masking.
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEditText.setMaxLines(16);
                passwordEditText.setMinLines(4);
                passwordEditText.addTextChangedListener(new InputWatcher(passwordEditText));
            }
            if (passwordEditText != null) {
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // This is a final copy so the click listener can capture it. It is null whenever the
            // input row has no EditText.
            final EditText editText2 = passwordEditText;
            eyeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The flag starts false, so the first tap passes true to
                    // togglePasswordVisible. Every later tap alternates.
                    RetrievePasswordView.this.passwordVisible = !RetrievePasswordView.this.passwordVisible;
                    RetrievePasswordView.this.getOuter().togglePasswordVisible(RetrievePasswordView.this.passwordVisible, eyeIcon, editText2);
                }
            });
            RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(240.0F), LoginDialog.this.DpToPx(37.0F));
            passwordParams.topMargin = LoginDialog.this.DpToPx(12.0F);
            passwordParams.addRule(3, 12290);
            relativeLayout.addView(inputRow3, passwordParams);

            this.container.addView(relativeLayout, areaParams);
        }

        private void buildTitleBar() {
            RelativeLayout relativeLayout = new RelativeLayout(LoginDialog.this.context3);
            ImageView backButton = new ImageView(LoginDialog.this.context3);
            backButton.setBackground(LoginDialog.this.getDrawableByName("btn_back.png"));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The countdown flag is cleared and startCountdown gets -1 with no button
                    // before the page switches back to 6. After that, currentPage3 is updated to
                    // match the page that was shown.
                    LoginDialog.this.countdownRunning = false;
                    LoginDialog.this.startCountdown((byte) -1, (RelativeLayout) null);
                    LoginDialog.this.showPage(6, 0, (Map) null);
                    LoginDialog.this.currentPage3 = 6;
                }
            });
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(15.0F), LoginDialog.this.DpToPx(20.0F));
            backParams.addRule(9);
            backParams.leftMargin = LoginDialog.this.DpToPx(24.0F);
            backParams.topMargin = LoginDialog.this.DpToPx(3.0F);
            relativeLayout.addView(backButton, backParams);
            TextView titleView = new TextView(LoginDialog.this.context3);
            titleView.setText(LoginDialog.this.getLocalizedString("zhaohuimima"));
            titleView.setTextSize(1, 20.0F);
            titleView.setTextColor(Color.parseColor("#333333"));
            // Gravity 1 centres the title text horizontally.
            titleView.setGravity(1);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
            // Rule 13 centres the title in the bar, and the top margin then pushes it 25 dp down.
            titleParams.addRule(13);
            titleParams.topMargin = LoginDialog.this.DpToPx(25.0F);
            relativeLayout.addView(titleView, titleParams);
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(-1, -2);
            this.container.addView(relativeLayout, barParams);
        }

        private void buildSubmitButton() {
            RelativeLayout submitButton = new RelativeLayout(this.context);
            // Gravity 17 centres the label inside the button.
            submitButton.setGravity(17);
            RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(240.0F), LoginDialog.this.DpToPx(40.0F));
            submitButton.setBackground(LoginDialog.this.getDrawableByName("btn_login.png"));
            submitParams.bottomMargin = LoginDialog.this.DpToPx(15.0F);
            TextView labelView = new TextView(LoginDialog.this.context3);
            labelView.setText(LoginDialog.this.getLocalizedString("tijiao"));
            labelView.setTextColor(Color.WHITE);
            labelView.setTextSize(1, 17.0F);
            submitButton.setClickable(true);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    RetrievePasswordView.this.email = RetrievePasswordView.this.getOuter().getFieldText(RetrievePasswordView.this.emailInput);
                    RetrievePasswordView.this.verifyCode = RetrievePasswordView.this.getOuter().getFieldText(RetrievePasswordView.this.codeInput);
                    RetrievePasswordView.this.password = RetrievePasswordView.this.getOuter().getFieldText(RetrievePasswordView.this.passwordInput);
                    // The checks short-circuit from left to right: first the combined check, then
                    // e-mail (1), code (3) and password (2), then the password rule. The request
                    // is sent only when every check passes, and evaluation stops at the first one
                    // that returns false.
                    if (RetrievePasswordView.this.getOuter().checkAccountPasswordCode(RetrievePasswordView.this.email, RetrievePasswordView.this.password, RetrievePasswordView.this.verifyCode) && RetrievePasswordView.this.getOuter().checkFieldFilled(RetrievePasswordView.this.email, (byte) 1) && RetrievePasswordView.this.getOuter().checkFieldFilled(RetrievePasswordView.this.verifyCode, (byte) 3) && RetrievePasswordView.this.getOuter().checkFieldFilled(RetrievePasswordView.this.password, (byte) 2) && RetrievePasswordView.this.getOuter().validatePassword(RetrievePasswordView.this.password)) {
                        // Null params sends false. When params is non-null, it must hold a Boolean
                        // under "comjs", because the value is unboxed directly.
                        HYHttp.getInstance().modifyPassword(RetrievePasswordView.this.email, RetrievePasswordView.this.password, RetrievePasswordView.this.verifyCode, RetrievePasswordView.this.params != null && (Boolean) RetrievePasswordView.this.params.get("comjs"), new MidListener() {
                            @Override
                            public void onCallback(MidResult result) {
                                // Only opt 0 counts as success. The flag set here makes the next
                                // refresh() clear all three fields once. Any other result leaves
                                // the typed values in place.
                                if (result.opt == 0) {
                                    MidUtils.showToast(RetrievePasswordView.this.context, RetrievePasswordView.this.getOuter().getLocalizedString("chongzhichenggong"));
                                    RetrievePasswordView.this.modified = true;
                                }
                            }
                        });
                    }
                }
            });
            submitButton.addView(labelView);

            this.container.addView(submitButton, submitParams);
        }

        @Override
        protected void init() {
            // This page reports itself as page 6 as soon as it is built.
            LoginDialog.this.currentPage3 = 6;
            this.container = new LinearLayout(this.context);
            // Orientation 1 is vertical, so the build order below is the top-to-bottom order on
            // screen.
            this.container.setOrientation(1);
            // The card is 290 × 300 dp. The 240 dp rows and button leave 25 dp on each side.
            this.container.setLayoutParams(new FrameLayout.LayoutParams(LoginDialog.this.DpToPx(290.0F), LoginDialog.this.DpToPx(300.0F)));
            this.container.setBackground(ShapeFactory.roundedRect(Color.parseColor("#f7f7f7"), 17.0F));
            this.container.setGravity(17);
            // Each builder appends to container, so swapping these calls reorders the page.
            this.buildTitleBar();
            this.buildInputArea();
            this.buildSubmitButton();

            this.addView(this.container);
        }

        @Override
        public void refresh() {
            // refresh() does nothing unless a password reset has succeeded since the last clear.
            if (this.modified) {
                // The flag is reset before clearing, so a later refresh without a new success
                // leaves the fields alone.
                this.modified = !this.modified;
                LoginDialog.this.clearText(this.emailInput);
                LoginDialog.this.clearText(this.passwordInput);
                LoginDialog.this.clearText(this.codeInput);
            }
        }

        /**
         * This gives the listeners inside this view a direct handle on the enclosing dialog.
         */
        final LoginDialog getOuter() {
            return LoginDialog.this;
        }
    }

    /**
     * This overlay page is for guest users. It offers binding an e-mail account or continuing as a
     * guest.
     */
    private class TouristTipsView
            extends BaseOverlayView {
        private LinearLayout container;
        private final int containerWidth = 310;
        private final int buttonWidth = 270;
        private final int tipsWidth = 270;
        private final int buttonHeight = 40;

        public TouristTipsView(Context context, int previewType, Map<String, Object> params) {
            super(context, previewType, params);
            // The "goInPage" marker is written when the view is constructed, before init() builds
            // any widgets.
            MidCache.putString("goInPage", "UI_TOURIST_TIPS");
        }

        private void buildButtons() {
            LinearLayout buttonArea = new LinearLayout(this.context);
            buttonArea.setGravity(17);
            buttonArea.setOrientation(1);
            LinearLayout.LayoutParams areaParams = new LinearLayout.LayoutParams(-2, -2);
            RelativeLayout relativeLayout = new RelativeLayout(LoginDialog.this.context3);
            relativeLayout.setGravity(17);
            relativeLayout.setBackground(LoginDialog.this.getDrawableByName("btn_login.png"));
            TextView bindLabel = new TextView(LoginDialog.this.context3);
            bindLabel.setText(LoginDialog.this.getLocalizedString("bangdingyouxiangzhanghao"));
            bindLabel.setTextColor(Color.WHITE);
            // bodyTextSize is static and shared by all instances. Until something assigns it, it
            // is 0, and these labels get a text size of 0.
            bindLabel.setTextSize(1, (float) LoginDialog.bodyTextSize);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The bind button opens page 13 with argument 20, while the back button opens
                    // the same page with 0. currentPage3 is updated only after showPage returns.
                    LoginDialog.this.showPage(13, 20, (Map) null);
                    LoginDialog.this.currentPage3 = 13;
                }
            });
            relativeLayout.addView(bindLabel, new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams bindParams = new LinearLayout.LayoutParams(LoginDialog.this.DpToPx(270.0F), LoginDialog.this.DpToPx(40.0F));
            bindParams.topMargin = LoginDialog.this.DpToPx(15.0F);
            buttonArea.addView(relativeLayout, bindParams);
            RelativeLayout buttonLayout = new RelativeLayout(LoginDialog.this.context3);
            buttonLayout.setGravity(17);
            buttonLayout.setBackground(LoginDialog.this.getDrawableByName("again_tourist.png"));
            TextView touristLabel = new TextView(LoginDialog.this.context3);
            touristLabel.setText(LoginDialog.this.getLocalizedString("jixushiyongyoukedenglu"));
            touristLabel.setTextColor(Color.parseColor("#2799da"));
            touristLabel.setTextSize(1, (float) LoginDialog.bodyTextSize);
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // A guest login sends an empty account and an empty password. The result goes
                    // to the shared static loginListener.
                    HYHttp.getInstance().login("", "", LoginDialog.loginListener);
                }
            });
            buttonLayout.addView(touristLabel, new LinearLayout.LayoutParams(-2, -2));
            LinearLayout.LayoutParams touristParams = new LinearLayout.LayoutParams(LoginDialog.this.DpToPx(270.0F), LoginDialog.this.DpToPx(40.0F));
            touristParams.topMargin = LoginDialog.this.DpToPx(10.0F);
            buttonArea.addView(buttonLayout, touristParams);
            this.container.addView(buttonArea, areaParams);
        }

        private void buildTips() {
            LinearLayout tipsArea = new LinearLayout(this.context);
            tipsArea.setOrientation(1);
            tipsArea.setGravity(17);
            TextView greetingView = new TextView(LoginDialog.this.context3);
            greetingView.setText(LoginDialog.this.getLocalizedString("honey"));
            greetingView.setTextColor(Color.parseColor("#333333"));
            greetingView.setTextSize(1, (float) LoginDialog.bodyTextSize);
            greetingView.setGravity(1);

            TextView tipsView = new TextView(LoginDialog.this.context3);
            tipsView.setText(LoginDialog.this.getLocalizedString("tips"));
            tipsView.setTextColor(Color.parseColor("#333333"));
            tipsView.setTextSize(1, (float) LoginDialog.bodyTextSize);

            // One params object, 270 dp wide, is reused for both text views and the tips area.
            // Editing it changes all three.
            LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LoginDialog.this.DpToPx(270.0F), -2);
            tipsArea.addView(greetingView, tipsParams);
            tipsArea.addView(tipsView, tipsParams);
            this.container.addView(tipsArea, tipsParams);
        }

        private void buildTitleBar() {
            ImageView backButton = new ImageView(LoginDialog.this.context3);
            backButton.setBackground(LoginDialog.this.getDrawableByName("btn_back.png"));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    LoginDialog.this.showPage(13, 0, (Map) null);
                    LoginDialog.this.currentPage3 = 13;
                }
            });
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(15.0F), LoginDialog.this.DpToPx(20.0F));
            backParams.addRule(9);
            // Only the back arrow is added to this bar. It sits 23 dp from the left edge.
            backParams.leftMargin = LoginDialog.this.DpToPx(23.0F);
            RelativeLayout titleBar = new RelativeLayout(LoginDialog.this.context3);
            TextView titleView = new TextView(LoginDialog.this.context3);
            titleView.setText(LoginDialog.this.getLocalizedString("honey"));
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTextSize(1, 18.0F);
            new RelativeLayout.LayoutParams(LoginDialog.this.DpToPx(60.0F), -2).addRule(13);
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(-1, -2);
            titleBar.addView(backButton, backParams);
            this.container.addView(titleBar, barParams);
        }

        @Override
        protected void init() {
            this.container = new LinearLayout(this.context);
            this.container.setOrientation(1);
            // The card is 310 × 270 dp, so the 270 dp buttons and tips leave 20 dp on each side.
            this.container.setLayoutParams(new LinearLayout.LayoutParams(LoginDialog.this.DpToPx(310.0F), LoginDialog.this.DpToPx(270.0F)));
            this.container.setBackground(ShapeFactory.roundedRect(Color.parseColor("#f7f7f7"), 17.0F));
            this.container.setGravity(17);

            // The title bar, tips and buttons are appended in this order, so they stack top to
            // bottom in the vertical container.
            this.buildTitleBar();
            this.buildTips();
            this.buildButtons();
            this.addView(this.container);
        }

        @Override
        public void refresh() {
        }
    }

}

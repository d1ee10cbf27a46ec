package app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import widget.ClickableLinkSpan;
import widget.InputWatcher;
import widget.ShapeFactory;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidResult;
import com.hy.mid.MidUtils;
import com.hy.sdk.HYHttp;
import com.hy.sdk.HYUser;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that shows one page at a time through showPage. policyChecked is static, so every
 * instance shares one agreement state, and each change is saved under the "isCheckPolicy" key.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private final int contextCode;
    private final int designRight;
    private final int itemHeight;
    private final int itemWidth;
    private final int buttonHeight;

    private static boolean policyChecked;
    private Context context3;
    private View rootView;
    private boolean countdownRunning;
    private int currentPage3;
    private byte countdownSeconds;
    int agreeButtonId;
    int acceptButtonId;
    int backButtonId;
    private TextView[] codeTextViews;
    private ImageView iconView;
    private IMidSdk.PayParams payParams;
    private ImageView checkImageOne;
    private ImageView agreeCheckBox;

    /**
     * Registration page: a back header, the email, code and password rows, the register button and
     * the policy row, all inside one 290 x 300 dp panel.
     */
    private class RegisterPage extends BaseOverlayView {
        private final int panelWidth;

        private final int panelHeight;
        private final int fieldWidth;
        private final int fieldHeight;
        private final int buttonHeight;
        private final Map<String, Object> params2;
        private String email;
        private String inviteCode;
        private String password;
        private EditText emailField;
        private EditText codeField;
        private EditText passwordField;
        private boolean passwordVisible = false;
        private LinearLayout panel;
        private boolean registered;

        /**
         * The size fields match the dp values used in init and buildAccountFields: a 290 x 300
         * panel, 240-wide rows, and a 135-high field block.
         */
        public RegisterPage(Context context, int layoutType, Map<String, Object> params) {
            super(context, layoutType, params);
            this.panelWidth = 290;
            this.panelHeight = 300;
            this.fieldWidth = 240;
            this.fieldHeight = 135;
            this.buttonHeight = 40;
            this.params2 = new HashMap();
            this.registered = false;
        }

        /**
         * Stacks three rows in a RelativeLayout, each placed below the previous one by view id.
         * Rows are 35 dp high with 7 dp gaps: 35 + 7 + 35 + 7 + 35 = 119 dp, which fits the 135 dp
         * block.
         */
        private void buildAccountFields() {

            RelativeLayout layout = new RelativeLayout(this.context);

            //账号
            layout.setGravity(1);//center_horizontal

            // 9 * 15 = 135 dp, the same value as fieldHeight.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(9 * 15));
            layoutParams.topMargin = dipToPx(17f);
            ImageView userIcon = new ImageView(this.context);
            userIcon.setImageDrawable(outer().getDrawableByName("user_icon.png"));
            HashMap usernameParams = new HashMap();
            usernameParams.put("leftView", userIcon);
            usernameParams.put("hintText", outer().getLocalizedString("qingshuruyouxiangzhanghao"));
            HYUser.getInstance().getFirstUserItem().getName();
            InputRow field = new InputRow(this.context, -1, usernameParams);
            this.emailField = field.getEditText();
            // Input type 1 is plain text.
            this.emailField.setInputType(1);
            this.emailField.setFocusable(true);

            RelativeLayout.LayoutParams usernameLayoutParams = new RelativeLayout.LayoutParams(dipToPx(240f), dipToPx(35f));
            // id the code row is placed below
            field.setId(12289);
            layout.addView(field, usernameLayoutParams);
            HashMap codeParams = new HashMap();
            ImageView codeIcon = new ImageView(this.context);
            codeIcon.setImageDrawable(outer().getDrawableByName("verification.png"));
            final TextView codeText;
            codeText = new TextView(this.context);
            codeText.setText(outer().getLocalizedString("huoquyanzhengma"));
            codeText.setTextColor(-1);
            // Unit 1 means the size is in dip.
            codeText.setTextSize(1, 14.0F);
            // codeTextViews must already hold at least two slots before init runs. Slot 1 is
            // written under the class lock.
            synchronized (LoginDialog.class) {
                codeTextViews[1] = codeText;
            }

            codeText.setGravity(17);//center

            final RelativeLayout codeButton = wrapInLayout(this.context, codeText, 5, 25);
            codeButton.setClickable(true);
            codeButton.setGravity(17);
            codeButton.setBackground(ShapeFactory.combine(ShapeFactory.solid(Color.parseColor("#2799da"), 10f), ShapeFactory.solid(Color.parseColor("#2799da"), 10f)));
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    email = getFieldText(emailField);
                    // With an empty email, only a toast is shown. No request is sent and no
                    // countdown starts.
                    if (TextUtils.isEmpty(email)) {
                        MidUtils.showToast(context3, getLocalizedString("qingshuruyouxiangzhanghao"));
                    } else {
                        HYHttp.getInstance().emailRetrieveSmsCode(email, "1", new MidListener() {
                            @Override
                            public void onCallback(MidResult res) {
                                // A result with opt -1 sets the shared countdownSeconds back to 0.
                                if (res.opt == -1) {
                                    countdownSeconds = 0;
                                }
                            }
                        });
                        // 30 second countdown on the send-code button
                        startCountdown((byte) 30, codeButton);
                    }
                }
            });
            codeParams.put("leftView", codeIcon);
            codeParams.put("hintText", outer().getLocalizedString("qingshuruyuanzhengma"));
            InputRow field2 = new InputRow(this.context, -1, codeParams);
            this.codeField = field2.getEditText();
            // Input type 2 is numeric, so the code field offers a number keyboard.
            this.codeField.setInputType(2);

            RelativeLayout layout2 = new RelativeLayout(this.context);
            // The code row splits its 240 dp width: a 145 dp field on the left and a 90 dp button
            // on the right, leaving a 5 dp gap.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(dipToPx(145F), dipToPx(35f));
            layoutParams2.addRule(9);//左
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dipToPx(90f), dipToPx(35f));
            layoutParams3.addRule(11);//右
            layout2.addView(field2, layoutParams2);
            layout2.addView(codeButton, layoutParams3);

            RelativeLayout.LayoutParams field2Params = new RelativeLayout.LayoutParams(dipToPx(240f), dipToPx(35f));
            field2Params.topMargin = dipToPx(7f);
            // The password row anchors below this id at 202.
            layout2.setId(12290);
            field2Params.addRule(3, 12289);// below
            layout.addView(layout2, field2Params);

            HashMap passwordParams = new HashMap();

            //EyeImg
            final ImageView rightWidgetEye2 = new ImageView(this.context);
            rightWidgetEye2.setImageDrawable(outer().getDrawableByName("hgod_discover_maintab_normal.png"));
            rightWidgetEye2.setPadding(dipToPx(5f), dipToPx(10f), dipToPx(5f), dipToPx(10f));
            rightWidgetEye2.setClickable(true);
            ImageView leftWidgetImg2 = new ImageView(this.context);
            leftWidgetImg2.setImageDrawable(outer().getDrawableByName("password.png"));
            passwordParams.put("rightView", rightWidgetEye2);
            passwordParams.put("leftView", leftWidgetImg2);
            passwordParams.put("hintText", outer().getLocalizedString("qingnindeshurumima"));
            InputRow field3 = new InputRow(this.context, -1, passwordParams);
            this.passwordField = field3.getEditText();
            // getEditText may return null here. In that case the input type, line limits and
            // watcher are all skipped.
            if (this.passwordField != null) {
                this.passwordField.setInputType(129);// text password
                this.passwordField.setMaxLines(16);
                this.passwordField.setMinLines(4);
                this.passwordField.addTextChangedListener(new InputWatcher(this.passwordField));
            }

            if (this.passwordField != null) {
                this.passwordField.setInputType(129);
            }

            rightWidgetEye2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag flips before the call, so togglePasswordVisible receives the new
                    // state.
                    passwordVisible = !passwordVisible;
                    outer().togglePasswordVisible(passwordVisible, rightWidgetEye2, passwordField);
                }
            });

            RelativeLayout.LayoutParams field3Params = new RelativeLayout.LayoutParams(dipToPx(240f), dipToPx(35f));
            field3Params.topMargin = dipToPx(7f);
            field3Params.addRule(3, 12290);// below
            layout.addView(field3, field3Params);

            this.panel.addView(layout, layoutParams);
        }

        private void buildBackHeader() {

            RelativeLayout layout = new RelativeLayout(LoginDialog.this.context3);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout frameLayout3 = new RelativeLayout(LoginDialog.this.context3);
            frameLayout3.setBackground(outer().getDrawableByName("btn_back.png"));
            frameLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // countdownRunning is cleared before startCountdown receives -1 and a null
                    // button. currentPage3 is set only after showPage(2, 0, null) has been called.
                    countdownRunning = false;
                    startCountdown((byte) -1, (RelativeLayout) null);
                    LoginDialog.this.showPage(2, 0, null);
                    currentPage3 = 2;
                }
            });
            //返回按钮
            RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(dipToPx(15f), dipToPx(20f));
            layoutParams11.addRule(9);//左侧对齐//ALIGN_PARENT_LEFT
            layoutParams11.leftMargin = dipToPx(24f);
            layout.addView(frameLayout3, layoutParams11);

            //logo
            RelativeLayout layout2 = new RelativeLayout(LoginDialog.this.context3);
            layout2.setBackground(outer().getDrawableByName("logo_xqw.png"));
            RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(dipToPx(105f), dipToPx(40f));
            layoutParams12.addRule(13);//居中
            layout.addView(layout2, layoutParams12);

            this.panel.addView(layout, layoutParams);
        }

        private void loginWithPolicyRow() {

            //linearLayout
            LinearLayout layout1 = new LinearLayout(this.getContext());

            LinearLayout.LayoutParams linearLayout1Params = new LinearLayout.LayoutParams(dipToPx(280f), dipToPx(20f));
            linearLayout1Params.topMargin = dipToPx(8f);
            layout1.setGravity(17);//center
            layout1.setOrientation(0);


            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dipToPx(17f), dipToPx(17f));
            checkImageOne = new ImageView(context);
            // The image reflects the static flag, which can already be true from an earlier
            // toggle.
            checkImageOne.setImageDrawable(getDrawableByName(policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
            layout1.addView(checkImageOne, layoutParams);


            TextView privacyLabel = new TextView(getContext());
            privacyLabel.setTextColor(0x55ef0707);
            privacyLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            //privacy
            ClickableLinkSpan linkSpan = new ClickableLinkSpan();
            UnderlineSpan urlUnderlineSpan = new UnderlineSpan();
            String labelContent = getLocalizedString("termsofservice");
            SpannableString ssbText = new SpannableString(labelContent);
            // the link part starts after the leading plain text, whose length depends on the language
            if (MidCache.Language.equals("en_US") == true) {
                ssbText.setSpan(linkSpan, 15, labelContent.length(), 33);
                ssbText.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), 0, 15, 18);
                ssbText.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 15, labelContent.length(), 18);
                ssbText.setSpan(urlUnderlineSpan, 15, labelContent.length(), 33);
            } else {
                ssbText.setSpan(linkSpan, 3, labelContent.length(), 33);
                ssbText.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), 0, 3, 18);
                ssbText.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 3, labelContent.length(), 18);
                ssbText.setSpan(urlUnderlineSpan, 3, labelContent.length(), 33);
            }
            privacyLabel.setText(ssbText);
            // Without LinkMovementMethod, taps on the ClickableLinkSpan are not delivered.
            privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dipToPx(20f));
            layoutParams1.leftMargin = dipToPx(2f);
            layout1.addView(privacyLabel, layoutParams1);

            linkSpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPage(2, 15, null);
                    currentPage3 = 2;
                }
            });

            checkImageOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle changes the static flag, saves it, then redraws the checkbox.
                    LoginDialog.policyChecked = !LoginDialog.policyChecked;
                    MidCache.putBoolean("isCheckPolicy", LoginDialog.policyChecked);
                    checkImageOne.setImageDrawable(getDrawableByName(LoginDialog.policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
                }
            });

            this.panel.addView(layout1, linearLayout1Params);
        }

        private void buildRegisterButton() {

            RelativeLayout btnLayout = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(dipToPx(240f), dipToPx(40));

            btnLayout.setBackground(outer().getDrawableByName("btn_login.png"));
            btnLayout.setGravity(17);
            TextView btnText;
            btnText = new TextView(context3);
            btnText.setText(outer().getLocalizedString("register"));
            btnText.setTextColor(-1);
            btnText.setTextSize(1, 17.0F);
            btnLayout.setClickable(true);
            btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    email = getFieldText(emailField);
                    inviteCode = getFieldText(codeField);
                    password = getFieldText(passwordField);
                    // Registration goes ahead only after agreement. Otherwise the confirm dialog
                    // below is shown, and it can register in its place.
                    if (policyChecked) {
                        // The checks short-circuit in the written order. The byte passed with each
                        // field is 1 for the email, 3 for the code and 2 for the password.
                        if (outer().checkAccountPasswordCode(email, password, inviteCode)
                                && outer().checkFieldFilled(email, (byte) 1)
                                && outer().checkFieldFilled(inviteCode, (byte) 3)
                                && outer().checkFieldFilled(password, (byte) 2)
                                && outer().validatePassword(password)) {
                            HYHttp.getInstance().register(email, password, false, inviteCode, payParams, 0, new MidListener() {
                                @Override
                                public void onCallback(MidResult res) {
                                    // registered is set on every callback, whatever res holds. The
                                    // next refresh then clears the fields.
                                    registered = true;
                                }
                            });
                        }
                    } else {
                        // policy not accepted yet: ask first
                        final Dialog dialog = outer().createDialog(context);
                        // The buttons are looked up in rootView by id, which must contain all
                        // three. Their listeners are replaced on every register click made without
                        // agreement.
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // This button clears agreement and redraws the checkbox. It does
                                // not register.
                                LoginDialog.policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", LoginDialog.policyChecked);
                                checkImageOne.setImageDrawable(getDrawableByName(LoginDialog.policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
                            }
                        });
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", LoginDialog.policyChecked);
                                checkImageOne.setImageDrawable(getDrawableByName(LoginDialog.policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
                                // This uses the email, password and code read when the register
                                // button was clicked. Edits made while the dialog is open are not
                                // picked up.
                                if (outer().checkAccountPasswordCode(email, password, inviteCode)
                                        && outer().checkFieldFilled(email, (byte) 1)
                                        && outer().checkFieldFilled(inviteCode, (byte) 3)
                                        && outer().checkFieldFilled(password, (byte) 2)
                                        && outer().validatePassword(password)) {
                                    HYHttp.getInstance().register(email, password, false, inviteCode, payParams, 0, new MidListener() {
                                        @Override
                                        public void onCallback(MidResult res) {
                                            registered = true;
                                        }
                                    });
                                }
                            }
                        });
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Sets agreement and redraws iconView, then opens showPage(2, 15,
                                // null), the same page the policy link opens.
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", LoginDialog.policyChecked);
                                iconView.setImageDrawable(getDrawableByName(LoginDialog.policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
                                showPage(2, 15, null);
                                currentPage3 = 2;
                            }
                        });
                        dialog.show();
                    }

                }
            });

            btnLayout.addView(btnText);


            this.panel.addView(btnLayout, btnLayoutParams);
        }

        @Override
        protected void init() {
            // The panel must exist before the builders run, since each one adds to it. The panel
            // is vertical, so call order sets the top-to-bottom order: header, fields, register
            // button, policy row.
            this.panel = new LinearLayout(this.context);
            this.panel.setOrientation(1);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dipToPx(290f), dipToPx(300f));
            this.panel.setLayoutParams(params);
            this.panel.setBackground(ShapeFactory.solid(Color.parseColor("#f7f7f7"), 17.0F));
            this.panel.setGravity(17);
            this.buildBackHeader();
            this.buildAccountFields();
            this.buildRegisterButton();
            this.loginWithPolicyRow();
            this.addView(this.panel);
        }

        @Override
        public void refresh() {
            // Clearing the flag makes only the first refresh after a register callback wipe the
            // three fields.
            if (this.registered) {
                this.registered = !this.registered;
                clearText(this.emailField);
                clearText(this.passwordField);
                clearText(this.codeField);
            }
        }

        /**
         * Gives the anonymous listeners access to the enclosing dialog's helpers.
         */
        final LoginDialog outer() {
            return LoginDialog.this;
        }
    }
}

package app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidResult;
import com.hy.mid.MidUtils;
import com.hy.sdk.HYHttp;
import com.hy.sdk.HYUser;
import ui.ClickableLinkSpan;
import ui.InputWatcher;
import ui.ShapeFactory;
import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends Dialog implements View.OnClickListener {

    private View rootView;

    private int currentPage;
    private int pageIndex;

    private Context context3;

    private final int itemWidth;
    private final int itemHeight;
    private final int buttonHeight;
    private final int contextCode;

    private ImageView agreeCheckBox;
    int agreeButtonId;
    int acceptButtonId;
    int backButtonId;

    private static boolean policyChecked = false;


    private IMidSdk.PayParams payParams;
    private ImageView iconView;


    private TextView[] codeTextViews;

    private byte countdownSeconds;

    private boolean countdownRunning = false;

    private ImageView policyCheckBox;

    /**
     * Email registration page. From top to bottom it has a header, email, code and password
     * inputs, a register button and the terms row.
     */
    private class RegisterPage3 extends BaseOverlayView {

        private LinearLayout container;

        private final int panelWidth = 290;
        private final int panelHeight = 300;
        private final int rowHeight = 135;
        private final int fieldWidth = 240;
        private final int buttonHeight = 40;
        private boolean passwordVisible = false;
        private String email;      //邮箱
        private String code;       //验证码
        private String password;//密码

        private EditText emailInput;
        private EditText passwordInput;

        private final Map<String, Object> extras = new HashMap<String, Object>();


        private EditText codeInput;
        private boolean registerSucceeded = false;

        public RegisterPage3(Context context, int w, Map<String, Object> extras) {
            super(context, w, extras);
        }

        @Override
        protected void init() {

            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new FrameLayout.LayoutParams(dipToPx(panelWidth), dipToPx(panelHeight)));
            container.setBackground(ShapeFactory.roundRect(Color.parseColor("#f7f7f7"), 17f));
            container.setGravity(Gravity.CENTER);

            // Views are added to the vertical container in call order, so this order sets the
            // on-screen order.
            buildHeader();

            buildEmailPanel();

            buildRegisterButton();

            buildTermsRow();

            addView(container);

        }


        //注册时获取验证码
        private void buildEmailPanel() {
            RelativeLayout panel = new RelativeLayout(context);
            panel.setGravity(Gravity.CENTER_HORIZONTAL);

            // 135 dip holds three 35 dip rows with two 7 dip gaps: 3 × 35 + 2 × 7 = 119, leaving
            // 16 dip spare.
            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(rowHeight));
            panelParams.topMargin = dipToPx(17);

            Map<String, Object> map = new HashMap();
            ImageView stateView = new ImageView(context);
            stateView.setImageDrawable(getDrawableByName("user_icon.png"));
            map.put("leftView", stateView);
            map.put("hintText", getLocalizedString("qingshuruyouxiangzhanghao"));
            HYUser.getInstance().getFirstUserItem().getName();
            InputRow row = new InputRow(context, RelativeLayout.LayoutParams.MATCH_PARENT, map);
            EditText editText = row.getEditText();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            emailInput = editText;
            emailInput.setFocusable(true);

            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                    dipToPx(fieldWidth), dipToPx(35));
            row.setId(0x0003001);
            panel.addView(row, rowParams);

            map = new HashMap();
            stateView = new ImageView(context);
            stateView.setImageDrawable(getDrawableByName("verification.png"));

            final TextView button = new TextView(context);
            button.setText(getLocalizedString("huoquyanzhengma"));
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Slot 1 of codeTextViews holds this page's code button. The write is made while
            // holding the LoginDialog class lock.
            synchronized (LoginDialog.class) {
                codeTextViews[1] = button;
            }
            button.setGravity(Gravity.CENTER);
            final RelativeLayout buttonLayout = wrapInLayout(context, button, 5, 25);
            buttonLayout.setClickable(true);
            buttonLayout.setGravity(Gravity.CENTER);
            buttonLayout.setBackground(ShapeFactory.layer(
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10f),
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10f)
            ));

            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email is read on each tap. An empty field shows a toast and sends no
                    // request.
                    email = RegisterPage3.this.getOuter().getFieldText(emailInput);
                    if (TextUtils.isEmpty(email)) {
                        MidUtils.showToast(context3, getLocalizedString("qingshuruyouxiangzhanghao"));
                    } else {
                        HYHttp.getInstance().emailRetrieveSmsCode(email, "1",new MidListener() {
                            @Override
                            public void onCallback(final MidResult result) {
                                // A reply with opt of -1 sets the remaining countdown seconds to
                                // zero. Other replies leave the countdown alone.
                                if (result.opt == -1) {
                                    countdownSeconds = 0;
                                }
                            }
                        });
                        // The countdown starts as soon as the request is sent, without waiting for
                        // the reply. 30 fits in a byte, which tops out at 127.
                        startCountdown((byte) 30, buttonLayout);

                    }
                }
            });

            map.put("leftView", stateView);
            map.put("hintText", getLocalizedString("qingshuruyuanzhengma"));
            InputRow rowCode = new InputRow(context, RelativeLayout.LayoutParams.MATCH_PARENT, map);
            final EditText editTextCode = rowCode.getEditText();
            codeInput = editTextCode;
            editTextCode.setInputType(InputType.TYPE_CLASS_NUMBER);

            RelativeLayout imagePanel = new RelativeLayout(context);
            // 145 dip for the code field plus 90 dip for the button is 235. That fits the 240 dip
            // row with 5 dip between them.
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                    dipToPx(145), dipToPx(35));
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                    dipToPx(90), dipToPx(35));
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            imagePanel.addView(rowCode, leftParams);
            imagePanel.addView(buttonLayout, rightParams);

            RelativeLayout.LayoutParams imagePanelParams = new RelativeLayout.LayoutParams(
                    dipToPx(fieldWidth), dipToPx(35));
            imagePanelParams.topMargin = dipToPx(7);
            //表示该View占用的区域紧邻前一个View。参数值为View的Id。
            imagePanel.setId(0x0003002);
            // Places the code row below the view with id 0x0003001 (the email row). The password
            // row chains below 0x0003002 the same way. These ids must stay unique within the panel
            // and match the setId calls, or the rows stack on top of each other.
            imagePanelParams.addRule(RelativeLayout.BELOW, 0x0003001);
            panel.addView(imagePanel, imagePanelParams);

            map = new HashMap();
            //显示密码
            final ImageView passwordToggle = new ImageView(context);
            passwordToggle.setImageDrawable(getDrawableByName("hgod_discover_maintab_normal.png"));
            passwordToggle.setPadding(dipToPx(5), dipToPx(10), dipToPx(5), dipToPx(10));
            passwordToggle.setClickable(true);

            stateView = new ImageView(context);
            stateView.setImageDrawable(getDrawableByName("password.png"));
            map.put("rightView", passwordToggle);
            map.put("leftView", stateView);
            map.put("hintText", getLocalizedString("qingnindeshurumima"));

            InputRow passwordFieldRow = new InputRow(context, RelativeLayout.LayoutParams.MATCH_PARENT, map);
            EditText passwordField = passwordFieldRow.getEditText();
            passwordInput = passwordField;
            // The password field settings and the toggle are only applied when InputRow returns an
            // edit text.
            if (passwordField != null) {
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordField.setMaxLines(16);
                passwordField.setMinLines(4);
                passwordField.addTextChangedListener(new InputWatcher(passwordField));
            }
            if (passwordField != null) {
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            passwordToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips visibility. The outer dialog updates the toggle icon and the
                    // field's input type.
                    passwordVisible = !passwordVisible;
                    getOuter().togglePasswordVisible(passwordVisible, passwordToggle, passwordField);
                }
            });

            RelativeLayout.LayoutParams passwordRowParams = new RelativeLayout.LayoutParams(
                    dipToPx(fieldWidth), dipToPx(35));
            passwordRowParams.topMargin = dipToPx(7);

            passwordRowParams.addRule(RelativeLayout.BELOW, 0x0003002);

            panel.addView(passwordFieldRow, passwordRowParams);
            container.addView(panel, panelParams);
        }


        //左侧返回键，中间标志
        private void buildHeader() {
            RelativeLayout panel = new RelativeLayout(context3);
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout backBtn = new RelativeLayout(context3);
            backBtn.setBackgroundColor(Color.BLUE);
            backBtn.setBackground(getDrawableByName("btn_back.png"));
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The running flag is cleared before startCountdown gets -1 and no view.
                    countdownRunning = false;
                    startCountdown((byte) -1, null);
                    // Leaving returns to page 18 with 20, and the terms link opens page 18 with
                    // 15.
                    showPage(18, 20, null);
                    currentPage = 18;
                }
            });
            RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(
                    dipToPx(15), dipToPx(20));
            backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backBtnParams.leftMargin = dipToPx(24);
            panel.addView(backBtn, backBtnParams);

            RelativeLayout logoBtn = new RelativeLayout(context3);
            logoBtn.setBackground(getDrawableByName("logo_xqw.png"));
            RelativeLayout.LayoutParams logoBtnParams = new RelativeLayout.LayoutParams(
                    dipToPx(105), dipToPx(40));
            logoBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            panel.addView(logoBtn, logoBtnParams);
            container.addView(panel, panelParams);
        }

        private void buildTermsRow() {
            LinearLayout userArgClickTip = new LinearLayout(getContext());
            LinearLayout.LayoutParams xieyiParams = new LinearLayout.LayoutParams(dipToPx(280), dipToPx(20));
            xieyiParams.topMargin = dipToPx(10);
            userArgClickTip.setGravity(Gravity.CENTER);
            userArgClickTip.setOrientation(LinearLayout.HORIZONTAL);

            RelativeLayout.LayoutParams agreeBoxParams = new RelativeLayout.LayoutParams(dipToPx(17), dipToPx(17));
            policyCheckBox = new ImageView(context);
            // The box is drawn from the shared static state when the page is built.
            policyCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
            userArgClickTip.addView(policyCheckBox, agreeBoxParams);

            TextView readText = new TextView(getContext());
            readText.setTextColor(0x55EF0707);
            readText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            ClickableLinkSpan clickableSpan = new ClickableLinkSpan();
            UnderlineSpan underlineSpan = new UnderlineSpan();
            SpannableString spannableString = new SpannableString(
                    getLocalizedString("termsofservice"));
            if (MidCache.Language.equals("en_US")) {
                // The split index is a character offset into the localized text: 15 for en_US and
                // 3 otherwise. Text before it is grey; the rest is blue, underlined and clickable.
                // A localized string shorter than the offset makes setSpan throw
                // IndexOutOfBoundsException. MidCache.Language must not be null, or equals throws.
                spannableString.setSpan(clickableSpan, 15, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), 0, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 15, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                spannableString.setSpan(underlineSpan, 15, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                spannableString.setSpan(clickableSpan, 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                spannableString.setSpan(underlineSpan, 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            readText.setText(spannableString);
            // Without LinkMovementMethod the ClickableLinkSpan would not receive taps.
            readText.setMovementMethod(LinkMovementMethod.getInstance());
            RelativeLayout.LayoutParams readParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dipToPx(20));
            readParams.leftMargin = dipToPx(2);
            userArgClickTip.addView(readText, readParams);

            clickableSpan.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    showPage(18, 15, null);
                    currentPage = 18;
                }
            });


            policyCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    // policyChecked is static, so every dialog instance shares it. Each change is
                    // also written to MidCache under isCheckPolicy.
                    policyChecked = !policyChecked;
                    MidCache.putBoolean("isCheckPolicy", policyChecked);
                    policyCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
                }
            });

            container.addView(userArgClickTip, xieyiParams);
        }

        //邮箱注册的时候调用
        private void buildRegisterButton() {
            RelativeLayout loginButton = new RelativeLayout(context);

            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                    dipToPx(240), dipToPx(40));

            loginButton.setBackground(getDrawableByName("btn_login.png"));

            loginButton.setGravity(Gravity.CENTER);

            final TextView loginText = new TextView(context3);
            loginText.setText(getLocalizedString("register"));
            loginText.setTextColor(Color.WHITE);
            loginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            loginButton.setClickable(true);
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //邮箱注册
                    email = RegisterPage3.this.getOuter().getFieldText(emailInput);
                    code = RegisterPage3.this.getOuter().getFieldText(codeInput);
                    password = RegisterPage3.this.getOuter().getFieldText(passwordInput);
                    // When the policy box is ticked, registration runs at once. Otherwise the
                    // confirm dialog is shown, and registration runs only from its accept button.
                    if (policyChecked) {
                        // Checks run in this order, and the first failure returns without a
                        // request. The combined check comes first, then email, code and password,
                        // each with its own byte tag, then the password rule.
                        if (!RegisterPage3.this.getOuter().checkAccountPasswordCode(email, password,code)) {
                            return;
                        }
                        if (!RegisterPage3.this.getOuter().checkFieldFilled(email, (byte) 1)) {
                            return;
                        }
                        if (!RegisterPage3.this.getOuter().checkFieldFilled(code, (byte) 3)) {
                            return;
                        }
                        if (!RegisterPage3.this.getOuter().checkFieldFilled(password, (byte) 2)) {
                            return;
                        }
                        if (!RegisterPage3.this.getOuter().validatePassword(password)) {
                            return;
                        }
                        // register receives currentPage, which is 18 at this point.
                        currentPage = 18;
                        HYHttp.getInstance().register(email, password, true,code, payParams,currentPage, new MidListener() {
                            @Override
                            public void onCallback(MidResult result) {
                                // Set on any callback, whatever the result. refresh() then clears
                                // the inputs once.
                                registerSucceeded = true;
                            }
                        });
                        currentPage = 18;

                    } else {
                        final Dialog confirmDialog = RegisterPage3.this.getOuter().createDialog(RegisterPage3.this.context);
                        // The confirm buttons are looked up in rootView after createDialog
                        // returns. Their listeners are set again each time the dialog is created.
                        // This one leaves the policy unticked and stores that.
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                policyCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
                            }
                        });

                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Ticks and stores the policy, then registers with the email, code
                                // and password read on the register tap. Edits made while the
                                // dialog is open are not picked up.
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                policyCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));

                                //邮箱注册
                                if (!RegisterPage3.this.getOuter().checkAccountPasswordCode(email, password,code)) {
                                    return;
                                }
                                if (!RegisterPage3.this.getOuter().checkFieldFilled(email, (byte) 1)) {
                                    return;
                                }
                                if (!RegisterPage3.this.getOuter().checkFieldFilled(code, (byte) 3)) {
                                    return;
                                }
                                if (!RegisterPage3.this.getOuter().checkFieldFilled(password, (byte) 2)) {
                                    return;
                                }
                                if (!RegisterPage3.this.getOuter().validatePassword(password)) {
                                    return;
                                }
                                // currentPage is passed as it stands here and only set to 18 after
                                // the call.
                                HYHttp.getInstance().register(email, password, true,code, payParams, currentPage,new MidListener() {
                                    @Override
                                    public void onCallback(MidResult result) {
                                        registerSucceeded = true;
                                    }
                                });
                                currentPage = 18;
                            }
                        });

                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Ticks the policy but redraws agreeCheckBox of the dialog, not
                                // this page's policyCheckBox, then opens page 18 with 15.
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
                                showPage(18, 15, null);
                                currentPage = 18;
                            }
                        });
                        confirmDialog.show();
                    }
                }
            });

            loginButton.addView(loginText);

            container.addView(loginButton, buttonParams);
        }


        @Override
        public void refresh() {
            if (registerSucceeded) {
                // Resets the flag, so later refreshes keep the inputs until the next callback.
                registerSucceeded = !registerSucceeded;
                //清空输入框
                getOuter().clearText(emailInput);
                getOuter().clearText(passwordInput);
                getOuter().clearText(codeInput);
            }
        }

        /**
         * Gives the anonymous listeners access to the enclosing dialog's helpers.
         */
        LoginDialog getOuter() {
            return LoginDialog.this;
        }
    }
}

package app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.widget.ClickableLinkSpan;
import app.widget.InputWatcher;
import app.widget.ShapeFactory;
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
 * Dialog that hosts the login overlay pages. currentPage3 is set to the first argument of each
 * showPage call made here, so it names the page now shown.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private final int pageWidth;
    private final int pageHeight;
    private final int itemWidth;
    private final int buttonHeight;
    private ImageView iconView, checkImageTwo;

    private int currentPage3;


    private String pendingAccount;
    int agreeButtonId, acceptButtonId, backButtonId;//协议弹窗相关按钮布局
    /**
     * Static, so every LoginDialog instance shares one agreement state. Each change here is also
     * written to MidCache under "isCheckPolicy".
     */
    private static boolean policyChecked;//协议是否被勾选

    private ImageView agreeCheckBox;//协议勾选框
    private Context context3;
    private View rootView;

    private TextView[] codeTextViews; // 倒计时用的验证码按钮文本
    private byte countdownSeconds;            // 倒计时剩余秒数
    private boolean countdownRunning;         // 倒计时进行中标志
    private IMidSdk.PayParams payParams;

    /**
     * Email registration page. It has a header with a back button, email, code and password rows,
     * a register button and the terms row, inside a 290 x 300 dp card.
     */
    private class RegisterPage2 extends BaseOverlayView {
        private LinearLayout contentLayout;
        private final int dialogWidth = 290;
        private final int dialogHeight = 300;
        private final int rowHeight = 135;
        private final int fieldWidth = 240;
        private final int buttonHeight = 40;
        private EditText emailInput, codeInput, passwordInput;
        private String email;
        private String verifyCode;
        private String password;
        private boolean passwordVisible = false, registered = false;
        private Map<String, Object> extras = new HashMap<>();

        public RegisterPage2(Context context, int pageType, Map<String, Object> params) {
            super(context, pageType, params);
            // extras is only replaced by a non-null map, so it is never null when handed back to
            // showPage from the back button.
            if (params != null) extras = params;
        }

        /**
         * Builds the three input rows inside row1. They are stacked with RelativeLayout.BELOW
         * rules that rely on the ids 0x3001 and 0x3002.
         */
        private void buildEmailFields() {
            final RelativeLayout codeButtonLayout;
            RelativeLayout row1 = new RelativeLayout(context);
            row1.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams row1Lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(rowHeight));
            // row1 is 135 dp tall. It holds three 35 dp rows and two 7 dp gaps: 3 * 35 + 2 * 7 =
            // 119 dp, which leaves 16 dp spare.
            row1Lp.topMargin = dipToPx(17);

            Map<String, Object> emailFieldCfg = new HashMap<>();
            ImageView iconEmail = new ImageView(context);
            iconEmail.setImageDrawable(getDrawableByName("user_icon.png"));
            emailFieldCfg.put("leftView", iconEmail);
            emailFieldCfg.put("hintText", getLocalizedString("qingshuruyouxiangzhanghao"));

            HYUser hyUser = HYUser.getInstance();
            hyUser.getFirstUserItem().getName();
            InputRow emailRow = new InputRow(context, -1, emailFieldCfg);
            emailInput = emailRow.getEditText();
            emailInput.setInputType(InputType.TYPE_CLASS_TEXT);
            emailInput.setFocusable(true);

            RelativeLayout.LayoutParams emailLp = new RelativeLayout.LayoutParams(
                    dipToPx(fieldWidth), dipToPx(35));
            // row2 is placed BELOW this id, so the id must be unique inside row1.
            emailRow.setId(0x00003001);
            row1.addView(emailRow, emailLp);


            Map<String, Object> codeFieldCfg = new HashMap<>();
            ImageView iconCode = new ImageView(context);
            iconCode.setImageDrawable(getDrawableByName("verification.png"));
            TextView codeTv = new TextView(context);
            codeTv.setText(getLocalizedString("huoquyanzhengma"));
            codeTv.setTextColor(Color.WHITE);
            codeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            // Slot 1 of codeTextViews holds this page's code button text. The write takes the
            // LoginDialog class lock, so other code holding the same lock sees a complete
            // assignment. codeTextViews must already be allocated before init runs.
            synchronized (LoginDialog.class) {
                codeTextViews[1] = codeTv;
            }
            codeTv.setGravity(Gravity.CENTER);

            codeButtonLayout = wrapInLayout(context, codeTv, 5, 25);
            codeButtonLayout.setClickable(true);

            codeButtonLayout.setGravity(Gravity.CENTER);
            Drawable codeBg = ShapeFactory.combine(
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10),
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10)
            );
            codeButtonLayout.setBackground(codeBg);

            codeButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email is read at click time, so edits made after the row was built are
                    // included.
                    email = getFieldText(emailInput);
                    if (TextUtils.isEmpty(email)) {
                        MidUtils.showToast(context3, getLocalizedString("qingshuruyouxiangzhanghao"));
                    } else {
                        HYHttp.getInstance().emailRetrieveSmsCode(email, "1", new MidListener() {
                            @Override
                            public void onCallback(MidResult midResult) {
                                // An opt of -1 zeroes the remaining seconds. If the countdown
                                // below has already started, it is cut short.
                                if (midResult.opt == -1) {
                                    countdownSeconds = 0;
                                }
                            }
                        });
                        // The 30 second countdown starts as soon as the request is sent and does
                        // not wait for its result.
                        startCountdown((byte) 30, codeButtonLayout);
                    }
                }
            });
            codeFieldCfg.put("leftView", iconCode);
            codeFieldCfg.put("hintText", getLocalizedString("qingshuruyuanzhengma"));
            InputRow codeRow = new InputRow(context, -1, codeFieldCfg);
            codeInput = codeRow.getEditText();
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            RelativeLayout row2 = new RelativeLayout(context);
            RelativeLayout.LayoutParams codeLp = new RelativeLayout.LayoutParams(
                    dipToPx(145), dipToPx(35));
            // In the 240 dp row the code field takes 145 dp on the left and the button 90 dp on
            // the right: 240 - 145 - 90 = 5 dp between them.
            codeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(
                    dipToPx(90), dipToPx(35));
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            row2.addView(codeRow, codeLp);
            row2.addView(codeButtonLayout, btnLp);
            RelativeLayout.LayoutParams row2Lp = new RelativeLayout.LayoutParams(
                    dipToPx(fieldWidth), dipToPx(35));
            row2Lp.topMargin = dipToPx(7);
            row2.setId(0x00003002);
            // Places the code row under the email row, using the id set above.
            row2Lp.addRule(RelativeLayout.BELOW, 0x00003001);
            row1.addView(row2, row2Lp);


            final EditText passwordField;

            Map<String, Object> passwordFieldCfg = new HashMap<>();
            ImageView maskIcon = new ImageView(context);
            maskIcon.setImageDrawable(getDrawableByName("hgod_discover_maintab_normal.png"));
            maskIcon.setPadding(dipToPx(5), dipToPx(10), dipToPx(5), dipToPx(10));
            maskIcon.setClickable(true);

            ImageView passIcon = new ImageView(context);
            passIcon.setImageDrawable(getDrawableByName("password.png"));
            passwordFieldCfg.put("rightView", maskIcon);
            passwordFieldCfg.put("leftView", passIcon);
            passwordFieldCfg.put("hintText", getLocalizedString("qingnindeshurumima"));
            InputRow passwordRow = new InputRow(context, -1, passwordFieldCfg);
            passwordField = passwordRow.getEditText();
            passwordInput = passwordField;

            if (passwordField != null) {
                // The text class combined with the password variation makes the field show masked
                // characters.
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordField.setMaxLines(16);
                passwordField.setMinLines(4);
                passwordField.addTextChangedListener(new InputWatcher(passwordField));
            }
            if (passwordField != null) {
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            maskIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first, so togglePasswordVisible receives the new state.
                    passwordVisible = !passwordVisible;
                    togglePasswordVisible(passwordVisible, maskIcon, passwordField);
                }
            });
            RelativeLayout.LayoutParams pwdLp = new RelativeLayout.LayoutParams(
                    dipToPx(fieldWidth), dipToPx(35));
            pwdLp.topMargin = dipToPx(7);
            // Places the password row under the code row (id 0x3002).
            pwdLp.addRule(RelativeLayout.BELOW, 0x00003002);
            row1.addView(passwordRow, pwdLp);
            contentLayout.addView(row1, row1Lp);
        }

        private void buildHeader() {
            // === 顶栏 ===
            RelativeLayout rlTop = new RelativeLayout(context3);
            ViewGroup.LayoutParams topLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //左键

            RelativeLayout backBtn = new RelativeLayout(context3);
            backBtn.setBackgroundColor(Color.BLUE);
            Drawable dr = getDrawableByName("btn_back.png");
            backBtn.setBackground(dr);
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving the page resets the countdown state before switching back to page
                    // 10, passing along extras.
                    countdownRunning = false;
                    startCountdown((byte) -1, null);
                    showPage(10, 20, extras);
                    // Set after showPage, so the field names the page that is now shown.
                    currentPage3 = 10;

                }
            });
            RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
                    dipToPx(15), dipToPx(20));
            backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backLp.leftMargin = dipToPx(24);
            rlTop.addView(backBtn, backLp);
            //标题
            RelativeLayout titleLayout = new RelativeLayout(context3);
            Drawable drTitle = getDrawableByName("logo_xqw.png");
            titleLayout.setBackground(drTitle);
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                    dipToPx(105), dipToPx(40));
            titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlTop.addView(titleLayout, titleLp);

            contentLayout.addView(rlTop, topLp);
        }
        private void buildRegisterButton() {
            RelativeLayout registerBtn = new RelativeLayout(context);
            RelativeLayout.LayoutParams registerBtnLp = new RelativeLayout.LayoutParams(
                    dipToPx(fieldWidth), dipToPx(buttonHeight));
            Drawable registerBtnBg = getDrawableByName("btn_login.png");
            registerBtn.setBackground(registerBtnBg);
            registerBtn.setGravity(Gravity.CENTER);
            TextView registerLabel = new TextView(context3);
            registerLabel.setText(getLocalizedString("register"));
            registerLabel.setTextColor(Color.WHITE);
            registerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            registerBtn.setClickable(true);
            registerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    email = getFieldText(emailInput);
                    verifyCode = getFieldText(codeInput);
                    password = getFieldText(passwordInput);

                    // Without agreement nothing is sent. The policy dialog opens instead, and its
                    // buttons decide what happens next.
                    if (policyChecked){

                        if (checkAccountPasswordCode(email, password, verifyCode)) {
                            // The checks run in a fixed order: email (1), code (3), password (2),
                            // then password rules. && stops at the first failure, so only that
                            // field's check runs.
                            if (checkFieldFilled(email, (byte) 1) && checkFieldFilled(verifyCode, (byte) 3) && checkFieldFilled(password, (byte) 2) && validatePassword(password)) {

                                HYHttp.getInstance().register(email, password, true, verifyCode,payParams,0,new MidListener(){
                                    @Override
                                    public void onCallback(MidResult arg) {
                                        // Set whatever arg holds. refresh() clears the inputs the
                                        // next time it runs.
                                        registered = true;

                                    }
                                });

                            }
                        }
                    }else {
                        // The three listeners are found through rootView after createDialog.
                        // agreeButtonId, acceptButtonId and backButtonId must name views inside
                        // it.
                        final Dialog dialog = createDialog(context);
                        rootView.findViewById(agreeButtonId).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();//关闭弹窗
                                // This button stores false, leaving the terms checkbox unchecked.
                                policyChecked = false;
                                //将结果保存起来
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                checkImageTwo.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));

                            }
                        });
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();//关闭弹窗
                                // Accepting stores true, then repeats the same checks and register
                                // call as the direct path. It uses the values read when register
                                // was first tapped.
                                policyChecked = true;
                                //将结果保存起来
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                checkImageTwo.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));

                                if (checkAccountPasswordCode(email, password, verifyCode)) {
                                    if (checkFieldFilled(email, (byte) 1) && checkFieldFilled(verifyCode, (byte) 3) && checkFieldFilled(password, (byte) 2) && validatePassword(password)) {

                                        HYHttp.getInstance().register(email, password, true, verifyCode,payParams,0,new MidListener(){
                                            @Override
                                            public void onCallback(MidResult arg) {
                                                registered = true;

                                            }
                                        });
                                    }
                                }

                            }
                        });
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();//关闭弹窗
                                // This button also stores true, but it updates agreeCheckBox and
                                // then opens the same page (10, 15) as the terms link.
                                policyChecked = true;
                                //将结果保存起来
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));

                                showPage(10, 15, null);
                                currentPage3 = 10;
                            }
                        });
                        dialog.show();

                    }

                }
            });

            registerBtn.addView(registerLabel);
            contentLayout.addView(registerBtn, registerBtnLp);
        }

        /**
         * Builds the checkbox and the terms text. The checkbox starts from the shared
         * policyChecked value, and every toggle is written to MidCache.
         */
        private void buildTermsRow() {
            LinearLayout termsRow = new LinearLayout(getContext());
            LinearLayout.LayoutParams termsLp = new LinearLayout.LayoutParams(
                    dipToPx(280), dipToPx(20));
            termsLp.topMargin = dipToPx(10);
            termsRow.setGravity(Gravity.CENTER);
            termsRow.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams termsCheckLp = new RelativeLayout.LayoutParams(
                    dipToPx(17), dipToPx(17));
            checkImageTwo = new ImageView(context);
            Drawable checkBg = getDrawableByName(
                    policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png");
            checkImageTwo.setImageDrawable(checkBg);
            termsRow.addView(checkImageTwo, termsCheckLp);

            TextView termsLabel = new TextView(getContext());
            termsLabel.setTextColor(0x55ef0707);
            termsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            ClickableLinkSpan link = new ClickableLinkSpan();
            UnderlineSpan underline = new UnderlineSpan();
            String termsText = getLocalizedString("termsofservice");
            SpannableString spannable = new SpannableString(termsText);
            // Only en_US splits at index 15; every other language splits at index 3. For a
            // 40-character text in en_US, 0–15 is gray and 15–40 is blue, underlined and
            // clickable. The localized text must be at least 15 (or 3) characters long, or setSpan
            // throws IndexOutOfBoundsException.
            if (MidCache.Language.equals("en_US")) {
                spannable.setSpan(link, 15, spannable.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), 0, 15,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 15,
                        spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(underline, 15, spannable.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(link, 3, spannable.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), 0, 3,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 3,
                        spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(underline, 3, spannable.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            termsLabel.setText(spannable);
            // Without LinkMovementMethod, taps on the ClickableLinkSpan are not delivered.
            termsLabel.setMovementMethod(LinkMovementMethod.getInstance());
            RelativeLayout.LayoutParams termsLabelLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(20));
            termsLabelLp.leftMargin = dipToPx(2);
            termsRow.addView(termsLabel, termsLabelLp);

            link.setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the terms page (10, 15) with no params.
                    showPage(10, 15, null);
                    currentPage3 = 10;
                }
            });
            checkImageTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tick, the stored value and the image are all updated from the same
                    // flipped flag, so they stay in step.
                    policyChecked = !policyChecked;
                    MidCache.putBoolean("isCheckPolicy", policyChecked);
                    checkImageTwo.setImageDrawable(
                            getDrawableByName(
                                    policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png")
                    );
                }
            });
            contentLayout.addView(termsRow, termsLp);
        }

        /**
         * The call order below sets the vertical order of the card: header, inputs, register
         * button, terms row.
         */
        @Override
        protected void init() {
            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    dipToPx(dialogWidth), dipToPx(dialogHeight)));
            contentLayout.setBackground(
                    ShapeFactory.roundRect(Color.parseColor("#f7f7f7"), 17));
            contentLayout.setGravity(Gravity.CENTER);
            // === 顶栏 ===
            buildHeader();

            /********邮箱验证码**********/
            buildEmailFields();
            //注册按钮
            buildRegisterButton();

            buildTermsRow();

            addView(contentLayout);

        }

        @Override
        public void refresh() {
            // The fields are cleared once after a register callback. The flag is then reset, so
            // later refreshes keep what the user typed.
            if (registered) {
                registered = !registered;
                clearText(emailInput);
                clearText(passwordInput);
                clearText(codeInput);

            }
        }

        final LoginDialog outerDialog() {
            return LoginDialog.this;
        }


    }

    /**
     * Account safety page, a 300 x 210 dp card with a close button and bind/delete actions.
     * Creating it records "UI_ACCOUNT_SAFE" under "goInPage".
     */
    private class AccountSafePage extends BaseOverlayView {
        private LinearLayout contentLayout;
        private final int dialogWidth = 300;
        private final int dialogHeight = 210;
        private final int rowHeight = 135;
        private final int fieldWidth = 240;
        private final int buttonHeight = 40;

        public AccountSafePage(Context context, int pageType, Map<String, Object> params) {
            super(context, pageType, params);
            // Written in the constructor, before init builds any views.
            MidCache.putString("goInPage", "UI_ACCOUNT_SAFE");
        }

        private void buildBindSection() {
            LinearLayout rlBindInfo = new LinearLayout(context);
            rlBindInfo.setOrientation(LinearLayout.VERTICAL);
            rlBindInfo.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams bindInfoLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(140));
            //标题
            TextView safeTitle = new TextView(context3);
            safeTitle.setText(getLocalizedString("zhanghaoanquan"));
            safeTitle.setTextColor(Color.parseColor("#333333"));
            safeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            RelativeLayout.LayoutParams safeTitleLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlBindInfo.addView(safeTitle, safeTitleLp);
            //绑定 删除按钮
            RelativeLayout rlBindShow = new RelativeLayout(context);
            // 205 dp wide: when both 85 dp buttons are shown, 205 - 2 * 85 = 35 dp separates them.
            RelativeLayout.LayoutParams bindShowLp = new RelativeLayout.LayoutParams(
                    dipToPx(205), ViewGroup.LayoutParams.WRAP_CONTENT);
            bindShowLp.topMargin = dipToPx(20);
            //绑定按钮
            RelativeLayout rlBind = new RelativeLayout(context);
            rlBind.setGravity(Gravity.CENTER);
            Drawable bindBg = getDrawableByName("bind_notext.png");
            rlBind.setBackground(bindBg);
            RelativeLayout.LayoutParams bindLp = new RelativeLayout.LayoutParams(
                    dipToPx(85), dipToPx(70));
            //删除按钮
            RelativeLayout rlDelete = new RelativeLayout(context);
            rlDelete.setGravity(Gravity.CENTER);
            Drawable deleteBg = getDrawableByName("delete_notext.png");
            rlDelete.setBackground(deleteBg);
            RelativeLayout.LayoutParams deleteLp = new RelativeLayout.LayoutParams(
                    dipToPx(85), dipToPx(70));
            rlBind.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bind and delete both go to page 21; the second argument picks 20 for bind
                    // and 22 for delete.
                    showPage(21, 20, null);
                    currentPage3 = 21;
                }
            });

            TextView bindText = new TextView(context);
            bindText.setText(getLocalizedString("bangding"));
            bindText.setTextColor(Color.parseColor("#2799da"));
            bindText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            RelativeLayout.LayoutParams bindTextLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bindTextLp.topMargin = dipToPx(30);
            rlBind.addView(bindText, bindTextLp);
            //删除按钮点击
            rlDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(21, 22, null);
                    currentPage3 = 21;
                }
            });
            TextView deleteText = new TextView(context);
            deleteText.setText(getLocalizedString("shanchu"));
            deleteText.setTextColor(Color.parseColor("#b2b2b2"));
            deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            RelativeLayout.LayoutParams deleteTextLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteTextLp.topMargin = dipToPx(30);
            rlDelete.addView(deleteText, deleteTextLp);

            // Both buttons appear only for a "tourist" login whose readTouristId is not "true". In
            // every other case only delete is shown, centered. equals is called on readTouristId's
            // result, so it must not return null.
            if ("tourist".equals(MidCache.getString("loginType"))) {
                if (!readTouristId(context).equals("true")) {
                    bindLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    deleteLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlBindShow.addView(rlBind, bindLp);
                    rlBindShow.addView(rlDelete, deleteLp);
                } else {
                    deleteLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rlBindShow.addView(rlDelete, deleteLp);
                }

            } else {
                deleteLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlBindShow.addView(rlDelete, deleteLp);
            }
            rlBindInfo.addView(rlBindShow, bindShowLp);
            contentLayout.addView(rlBindInfo, bindInfoLp);
        }

        private void buildHeader() {
            // === 顶栏 ===
            RelativeLayout rlTop = new RelativeLayout(context3);
            ViewGroup.LayoutParams topLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            RelativeLayout closeBtn = new RelativeLayout(context3);
            closeBtn.setBackgroundColor(Color.BLUE);
            Drawable dr = getDrawableByName("close.png");
            closeBtn.setBackground(dr);
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole LoginDialog, not just this page.
                    LoginDialog.this.dismiss();
                }
            });
            RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
                    dipToPx(16), dipToPx(16));
            closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeLp.rightMargin = dipToPx(15);
            closeLp.topMargin = dipToPx(15);
            rlTop.addView(closeBtn, closeLp);
            //标题
            RelativeLayout titleLayout = new RelativeLayout(context3);
            Drawable drTitle = getDrawableByName("logo_xqw.png");
            titleLayout.setBackground(drTitle);
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                    dipToPx(105), dipToPx(40));
            titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleLp.topMargin = dipToPx(15);
            rlTop.addView(titleLayout, titleLp);

            contentLayout.addView(rlTop, topLp);
        }

        @Override
        protected void init() {
            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    dipToPx(dialogWidth), dipToPx(dialogHeight)));
            contentLayout.setBackground(
                    ShapeFactory.roundRect(Color.parseColor("#f7f7f7"), 17));
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // === 顶栏 ===
            buildHeader();
            buildBindSection();
            addView(contentLayout);

        }

        @Override
        public void refresh() {
        }


    }


}

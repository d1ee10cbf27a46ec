package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.hy.mid.ContextUtil;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.hy.mid.ResourceManager;
import com.hy.sdk.HYHttp;
import com.hy.sdk.HYUser;
import com.safedk.android.utils.Logger;
import ui.ShapeFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * Login dialog that builds its panels in code and validates the input before any request is sent.
 * The login listener is static, so every instance hands the same listener to the login call.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private static MidListener loginListener;

    private Context context3;
    private ResourceManager resources;
    private EditText nameInput;
    private EditText accountField;
    private ImageView agreeCheckBox;
    private EditText codeField;
    private IMidSdk.PayParams payParams;
    private int currentPage3;
    private final int itemWidth;
    private final int itemHeight;
    private final int contextCode;

    private final int fourthColorId;
    private final int dividerWidth;
    private final int dividerHeight;
    private final int panelOffsetId;
    private final int confirmButtonId;
    private final int buttonHeight;

    /**
     * With a null text field only the icon changes. Otherwise the cursor is moved back to the end
     * after the input type changes, so typing continues after the existing text.
     */
    private void togglePasswordVisible(boolean visible, ImageView view, EditText text) {
        // 145: visible password text, 129: hidden password text
        if (visible) {
            view.setImageDrawable(getDrawableByName("hgod_discover_maintab_press.png"));
            if (text != null) {
                text.setInputType(145);
                text.setSelection(text.getText().length());
            }
        } else {
            view.setImageDrawable(getDrawableByName("hgod_discover_maintab_normal.png"));
            if (text != null) {
                text.setInputType(129);
                text.setSelection(text.getText().length());
            }
        }
    }

    /**
     * This rejects only when both values are empty and shows a single combined toast. If just one
     * is empty it passes here, and checkFieldFilled reports that field on its own.
     */
    private boolean checkAccountNotEmpty(String account, String password) {
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
            MidUtils.showToast(context3, resources.getString("qingshuruzhanghaoyumima"));
            return false;
        }
        return true;
    }

    /**
     * Like checkAccountNotEmpty, this fails only when all three values are empty.
     */
    private boolean checkAccountPasswordCode(String account, String password, String code) {
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password) && TextUtils.isEmpty(code)) {
            MidUtils.showToast(context3, resources.getString("qingshuruzhanghaomimayanzhengma"));
            return false;
        }
        return true;
    }

    /**
     * Empty input, a length outside 6 to 16 inclusive, or a true result from isValidName each
     * reject with their own toast. The checks run in that order, so only the first failure is
     * shown.
     */
    private boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            MidUtils.showToast(context3, resources.getString("mimakong"));
            return false;
        } else if (password.length() < 6 | password.length() > 16) {
            MidUtils.showToast(context3, resources.getString("mimachangdu"));
            return false;
        } else if (isValidName(password)) {
            MidUtils.showToast(context3, resources.getString("mimateshuzifu"));
            return false;
        }
        return true;
    }

    /**
     * Type 1 is the account, 2 the password and 3 the code, and each picks its own toast. Any
     * other type still returns false for empty input, but no toast is shown.
     */
    private boolean checkFieldFilled(String value, byte type) {
        if (TextUtils.isEmpty(value)) {
            switch (type) {
                case 1:
                    MidUtils.showToast(context3, resources.getString("qingshuruyouxiangzhanghao"));
                    break;
                case 2:
                    MidUtils.showToast(context3, resources.getString("nindemimakong"));
                    break;
                case 3:
                    MidUtils.showToast(context3, resources.getString("yanhzengmakong"));
                    break;
            }
            return false;
        }
        return true;
    }

    private void clearText(EditText text) {
        if (text != null) {
            text.setText("");
        }
    }

    private void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private int dipToPx(float dip) {
        return ContextUtil.dip2px(context3, dip);
    }

    /**
     * payParams is stored before showPage runs, so anything that reads it while the page is built
     * sees the new value.
     */
    public void showWithPayParams(IMidSdk.PayParams payParams) {
        MidLog.dumpD("showGuestToAccount payParams:" + payParams);
        this.payParams = payParams;
        showPage(-1, 17, null);
        super.show();
    }

    // Reads the saved tourist record, from external files first, then from internal files
    public static String readSavedTourist(Context context) {
        String record = "";
        try {
            record = MidUtils.readFile(context.getExternalFilesDir(null) + "/.tour");
            if (TextUtils.isEmpty(record)) {
                record = MidUtils.readFile(context.getFilesDir() + "/.tour");
            }
        } catch (Exception e) {
            MidLog.dumpD(e.toString());
        }
        MidLog.dumpD("hideTourist:" + record);
        return record;
    }

    /**
     * A null intent returns quietly and nothing is started.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Panel with the account and password fields, a saved-account dropdown and the login button.
     * Building it sets the dialog's current page to 1.
     */
    private class LoginPanel extends BaseOverlayView {
        private LinearLayout contentLayout;
        private final int inputWidth = 210;
        private final int inputHeight = 40;
        private ImageView toggleIcon;
        private BaseOverlayView accountInputRow;
        private EditText accountInput;
        private EditText passwordInput;
        private AccountPopup accountPopup;
        private boolean passwordVisible = false;
        private String account;
        private String password;
        private boolean accountListShown = false;

        public LoginPanel(Context context, int previewType, Map<String, Object> params) {
            super(context, previewType, params);
            currentPage3 = 1;
        }

        @Override
        protected void init() {
            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(dipToPx(280.0F), dipToPx(325.0F));
            contentLayout.setLayoutParams(panelParams);
            contentLayout.setBackground(ShapeFactory.createRoundRect(Color.parseColor("#f7f7f7"), 17.0F));
            // Children are added to the vertical layout in call order, so the header comes first,
            // then the inputs, then the login button.
            buildHeader();
            buildAccountInputs();
            buildLoginView();
            addView(contentLayout);
        }

        private void buildLoginView() {
            RelativeLayout loginSection = new RelativeLayout(context);
            loginSection.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams sectionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            sectionParams.topMargin = dipToPx(10.0F);

            RelativeLayout loginButton = new RelativeLayout(context);
            loginButton.setGravity(Gravity.CENTER);
            loginButton.setBackground(LoginDialog.this.getDrawableByName("loginin.png"));
            // This id is the anchor for the forgot-password link's BELOW and ALIGN_START rules, so
            // the two must stay equal.
            loginButton.setId(7);

            TextView loginText = new TextView(context3);
            loginText.setText(getLocalizedString("login"));
            loginText.setTextColor(-1);
            loginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    account = LoginDialog.this.getFieldText(accountInput);
                    password = LoginDialog.this.getFieldText(passwordInput);
                    // The checks short-circuit, so at most one toast appears and a request is sent
                    // only when the account and password are both non-empty.
                    if (LoginDialog.this.checkAccountNotEmpty(account, password) &&
                            LoginDialog.this.checkFieldFilled(account, (byte) 1) &&
                            LoginDialog.this.checkFieldFilled(password, (byte) 2)) {
                        HYHttp.getInstance().login(account, password, loginListener);
                    }
                }
            });
            loginButton.addView(loginText);

            RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(dipToPx(210.0F), dipToPx(40.0F));
            loginButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loginSection.addView(loginButton, loginButtonParams);

            TextView forgotPassword = new TextView(context);
            forgotPassword.setText(getLocalizedString("wangjimima"));
            forgotPassword.setTextColor(Color.parseColor("#696969"));
            forgotPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginDialog.this.showPage(1, 6, null);
                }
            });
            RelativeLayout.LayoutParams forgotParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            forgotParams.addRule(RelativeLayout.BELOW, 7);
            forgotParams.addRule(RelativeLayout.ALIGN_START, 7);
            forgotParams.topMargin = dipToPx(5.0F);
            loginSection.addView(forgotPassword, forgotParams);

            contentLayout.addView(loginSection, sectionParams);
        }

        private void buildAccountInputs() {
            RelativeLayout inputContainer = new RelativeLayout(context);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            inputContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            HashMap<String, Object> accountParams = new HashMap<>();

            ImageView dropdownIcon = new ImageView(context);
            dropdownIcon.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_show_count_choose.png"));
            dropdownIcon.setPadding(dipToPx(5.0F), dipToPx(10.0F), dipToPx(5.0F), dipToPx(10.0F));
            dropdownIcon.setClickable(true);
            // Kept so AccountPopup.dismiss can reset this same icon.
            toggleIcon = dropdownIcon;

            ImageView userIcon = new ImageView(context);
            userIcon.setImageDrawable(getDrawableByName("account.png"));
            accountParams.put("leftView", userIcon);
            accountParams.put("hintText", LoginDialog.this.getLocalizedString("qingshuruyouxiangzhanghao"));
            accountParams.put("rightView", dropdownIcon);

            InputRow accountInputRow = new InputRow(context, LinearLayout.LayoutParams.MATCH_PARENT, accountParams);
            // Must equal the id in the password row's BELOW rule, or the rows stack on top of each
            // other.
            accountInputRow.setId(-16764927);
            this.accountInputRow = accountInputRow;
            accountInput = accountInputRow.getEditText();
            // This is the visible-password text type, the same value used when a password is
            // shown, so the account is never masked.
            accountInput.setInputType(145);

            dropdownIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAccountList(dropdownIcon, accountInputRow);
                }
            });

            RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
                    dipToPx(260.0F),
                    dipToPx(42.0F)
            );
            inputParams.topMargin = dipToPx(5.0F);
            inputContainer.addView(accountInputRow, inputParams);

            HashMap<String, Object> passwordParams = new HashMap<>();

            ImageView passwordToggle = new ImageView(context);
            passwordToggle.setImageDrawable(getDrawableByName("hgod_discover_maintab_normal.png"));
            passwordToggle.setPadding(dipToPx(5.0F), dipToPx(10.0F), dipToPx(5.0F), dipToPx(10.0F));
            passwordToggle.setClickable(true);
            passwordToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordVisible = !passwordVisible;
                    LoginDialog.this.togglePasswordVisible(passwordVisible, passwordToggle, passwordInput);
                }
            });

            ImageView lockIcon = new ImageView(context);
            lockIcon.setImageDrawable(getDrawableByName("password.png"));
            passwordParams.put("rightView", passwordToggle);
            passwordParams.put("leftView", lockIcon);
            passwordParams.put("hintText", getLocalizedString("qingnindeshurumima"));

            InputRow passwordInputRow = new InputRow(context, LinearLayout.LayoutParams.MATCH_PARENT, passwordParams);
            passwordInputRow.setId(-16764926);
            passwordInput = passwordInputRow.getEditText();
            // Starts hidden, which matches passwordVisible being false and the normal eye icon set
            // above.
            passwordInput.setInputType(129);

            RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(
                    dipToPx(260.0F),
                    dipToPx(42.0F)
            );
            passwordInputParams.topMargin = dipToPx(18.0F);
            passwordInputParams.addRule(RelativeLayout.BELOW, -16764927);
            inputContainer.addView(passwordInputRow, passwordInputParams);

            // refresh writes into accountInput and passwordInput, so it has to run after both rows
            // are created.
            refresh();
            contentLayout.addView(inputContainer, containerParams);
        }

        private void buildHeader() {
            RelativeLayout headerSection = new RelativeLayout(LoginDialog.this.context3);
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout backButton = new RelativeLayout(LoginDialog.this.context3);
            backButton.setBackground(LoginDialog.this.getDrawableByName("btn_back.png"));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginDialog.this.showPage(1, 0, null);
                }
            });

            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dipToPx(15.0F), dipToPx(20.0F));
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backParams.leftMargin = dipToPx(24.0F);
            backParams.topMargin = dipToPx(15.0F);
            headerSection.addView(backButton, backParams);

            RelativeLayout logoView = new RelativeLayout(LoginDialog.this.context3);
            logoView.setBackground(LoginDialog.this.getDrawableByName("logo_xqw.png"));

            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dipToPx(133.0F), dipToPx(50.0F));
            logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            logoParams.topMargin = dipToPx(50.0F);
            headerSection.addView(logoView, logoParams);

            contentLayout.addView(headerSection, headerParams);
        }


        /**
         * Builds a fresh list of saved accounts on every call, so rows added or removed since the
         * last opening are shown. If reading the store throws, the rows added so far are kept and
         * the error is logged.
         */
        private View buildHistoryView() {
            RelativeLayout historyContainer = new RelativeLayout(this.context);
            historyContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            historyContainer.setBackground(ShapeFactory.createStrokedRoundRect(this.context, Color.WHITE, Color.parseColor("#DEDEDE"), dipToPx(1.0F), 10.0F));
            LinearLayout contentLayout = new LinearLayout(this.context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

            try {
                HYUser hyUser = HYUser.getInstance();
                for (final HYUser.UserItem userItem : hyUser.getAllUserItem()) {
                    // list only accounts whose type equals their name
                    if (userItem.type.equals(userItem.name)) {
                        AccountRow accountItemView = new AccountRow(this.context);
                        final HYUser finalHyUser = hyUser;
                        final HYUser.UserItem finalUserItem = userItem;
                        ImageView deleteIcon = accountItemView.getIcon();
                        TextView accountText = accountItemView.getLabel();
                        accountText.setText(userItem.name);

                        accountText.setClickable(true);
                        accountText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picking a row fills both fields and closes the popup, and the
                                // popup's dismiss resets the dropdown icon.
                                accountInput.setText(finalUserItem.name);
                                accountInput.setSelection(accountInput.getText().toString().length());
                                passwordInput.setText(finalUserItem.password);
                                LoginPanel.this.getAccountPopup().dismiss();
                            }
                        });
                        deleteIcon.setImageDrawable(ShapeFactory.createPressedSelector(LoginDialog.this.getDrawableByName("account_delete_press.png"), LoginDialog.this.getDrawableByName("account_delete_normal.png")));
                        deleteIcon.setClickable(true);
                        deleteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deleting removes the entry from the user store and from the
                                // list. The input fields are cleared only if they currently show
                                // the deleted account.
                                finalHyUser.removeUserItem(finalUserItem.name);
                                if (accountInput.getText().toString().equals(finalUserItem.name)) {
                                    LoginDialog.this.clearText(accountInput);
                                    LoginDialog.this.clearText(passwordInput);
                                }
                                contentLayout.removeView(accountItemView);
                                contentLayout.requestLayout();
                            }
                        });
                        contentLayout.addView(accountItemView);
                    }
                }
            } catch (final Exception e) {
                MidLog.dumpD("getHistory error:" + e.toString());
            }

            ScrollView scrollView = new ScrollView(this.context);
            RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(-1, -1);
            scrollView.addView(contentLayout);
            historyContainer.addView(scrollView, scrollViewParams);
            return historyContainer;
        }

        /**
         * The first call creates the popup. Later calls only swap in a newly built list, so the
         * window and its size are reused.
         */
        private PopupWindow getAccountPopup() {
            if (this.accountPopup == null) {
                synchronized (LoginPanel.class) {
                    if (this.accountPopup == null) {
                        this.accountPopup = new AccountPopup(buildHistoryView(), dipToPx(273.0F), dipToPx(170.0F), true);
                        // A non-null background lets this focusable popup close on a touch outside
                        // it, and that close goes through AccountPopup.dismiss.
                        this.accountPopup.setBackgroundDrawable(new BitmapDrawable());
                    }
                }
            } else {
                this.accountPopup.setContentView(buildHistoryView());
            }
            return this.accountPopup;
        }

        @Override
        public void refresh() {
            try {
                HYUser hyUser = HYUser.getInstance();
                HYUser.UserItem firstUserItem = hyUser.getFirstUserItem();
                final String type = firstUserItem.type;
                final String name = firstUserItem.name;
                final String password = firstUserItem.password;
                MidLog.dumpD("type:" + type + ",name:" + name);
                // fill in only an account whose type equals its name
                if (type.equals(name)) {
                    accountInput.setText(name);
                    passwordInput.setText(password);
                }
            } catch (Exception e) {
                MidLog.dumpD("reset error:" + e.toString());
            }
        }

        /**
         * accountListShown follows the popup's state. The hide branch only swaps the icon, because
         * AccountPopup.dismiss calls back here when the popup closes. That means this method must
         * not dismiss the popup itself, or the flag would flip twice.
         */
        private void toggleAccountList(ImageView view, BaseOverlayView anchor) {
            if (!accountListShown) {
                view.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_hide_count_choose.png"));
                getAccountPopup().showAsDropDown(anchor);
            } else {
                view.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_show_count_choose.png"));
            }
            accountListShown = !accountListShown;
        }

        private class AccountRow extends LinearLayout {
            private Context context;
            private TextView label;
            private ImageView icon;

            public AccountRow(Context ctx) {
                super(ctx);
                this.context = ctx;
                initLayout();
            }

            private void initLayout() {
                setOrientation(LinearLayout.HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                setLayoutParams(rowParams);

                // With zero width and weight 1, the label takes whatever width is left after the
                // 35dp icon and its margins.
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, -1);
                labelParams.weight = 1.0F;
                labelParams.leftMargin = dipToPx(20.0F);
                label = new TextView(context);
                label.setGravity(Gravity.CENTER_VERTICAL);
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                // The first matching state wins, so the pressed state must come before the empty
                // array, which matches every state. Pressed text is black at alpha 0x88, and
                // normal text is opaque black.
                int[][] colorStates = {
                        new int[]{android.R.attr.state_pressed},
                        new int[0]
                };
                int[] colorValues = {0x88000000, 0xFF000000};
                label.setTextColor(new ColorStateList(colorStates, colorValues));

                icon = new ImageView(context);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dipToPx(35.0F), dipToPx(35.0F));
                iconParams.rightMargin = dipToPx(15.0F);

                addView(label, labelParams);
                addView(icon, iconParams);
            }

            public ImageView getIcon() {
                return icon;
            }

            public TextView getLabel() {
                return label;
            }
        }

        /**
         * Overriding dismiss keeps the dropdown icon and accountListShown in step however the
         * popup is closed, whether by picking a row or by an outside touch.
         */
        private class AccountPopup extends PopupWindow {

            public AccountPopup(View contentView, int width, int height, boolean focusable) {
                super(contentView, width, height, focusable);
            }

            @Override
            public void dismiss() {
                super.dismiss();
                LoginPanel.this.toggleAccountList(LoginPanel.this.toggleIcon, LoginPanel.this.accountInputRow);
            }
        }
    }

    /**
     * Panel with an email-account field and a password field. The password field is stored in
     * codeField, which is the field its visibility toggle acts on.
     */
    private class AccountPanel extends BaseOverlayView {
        private LinearLayout container;
        private final int panelWidth = 290;
        private final int panelHeight = 300;
        private final int fieldWidth = 240;
        private final int fieldHeight = 40;
        private boolean showPassword = false;
        private String email;
        private String savedAccount;
        private String savedPassword;

        public AccountPanel(Context context, int previewType, Map<String, Object> params) {
            super(context, previewType, params);
        }

        private void buildEmailForm() {
            RelativeLayout contentLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = dipToPx(10.0F);
            layoutParams.bottomMargin = dipToPx(10.0F);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            HashMap<String, Object> emailParams = new HashMap<>();

            ImageView emailIcon = new ImageView(context);
            emailIcon.setImageDrawable(LoginDialog.this.getDrawableByName("user_icon.png"));
            emailIcon.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            emailParams.put("leftView", emailIcon);
            emailParams.put("hintText", LoginDialog.this.getLocalizedString("qingshuruyouxiangzhanghao"));

            InputRow emailInput = new InputRow(context, -1, emailParams);
            // This uses the same ids as the login panel's rows, and the password row's BELOW rule
            // depends on this one.
            emailInput.setId(-16764927);
            accountField = emailInput.getEditText();
            accountField.setInputType(145);

            email = MidCache.getString("email");
            MidLog.dumpD("email:" + email);

            accountField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (accountField.getText().length() > 0 && accountField.getText().equals("")) {
                        accountField.getText();
                    }
                }
            });

            RelativeLayout.LayoutParams emailLayoutParams = new RelativeLayout.LayoutParams(dipToPx(240.0F), dipToPx(35.0F));
            emailLayoutParams.topMargin = dipToPx(5.0F);
            contentLayout.addView(emailInput, emailLayoutParams);

            HashMap<String, Object> passwordParams = new HashMap<>();

            ImageView visibilityToggle = new ImageView(context);
            visibilityToggle.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_discover_maintab_normal.png"));
            visibilityToggle.setPadding(dipToPx(5.0F), dipToPx(10.0F), dipToPx(5.0F), dipToPx(10.0F));
            visibilityToggle.setClickable(true);
            visibilityToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPassword = !showPassword;
                    // The toggle acts on codeField, which holds this panel's password field.
                    LoginDialog.this.togglePasswordVisible(showPassword, visibilityToggle, codeField);
                }
            });

            ImageView lockIcon = new ImageView(context);
            lockIcon.setImageDrawable(LoginDialog.this.getDrawableByName("password.png"));
            passwordParams.put("rightView", visibilityToggle);
            passwordParams.put("leftView", lockIcon);
            passwordParams.put("hintText", LoginDialog.this.getLocalizedString("qingnindeshurumima"));

            InputRow emailPasswordInput = new InputRow(context, -1, passwordParams);
            emailPasswordInput.setId(-16764926);
            codeField = emailPasswordInput.getEditText();
            codeField.setInputType(129);

            codeField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (codeField.getText().length() > 0 && !codeField.getText().equals("")) {
                        codeField.getText();
                    }
                }
            });

            RelativeLayout.LayoutParams emailPasswordLayoutParams = new RelativeLayout.LayoutParams(dipToPx(240.0F), dipToPx(35.0F));
            emailPasswordLayoutParams.topMargin = dipToPx(15.0F);
            emailPasswordLayoutParams.addRule(RelativeLayout.BELOW, -16764927);
            contentLayout.addView(emailPasswordInput, emailPasswordLayoutParams);

            refresh();
            container.addView(contentLayout, layoutParams);
        }
    }
}

package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidUtils;
import com.hy.mid.R;
import com.hy.mid.ResourceManager;
import com.hy.sdk.FacebookLoginActivity;
import com.hy.sdk.GoogleLoginActivity;
import com.hy.sdk.HYHttp;
import com.hy.sdk.HYUser;
import util.ShapeFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 登录/注册/找回密码等多场景弹窗管理核心类。
 * 通过内部 View 子类实现各功能页面，通过 showPage() 切换视图。
 */
public class LoginDialog extends Dialog implements android.view.View.OnClickListener {

    // ===== 静态字段 =====

    public static Handler handler;

    // 字体大小（根据语言设置）
    private static int bodyTextSize;
    private static int bodyTextSize2;

    // 登录结果回调
    private static MidListener loginListener;

    // 单例实例
    private static LoginDialog instance;

    // 协议勾选状态（静态，跨弹窗共享）
    private static boolean policyChecked;

    // 缓存中的 isFirstGoIn 标志
    private static boolean firstGoIn;

    // 存储权限
    private static String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    // ===== 其他字段 =====

    // 支付参数
    private IMidSdk.PayParams payParams;

    // 资源管理器，用于按名称获取 Drawable
    private ResourceManager resources;

    // 当前显示的页面 View
    private View rootView;
    private BaseOverlayView currentPage;
    private BaseOverlayView cachedPage;

    // 倒计时期间被禁用的“获取验证码”按钮
    RelativeLayout countdownButton;
    private ImageView agreeCheckBox;
    private ImageView checkImageOne;
    private ImageView checkImageTwo;
    private ImageView policyCheckBox;
    private EditText inputField;
    private EditText secondInputField;

    // 账号下拉列表相关控件
    private AccountPopup accountPopup;
    private String pendingAccount;
    private EditText usernameField;
    private EditText nameInput;
    private ImageView iconView;
    private EditText accountSelectField;

    // ===== 页面编号常量 =====
    private final int pageCode0 = 0;
    private final int pageCode1 = 1;
    private final int pageCode2 = 2;
    private final int pageCode3 = 3;
    private final int pageCode4 = 4;
    private final int pageCode5 = 5;
    private final int pageCode6 = 6;
    private final int pageCode7 = 7;
    private final int pageCode8 = 8;
    private final int pageCode9 = 9;
    private final int pageCode10 = 10;
    private final int pageCode11 = 11;
    private final int pageCode12 = 12;
    private final int pageCode13 = 13;
    private final int pageCode14 = 14;
    private final int pageCode15 = 15;
    private final int pageCode16 = 16;
    private final int pageCode17 = 17;
    private final int pageCode18 = 18;
    private final int pageCode19 = 19;
    private final int pageCode20 = 20;
    private final int pageCode21 = 21;
    private final int pageCode22 = 22;
    private final int pageCode23 = 23;
    private final int pageCode24 = 24;
    private final int pageCode25 = 25;

    // 页面缓存
    private HashMap<Integer, BaseOverlayView> pageCache = new HashMap<>();

    // ===== 控件 ID 常量 =====
    private final int itemWidth = -16773119;
    private final int itemHeight = -16773118;
    private final int contextCode = -16773117;
    private final int fourthColorId = -16773116;
    private final int dividerWidth = -16773115;
    private final int dividerHeight = -16773114;
    private final int panelOffsetId = -16773113;
    private final int confirmButtonId = -16773112;

    private final int guestType = 0;
    private final int buttonHeight = 1;
    private final int designRight = 2;
    private int currentPage2 = 0;
    private boolean pendingFlag = false;
    private boolean isBindRequired = false;
    // 上一次显示的页面编号
    private int currentPage3 = -1;

    Map<String, String> extraParams = new HashMap<>();

    private final String registerAction = "register";
    private final String retrieveAction = "retrieve";
    private final String bindingAction = "binding";

    // ===== 布局常量 =====
    private final int maxWidth = 330;
    private final int maxHeight = 297;

    // ===== 验证码倒计时 =====
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is a byte counter, so a countdown can last at most 127 seconds.
     */
    private byte countdownSeconds = 0;
    private boolean countdownRunning = false;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // For example, a countdownSeconds of 3 shows the resend text with 2, 1 and 0 on three
            // ticks one second apart. The fourth tick restores the button.
            byte seconds = LoginDialog.this.countdownSeconds;
            int index = 0;
            if (seconds > 0) {
                // The next tick is queued before anything else, so every run with seconds above
                // zero leads to another. The chain ends only in the else branch, which clears
                // countdownRunning.
                LoginDialog.this.mainHandler.postDelayed(LoginDialog.this.countdownTask, 1000L);
                LoginDialog.this.countdownSeconds--;
                // Labels change for each non-null slot in codeTextViews, but only one button is
                // restyled: the latest one passed to startCountdown. If every slot is null, the
                // button is never restyled or disabled.
                for (int i = 0; i < LoginDialog.this.codeTextViews.length; i++) {
                    if (LoginDialog.this.codeTextViews[i] != null) {
                        RelativeLayout button = LoginDialog.this.countdownButton;
                        if (button != null) {
                            // 倒计时中：灰色背景且不可点击
                            button.setBackground(ShapeFactory.createSelector(
                                    ShapeFactory.createRoundRect(Color.parseColor("#b2b2b2"), 10.0F),
                                    ShapeFactory.createRoundRect(Color.parseColor("#b2b2b2"), 10.0F)));
                            // Clickability is set on every tick rather than once, so a layout
                            // swapped in by startCountdown mid-run is disabled on the next tick.
                            LoginDialog.this.countdownButton.setClickable(false);
                        }
                        LoginDialog.this.codeTextViews[i].setText(
                                LoginDialog.this.getLocalizedString("chongxinfasong") + (int) LoginDialog.this.countdownSeconds);
                    }
                }
            } else {
                // Clearing countdownRunning is what lets startCountdown begin a new run.
                LoginDialog.this.countdownSeconds = 0;
                LoginDialog.this.countdownRunning = false;
                for (; index < LoginDialog.this.codeTextViews.length; index++) {
                    if (LoginDialog.this.codeTextViews[index] != null) {
                        RelativeLayout button = LoginDialog.this.countdownButton;
                        if (button != null) {
                            // 倒计时结束：恢复蓝色背景并可点击
                            button.setBackground(ShapeFactory.createSelector(
                                    ShapeFactory.createRoundRect(Color.parseColor("#2799da"), 10.0F),
                                    ShapeFactory.createRoundRect(Color.parseColor("#2799da"), 10.0F)));
                            LoginDialog.this.countdownButton.setClickable(true);
                        }
                        LoginDialog.this.codeTextViews[index].setText(LoginDialog.this.getLocalizedString("huoquyanzhengma"));
                    }
                }
            }
        }
    };
    /**
     * There are three label slots, and the countdown skips any slot left null.
     */
    private TextView[] codeTextViews = new TextView[3];

    int typeFour = 4;
    int typeOne = 1;
    int typeTwo = 2;
    int typeThree = 3;

    private final byte modeOne = 1;
    private final byte modeTwo = 2;
    private final byte modeThree = 3;

    private Context context3;
    private RelativeLayout rootLayout;

    public LoginDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // context3 and rootLayout must be set before showPage below, which builds page 0 with
        // context3 and clears rootLayout.
        context3 = context;

        // 获取资源管理器用于获取字符串和图片
        resources = ResourceManager.getInstance();

        // 创建主容器（无背景，全屏居中）
        rootLayout = new RelativeLayout(context);
        // Color.alpha(0) is 0, which as a color value is fully transparent.
        rootLayout.setBackgroundColor(Color.alpha(0));
        rootLayout.setGravity(Gravity.CENTER);

        // 将容器添加到对话框
        setContentView(rootLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        // 显示初始页面
        showPage(-1, pageCode0, null);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The flag is cleared on every dismiss, so the next display starts with it false.
        isBindRequired = false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == confirmButtonId) {
            handleDropDownClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super means the dialog never starts tracking BACK,
            // so releasing the key does not cancel the dialog.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        try {
            // On the first entry the stored flag is absent. An empty-credential login then starts
            // with loginListener, the flag is stored, and the method returns without showing the
            // dialog.
            if (!MidCache.getBoolean("isFirstGoIn", false)) {
                HYHttp.getInstance().login("", "", loginListener);
                MidCache.putBoolean("isFirstGoIn", true);

                return;
            }

            // Both branches below apply the same rule. With no saved users, page 0 is shown. If
            // hasGoInDelPage is set, it is cleared and page 0 is shown once. Otherwise page 16 is
            // shown.
            String loginType = MidCache.getString("loginType");
            MidLog.dumpD("loginType:" + loginType + ",size:" + com.hy.sdk.HYUser.getInstance().getAllUserItem().size());

            // 没有登录方式时显示初始页面
            if (TextUtils.isEmpty(loginType)) {
                showPage(-1, pageCode0, null);
            } else {
                if (loginType.equals("email_login")) {
                    if (com.hy.sdk.HYUser.getInstance().getAllUserItem().size() <= 0) {
                        showPage(-1, pageCode0, null);
                    } else {
                        if (MidCache.getBoolean("hasGoInDelPage")) {
                            MidCache.putBoolean("hasGoInDelPage", false);
                            showPage(-1, pageCode0, null);
                        } else {
                            showPage(-1, pageCode16, null);
                        }
                    }
                } else {
                    if (com.hy.sdk.HYUser.getInstance().getAllUserItem().size() <= 0) {
                        showPage(-1, pageCode0, null);
                    } else {
                        if (MidCache.getBoolean("hasGoInDelPage")) {
                            MidCache.putBoolean("hasGoInDelPage", false);
                            showPage(-1, pageCode0, null);
                        } else {
                            showPage(-1, pageCode16, null);
                        }
                    }
                }
            }

            // This calls super.show() rather than show(), which would run this selection again.
            // Any exception above is only printed, and the dialog stays hidden.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取单例实例。调用前须先调用 init()。
     */
    public static LoginDialog getInstance() {
        // Returns null until init() has run. Each init() call replaces the instance.
        return instance;
    }

    // 重置账号输入框
    private void clearInputs() {
        if (currentPage2 == 0) {
            if (!TextUtils.isEmpty("")) {
                usernameField.setText("");
                iconView.setVisibility(View.VISIBLE);
            } else {
                usernameField.setText("");
                iconView.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty("")) {
                nameInput.setText("");
            } else {
                nameInput.setText("");
            }
        } else {
            iconView.setVisibility(View.INVISIBLE);
            pendingAccount = "";
            usernameField.setText("");
            nameInput.setText("");
        }
    }

    // 显示账号下拉列表
    private void showSpinWindow() {
        Log.e("", "showSpinWindow");
        updateIcon(iconView, getDrawableByName("ic_down.png"));
        if (accountPopup == null) {
            accountPopup = new AccountPopup(context3, ResourceManager.getInstance(), 0);
        }
        accountPopup.setListeners(new AccountAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                LoginDialog.this.usernameField.setText("");
                LoginDialog.this.nameInput.setText("");
            }
        }, new AccountAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                LoginDialog.this.accountPopup.dismiss();
                LoginDialog.this.clearInputs();
            }
        });
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LoginDialog dialog = LoginDialog.this;
                dialog.updateIcon(dialog.iconView, LoginDialog.this.getDrawableByName("ic_up.png"));
            }
        });
        accountPopup.setWidth(accountSelectField.getWidth());
        accountPopup.showAsDropDown(accountSelectField);
    }

    private void handleDropDownClick() {
        showSpinWindow();
    }

    // 按上次登录方式重新登录
    public void loginWithLastType() {
        // loginType is read again for each comparison. A type matching none of the four does
        // nothing.
        if (MidCache.getString("loginType").equals("email_login")) {
            MidUtils.showToast(context3, getLocalizedString("denglushibaizhanghaobucunzai"));
        } else if (MidCache.getString("loginType").equals("gg_login")) {
            // The listener is stored in the activity's static field before launch so the activity
            // can report the result.
            GoogleLoginActivity.mListener = loginListener;
            Intent intent = new Intent();
            intent.setClass(context3, GoogleLoginActivity.class);
            startActivitySafely(context3, intent);
        } else if (MidCache.getString("loginType").equals("fb_login")) {
            // A current Facebook token with text is sent directly. Otherwise the Facebook login
            // activity is launched.
            AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
            if (currentAccessToken != null && !TextUtils.isEmpty(currentAccessToken.getToken())) {
                String accessToken = currentAccessToken.getToken();
                HYHttp.getInstance().facebookLogin(accessToken);
            } else {
                FacebookLoginActivity.mListener = loginListener;
                Intent intent = new Intent();
                intent.setClass(context3, FacebookLoginActivity.class);
                startActivitySafely(context3, intent);
            }
        } else if (MidCache.getString("loginType").equals("tourist")) {
            firstGoIn = MidCache.getBoolean("isFirstGoIn");
            if (!firstGoIn) {
                // The flag is stored before the request starts, so a second call goes to page 13
                // even if this login fails.
                MidCache.putBoolean("isFirstGoIn", true);
                HYHttp.getInstance().login("", "", loginListener);
            } else {
                showPage(pageCode0, pageCode13, null);
                // This is set after showPage, so getOrCreatePage still saw the previous value when
                // deciding whether to reuse.
                currentPage3 = pageCode0;
            }
        }
    }

    public void showSecondaryPage() {
        try {
            // Page 21 is shown without the first-entry and saved-account checks that show() makes.
            showPage(-1, pageCode21, null);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This does not call show(), so the page appears only if the dialog is already visible.
     */
    public void showDetailPage() {
        try {
            showPage(pageCode24, pageCode25, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPage23() {
        try {
            showPage(pageCode23, pageCode24, null);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recoverLogin() {
        MidLog.dumpD("recoveryLogin:");
        if (MidCache.getString("loginType").equals("email_login")) {
            String name = HYUser.getInstance().getFirstUserItem().name;
            String password = HYUser.getInstance().getFirstUserItem().password;
            // The login runs only when all three checks pass, in this order.
            if (checkAccountNotEmpty(name, password)) {
                if (checkFieldFilled(name, (byte) 1)) {
                    if (checkFieldFilled(password, (byte) 2)) {
                        HYHttp.getInstance().login(name, password, new MidListener() {
                            @Override
                            public void onCallback(MidResult midResult) {

                            }
                        });
                    }
                }
            }

        } else if (MidCache.getString("loginType").equals("gg_login")) {
            GoogleLoginActivity.mListener = loginListener;
            Intent intent = new Intent();
            intent.setClass(context3, GoogleLoginActivity.class);
            startActivitySafely(context3, intent);
        } else if (MidCache.getString("loginType").equals("fb_login")) {
            AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
            if (currentAccessToken != null && !TextUtils.isEmpty(currentAccessToken.getToken())) {
                String token = currentAccessToken.getToken();
                HYHttp.getInstance().facebookLogin(token);
            } else {
                FacebookLoginActivity.mListener = loginListener;
                Intent intent = new Intent();
                intent.setClass(context3, FacebookLoginActivity.class);
                startActivitySafely(context3, intent);
            }
        } else if (MidCache.getString("loginType").equals("tourist")) {
            firstGoIn = MidCache.getBoolean("isFirstGoIn");
            if (!firstGoIn) {
                // Same guest rule as in loginWithLastType: the flag is stored before the request,
                // and later calls go to page 13.
                MidCache.putBoolean("isFirstGoIn", true);
                HYHttp.getInstance().login("", "", loginListener);
            } else {
                showPage(pageCode0, pageCode13, null);
                currentPage3 = pageCode0;
            }
        }
    }

    /**
     * 以 comjs 参数显示页面 6。
     */
    public void showWithComjs() {
        try {
            Map<String, Object> map = new HashMap<>();
            // Page 6 receives "comjs" = true in its data map.
            map.put("comjs", true);
            showPage(-1, pageCode6, map);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示初始页面。
     */
    public void showStartPage() {
        showPage(-1, pageCode0, null);
    }

    /**
     * 校验用户名：5-32位字母数字及 - . _ 符号；不符合时返回 true。
     */
    private boolean isInvalidName(String name) {
        // matches() tests the whole string, so the trailing $ adds nothing. "ab_12" passes, while
        // "abcd" (four characters) and "ab cd1" (contains a space) fail. A null name throws.
        String nameReg = "([-._a-zA-Z0-9]){5,32}$";
        return !name.matches(nameReg);
    }

    private String getLocalizedString(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    /**
     * 核心页面切换方法。
     *
     * @param preView 来源页面 ID
     * @param nextView 目标页面 ID
     * @param data 传递给目标页面的参数 Map（可为 null）
     */
    private void showPage(int preView, int nextView, Map<String, Object> data) {
        // The container is emptied first. nextView must be a code handled in getOrCreatePage,
        // because a null page makes setPreView throw after the container is already empty.
        rootLayout.removeAllViews();
        currentPage = getOrCreatePage(preView, nextView, data);
        // preView and data are applied on every call, so a reused page still receives the current
        // source page and parameters.
        currentPage.setPreView(preView);
        currentPage.setParams(data);
        rootLayout.addView(currentPage);
        rootLayout.requestLayout();
    }

    /**
     * 初始化单例并设置回调监听器。
     * 必须在调用 getInstance() 前调用。
     *
     * @param context 调用方 Context
     * @param listener 登录/注册结果回调
     */
    public static void init(Context context, MidListener listener) {
        // Each call builds a new dialog and replaces the listener, so getInstance() no longer
        // returns the previous instance.
        synchronized (LoginDialog.class) {
            instance = new LoginDialog(context);
            loginListener = listener;

            policyChecked = MidCache.getBoolean("isCheckPolicy");

            //根据语言决定字体大小
            String language = MidCache.Language;
            // English gets sizes 15 and 14, and every other language gets 18 and 16.
            // MidCache.Language must not be null here.
            if (language.equals("en_US")) {
                bodyTextSize = 15;
                bodyTextSize2 = 14;
            } else {
                bodyTextSize = 18;
                bodyTextSize2 = 16;
            }
        }
    }

    /**
     * 安全获取 EditText 的文本内容（null 返回空字符串）。
     */
    private String getFieldText(EditText editText) {
        // A null field gives "" instead of an exception.
        return editText != null ? editText.getText().toString() : "";
    }

    private Drawable getDrawableByName(String resName) {
        return ResourceManager.getInstance().getDrawable(resName);
    }

    /**
     * 创建装有页面 19 的独立 Dialog。
     */
    public Dialog createDialog(Context context) {
        // This builds a separate centred dialog of 250 x 150 dp that closes on an outside touch.
        // rootView is replaced on each call.
        Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        rootView = new PolicyPanel(context, pageCode19, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dipToPx(250.0f);
        lp.height = dipToPx(150.0f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 获取目标页面 View：部分页面在有缓存时刷新复用，其余页面重新创建。
     *
     * @param preView 来源页面代码
     * @param newView 目标页面代码
     * @param data 页面初始化参数
     * @return BaseOverlayView 子类实例
     */
    private BaseOverlayView getOrCreatePage(int preView, int newView, Map<String, Object> data) {
        // Pages not in the cache are built and cached. In that path a code without a case returns
        // null. When a cached page exists, most codes still build a new page and replace the cache
        // entry. Only codes 2, 6, 10 and 18 can reuse and refresh the cached instance. A code
        // without a case returns the cached instance unchanged.
        BaseOverlayView page = pageCache.get(newView);
        cachedPage = page;
        if (page == null) {
            switch (newView) {
                case pageCode0:
                    cachedPage = new AccountPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode1:
                    cachedPage = new LoginPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode2:
                    cachedPage = new RegisterPage(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode6:
                    cachedPage = new RetrievePasswordView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode10:
                    cachedPage = new RegisterPage2(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode13:
                    cachedPage = new TouristTipsView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode14:
                    cachedPage = new HeaderLayout(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode15:
                    cachedPage = new WebProtocolPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode16:
                    cachedPage = new AutoLoginPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode17:
                    cachedPage = new TouristWarningPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode18:
                    cachedPage = new RegisterPage3(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode19:
                    cachedPage = new PolicyPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode20:
                    cachedPage = new SocialBindPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode21:
                    cachedPage = new AccountSafePage(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode22:
                    cachedPage = new CancelContinuePanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode23:
                    cachedPage = new EmailVerifyView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode24:
                    cachedPage = new LogoffConfirmView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode25:
                    cachedPage = new DeleteAccountView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                default:
                    break;
            }
        } else {
            String pressedName = "checkbox_pressed.png";
            switch (newView) {
                case pageCode0:
                    cachedPage = new AccountPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode1:
                    cachedPage = new LoginPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode2:
                    // Page 2 is reused only when the last recorded page is 16. From anywhere else
                    // it is rebuilt with the new preView and data.
                    if (currentPage3 == pageCode16) {
                        // The static policy flag is reloaded from the cache before the checkbox
                        // image is set, so the reused page shows the stored choice. checkImageOne
                        // must already be non-null here.
                        boolean isChecked = policyChecked = MidCache.getBoolean("isCheckPolicy");
                        checkImageOne.setImageDrawable(getDrawableByName(!isChecked ? "checkbox_normal.png" : pressedName));
                        currentPage3 = pageCode2;
                        cachedPage.refresh();
                    } else {
                        cachedPage = new RegisterPage(context3, preView, data);
                        pageCache.put(newView, cachedPage);
                    }
                    break;
                case pageCode6:
                    // Page 6 follows the opposite rule to page 2: coming from page 16 rebuilds it,
                    // and any other last page reuses it.
                    if (currentPage3 == pageCode16) {
                        cachedPage = new RetrievePasswordView(context3, preView, data);
                        pageCache.put(newView, cachedPage);
                    } else {
                        currentPage3 = pageCode6;
                        page.refresh();
                    }
                    break;
                case pageCode10:
                    if (currentPage3 == pageCode16) {
                        cachedPage = new RegisterPage2(context3, preView, data);
                        pageCache.put(newView, cachedPage);
                    } else {
                        // Reusing page 10 likewise reloads the stored policy flag, and
                        // checkImageTwo must already be non-null.
                        boolean isChecked = policyChecked = MidCache.getBoolean("isCheckPolicy");
                        checkImageTwo.setImageDrawable(getDrawableByName(!isChecked ? "checkbox_normal.png" : pressedName));
                        cachedPage.refresh();
                    }
                    break;
                case pageCode13:
                    cachedPage = new TouristTipsView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode14:
                    cachedPage = new HeaderLayout(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode15:
                    cachedPage = new WebProtocolPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode16:
                    cachedPage = new AutoLoginPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode17:
                    cachedPage = new TouristWarningPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode18:
                    // Once cached, page 18 is always reused, so policyCheckBox must be non-null by
                    // its second visit.
                    boolean isChecked = policyChecked = MidCache.getBoolean("isCheckPolicy");
                    policyCheckBox.setImageDrawable(getDrawableByName(!isChecked ? "checkbox_normal.png" : pressedName));
                    currentPage3 = pageCode18;
                    cachedPage.refresh();
                    break;
                case pageCode19:
                    cachedPage = new PolicyPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode20:
                    cachedPage = new SocialBindPanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode21:
                    cachedPage = new AccountSafePage(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode22:
                    cachedPage = new CancelContinuePanel(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode23:
                    cachedPage = new EmailVerifyView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode24:
                    cachedPage = new LogoffConfirmView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode25:
                    cachedPage = new DeleteAccountView(context3, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                default:
                    break;
            }
        }
        return cachedPage;
    }

    // 启动验证码倒计时（已在计时中则忽略）
    private void startCountdown(byte seconds, RelativeLayout layout) {
        // The button is replaced even while a countdown runs. In that case the seconds argument is
        // ignored and the running countdown carries on with the new layout.
        this.countdownButton = layout;
        if (!countdownRunning) {
            countdownRunning = true;
            countdownSeconds = seconds;
            // This uses post rather than postDelayed, so the first label change happens on the
            // next main-loop pass instead of a second later.
            mainHandler.post(countdownTask);
        }
    }

    // 将 view 包在带左右边距、指定高度的容器中
    private RelativeLayout wrapInLayout(Context context, View view, int horizontalMargin, int height) {
        RelativeLayout parent = new RelativeLayout(context);
        // -2 is WRAP_CONTENT. The height and both side margins are given in dp and passed through
        // dipToPx.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, dipToPx(height));
        float margin = horizontalMargin;
        lp.leftMargin = dipToPx(margin);
        lp.rightMargin = dipToPx(margin);
        parent.addView(view, lp);
        return parent;
    }
}

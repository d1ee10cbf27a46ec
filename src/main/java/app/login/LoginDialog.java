package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.widget.ClickableLinkSpan;
import app.widget.InputWatcher;
import app.widget.ShapeFactory;
import com.facebook.AccessToken;
import com.hy.mid.ContextUtil;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidHttp;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidSdk;
import com.hy.mid.MidUtils;
import com.hy.mid.R;
import com.hy.mid.ResourceManager;
import com.hy.sdk.Channel;
import com.hy.sdk.FacebookLoginActivity;
import com.hy.sdk.GoogleLoginActivity;
import com.hy.sdk.HYHttp;
import com.hy.sdk.HYUser;
import com.safedk.android.utils.Logger;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 登录/注册/找回密码等多场景弹窗管理核心类。
 * 通过内部 View 子类实现各功能页面，通过 showPage() 切换视图。
 * <p>
 * Login dialog that builds its panels in code and validates the input before any request is sent.
 * The login listener is static, so every instance hands the same listener to the login call.
 * <p>
 * Login dialog. policyChecked and loginListener are static, so they are shared by every instance
 * and survive recreating the dialog.
 * <p>
 * 登录对话框：账号登录面板、协议网页面板与自动登录倒计时面板
 * <p>
 * Dialog that shows one page at a time through showPage. policyChecked is static, so every
 * instance shares one agreement state, and each change is saved under the "isCheckPolicy" key.
 * <p>
 * Dialog that hosts the login overlay pages. lastPage is set to the first argument of each
 * showPage call made here, so it names the page now shown.
 * <p>
 * This dialog hosts overlay pages. lastPage records the number of the page most recently shown
 * through these views.
 * <p>
 * 登录窗口
 * <p>
 * Dialog that hosts the account logoff pages. Each page is an inner BaseOverlayView subclass, and
 * they all share this dialog's static text size, listener and countdown state.
 * <p>
 * Dialog built from overlay views: a service panel and input rows of left view, text field and
 * right view.
 */
public class LoginDialog extends Dialog implements android.view.View.OnClickListener {

    // ===== 静态字段 =====

    public static Handler handler;

    // 字体大小（根据语言设置）
    private static int bodyTextSize;
    /**
     * Second, smaller text size. init sets it to 14 for en_US and 16 for any other language, and
     * CancelContinuePanel sizes its title, question and button labels with it. Being static, it is
     * 0 until init has run once, so pages built before that get a zero text size.
     */
    private static int bodyTextSize2;
    /**
     * Text size for EmailVerifyView, LogoffConfirmView and DeleteAccountView. init copies
     * bodyTextSize2 into it, so after init the two always hold the same value; EmailVerifyView
     * draws its send-code label two units smaller than this.
     */
    private static int placeholderTextSize;

    // 登录结果回调
    private static MidListener loginListener;

    // 单例实例
    private static LoginDialog instance;

    // 协议勾选状态（静态，跨弹窗共享）
    /**
     * Mirrors the "isCheckPolicy" cache entry. Every change is written straight back, so the
     * in-memory value and the cached one always match.
     * Static, so every LoginDialog instance shares one agreement state. Each change here is also
     * written to MidCache under "isCheckPolicy".
     */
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
    /**
     * The page showPage last attached to rootLayout. Every showPage call replaces it, so it never
     * refers to a page that has been removed from the screen.
     */
    private BaseOverlayView currentPage;
    /**
     * Working slot for getOrCreatePage. It is first set to the cached entry for the requested code
     * and then replaced whenever a new page is built, so the method's return value is always this
     * field.
     */
    private BaseOverlayView cachedPage;

    // 倒计时期间被禁用的“获取验证码”按钮
    RelativeLayout countdownButton;
    // 协议勾选框
    private ImageView agreeCheckBox;
    /**
     * Policy checkbox of the most recently built RegisterPage (page 2). The consent dialog on that
     * page and getOrCreatePage, when it reuses a cached page 2 after the auto-login page, both
     * redraw it from policyChecked.
     */
    private ImageView checkImageOne;
    /**
     * Policy checkbox of the most recently built RegisterPage2 (page 10). getOrCreatePage redraws
     * it from the cached consent each time it reuses a cached page 10 instead of building a new
     * one.
     */
    private ImageView checkImageTwo;
    /**
     * Policy checkbox of the most recently built RegisterPage3 (page 18). getOrCreatePage redraws
     * it on every visit to a cached page 18, which is why a page 18 must have been built before
     * the cache holds one.
     */
    private ImageView policyCheckBox;
    private EditText inputField;
    private EditText secondInputField;

    // 账号下拉列表相关控件
    private AccountDropDownList accountPopup;
    /**
     * Account text kept for the drop-down flow; clearInputs resets it to empty when currentPage2
     * is not 0.
     */
    private String pendingAccount;
    /**
     * usernameField, nameInput, iconView and accountSelectField are read by showSpinWindow and
     * clearInputs without null checks, so they must be assigned before the account drop-down is
     * opened or a row in it is chosen.
     */
    private EditText usernameField;
    private EditText nameInput;
    private ImageView iconView;
    private EditText accountSelectField;

    // ===== 页面编号常量 =====
    private final int pageCode0 = 0;
    /**
     * Page codes passed to showPage and used as pageCache keys: 0 AccountPanel, 1 LoginPanel, 2
     * RegisterPage, 6 RetrievePasswordView, 10 RegisterPage2, 13 TouristTipsView, 14 ServicePanel,
     * 15 WebProtocolPanel, 16 AutoLoginPanel, 17 TouristWarningPanel, 18 RegisterPage3, 19
     * PolicyPanel, 20 SocialBindPanel, 21 AccountSafePage, 22 CancelContinuePanel, 23
     * EmailVerifyView, 24 LogoffConfirmView, 25 DeleteAccountView. getOrCreatePage has no page for
     * the remaining codes.
     */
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
    /**
     * Most callers inside the page classes pass these codes as plain literals, for example
     * showPage(1, 6, null) or lastPage = 13, so a renumbered constant must be matched by changing
     * every such literal too.
     */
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
    /**
     * A view whose id equals this value is routed by onClick to the account drop-down; the other
     * negative ids above are fixed values kept alongside it.
     */
    private final int confirmButtonId = -16773112;

    private final int guestType = 0;
    private final int buttonHeight = 1;
    private final int designRight = 2;
    private int currentPage2 = 0;
    private boolean pendingFlag = false;
    /**
     * Set to true only when the auto-login countdown finds a tourist login type, and set back to
     * false by every dismiss call.
     */
    private boolean isBindRequired = false;
    // 上一次显示的页面编号
    private int lastPage = -1;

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
     * This field is a byte, so values outside -128 to 127 wrap. It holds the seconds passed to
     * startCountdown.
     * A byte holds at most 127, so the 30-second countdown fits. The send-code callback can also
     * reset it from a network thread.
     * 倒计时剩余秒数
     */
    private byte countdownSeconds = 0;
    // 倒计时进行中标志
    private boolean countdownRunning = false;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            byte seconds = LoginDialog.this.countdownSeconds;
            int index = 0;
            if (seconds > 0) {
                LoginDialog.this.mainHandler.postDelayed(LoginDialog.this.countdownTask, 1000L);
                LoginDialog.this.countdownSeconds--;
                for (int i = 0; i < LoginDialog.this.codeTextViews.length; i++) {
                    if (LoginDialog.this.codeTextViews[i] != null) {
                        RelativeLayout button = LoginDialog.this.countdownButton;
                        if (button != null) {
                            // 倒计时中：灰色背景且不可点击
                            button.setBackground(ShapeFactory.createSelector(
                                    ShapeFactory.createRoundRect(Color.parseColor("#b2b2b2"), 10.0F),
                                    ShapeFactory.createRoundRect(Color.parseColor("#b2b2b2"), 10.0F)));
                            LoginDialog.this.countdownButton.setClickable(false);
                        }
                        LoginDialog.this.codeTextViews[i].setText(
                                LoginDialog.this.getLocalizedString("chongxinfasong") + LoginDialog.this.countdownSeconds);
                    }
                }
            } else {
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
     * Index 1 is filled by EmailVerifyView.buildVerifyForm, so the array must exist with at least
     * two slots before that page is built.
     * 倒计时用的验证码按钮文本
     */
    private TextView[] codeTextViews = new TextView[3];

    int typeFour = 4;
    int typeOne = 1;
    int typeTwo = 2;
    int typeThree = 3;

    private final byte modeOne = 1;
    private final byte modeTwo = 2;
    private final byte modeThree = 3;

    /**
     * The Context given to the constructor. Every page, every view built in the helpers and every
     * dp conversion in dipToPx uses it, so all sizes follow that context's display metrics.
     */
    private Context hostContext;
    /**
     * Full-screen container that holds exactly one page at a time; showPage removes all of its
     * children before adding the next page.
     */
    private RelativeLayout rootLayout;

    /**
     * The account field of the newest AccountPanel (page 0). Its login button and refresh read and
     * write it, so it always belongs to the most recently built page 0.
     */
    private EditText accountField; // 账号
    /**
     * Filled by AccountPanel's second input row; its eye icon, its login button and its refresh
     * all act on this field.
     */
    private EditText codeField; // 密码
    private byte flag;
    /**
     * Ids given to the three views of PolicyPanel. After createDialog, callers look each one up in
     * rootView and attach the handler for that choice.
     */
    int agreeButtonId = -16773111, acceptButtonId = -16773110, backButtonId = -16773109;//协议弹窗相关按钮布局
    private final int pageWidth = 290;
    private final int pageHeight = 300;
    private int pageIndex;
    private byte verifyCodeTime;
    private final int confirmBtnWidth = 65;
    private final int confirmBtnHeight = 30;
    private final int dialogWidth = 280;
    private final int dialogHeight = 210;
    // 用于恢复账号
    int recoveryViewId;
    private EditText anchorField;

    /**
     * Uses a translucent, full-screen, no-title theme, so only the page panels placed in
     * rootLayout are drawn over the host screen.
     */
    public LoginDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // hostContext and rootLayout must be set before showPage below, which builds page 0 with
        // hostContext and clears rootLayout.
        hostContext = context;

        // 获取资源管理器用于获取字符串和图片
        resources = ResourceManager.getInstance();

        // 创建主容器（无背景，全屏居中）
        rootLayout = new RelativeLayout(context);
        // Color.alpha(0) is 0, so the container's background is fully transparent and the host
        // screen shows around the centered page.
        rootLayout.setBackgroundColor(Color.alpha(0));
        // Center gravity keeps every page that showPage adds in the middle of the screen, whatever
        // its fixed dp size.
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

        // The flag is cleared after the window closes, so the next show does not carry over the
        // state set by the auto-login tourist branch.
        isBindRequired = false;
    }

    /**
     * The dialog itself acts as a click listener. Only a view whose id equals confirmButtonId does
     * anything here: it opens the account drop-down. Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        // The id comparison is the only routing, so any view that should open the drop-down must
        // carry confirmButtonId and have this dialog as its listener.
        if (view.getId() == confirmButtonId) {
            handleDropDownClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key never reaches super, so Dialog does not start tracking it and the
            // matching key-up does not cancel the dialog; users can leave only through the page
            // buttons or a successful login.
            return false;
        }
        // Keys other than back keep Dialog's default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses the start page from cached state before making the dialog visible. On the very first
     * call it does not show anything and runs a tourist login instead.
     */
    @Override
    public void show() {
        try {
            // With no stored flag the default false is used, so a fresh install takes this branch
            // once; the flag is written as true right after the request is sent, so every later
            // call goes on to pick a page.
            if (!MidCache.getBoolean("isFirstGoIn", false)) {
                // Empty account and password are also what the guest buttons elsewhere in this
                // class send; the result is delivered to the static loginListener set by init.
                HYHttp.getInstance().login("", "", loginListener);
                MidCache.putBoolean("isFirstGoIn", true);

                // Returns before super.show, so on this first call the dialog stays hidden while
                // the tourist login runs.
                return;
            }

            // loginType holds the last sign-in method. The branches below compare it with
            // email_login; other methods in this class also use gg_login, fb_login and tourist.
            String loginType = MidCache.getString("loginType");
            // Logs the login type and the number of saved users, the two values that decide the
            // page below.
            MidLog.dumpD("loginType:" + loginType + ",size:" + com.hy.sdk.HYUser.getInstance().getAllUserItem().size());

            // 没有登录方式时显示初始页面
            if (TextUtils.isEmpty(loginType)) {
                // No stored method yet, so there is nothing to auto-login: the account page 0 is
                // built fresh.
                showPage(-1, pageCode0, null);
            } else {
                // The email_login branch and the branch below run identical steps; in both, the
                // choice depends only on the saved user list and the hasGoInDelPage flag.
                if (loginType.equals("email_login")) {
                    // With no saved users the auto-login page would have no account to use, so
                    // page 0 is shown instead.
                    if (com.hy.sdk.HYUser.getInstance().getAllUserItem().size() <= 0) {
                        showPage(-1, pageCode0, null);
                    } else {
                        // hasGoInDelPage is set after a successful logoff. It sends this one show
                        // to page 0 and is cleared at once, so later shows can auto-login again.
                        if (MidCache.getBoolean("hasGoInDelPage")) {
                            MidCache.putBoolean("hasGoInDelPage", false);
                            showPage(-1, pageCode0, null);
                        } else {
                            // Otherwise page 16, AutoLoginPanel, is built fresh; its constructor
                            // starts a 3-second countdown that signs in with the saved method
                            // unless the user switches accounts.
                            showPage(-1, pageCode16, null);
                        }
                    }
                } else {
                    // Same rule for every non-email method: no saved users means page 0.
                    if (com.hy.sdk.HYUser.getInstance().getAllUserItem().size() <= 0) {
                        showPage(-1, pageCode0, null);
                    } else {
                        // Same one-shot reset after a logoff as in the email branch.
                        if (MidCache.getBoolean("hasGoInDelPage")) {
                            MidCache.putBoolean("hasGoInDelPage", false);
                            showPage(-1, pageCode0, null);
                        } else {
                            showPage(-1, pageCode16, null);
                        }
                    }
                }
            }

            // Reached only after one of the branches has replaced rootLayout's content, so the
            // dialog always appears with a page in it.
            super.show();
        } catch (Exception e) {
            // Any exception, including one thrown while building a page, is printed and the dialog
            // is left hidden.
            e.printStackTrace();
        }

    }


    /**
     * 获取单例实例。调用前须先调用 init()。
     */
    public static LoginDialog getInstance() {
        // Stays null until init has run; each init call replaces it with a newly built dialog.
        return instance;
    }

    // 重置账号输入框
    private void clearInputs() {
        // Both sub-branches of this test set usernameField and nameInput to empty; they differ
        // only in whether iconView ends up visible or invisible.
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
            // The non-zero branch always hides iconView and also drops the pending account before
            // clearing both fields.
            iconView.setVisibility(View.INVISIBLE);
            pendingAccount = "";
            usernameField.setText("");
            nameInput.setText("");
        }
    }

    // 显示账号下拉列表
    private void showSpinWindow() {
        // Logs with an empty tag and swaps iconView's background to ic_down.png while the list is
        // open; the dismiss listener below swaps it to ic_up.png.
        Log.e("", "showSpinWindow");
        updateIcon(iconView, getDrawableByName("ic_down.png"));
        // The drop-down list is created once and reused; the callbacks and dismiss listener below
        // are passed again on every opening.
        if (accountPopup == null) {
            accountPopup = new AccountDropDownList(hostContext, ResourceManager.getInstance(), 0);
        }
        // Two callbacks: choosing a row and deleting a row. Neither uses the row position it
        // receives.
        accountPopup.setCallbacks(new ListItemAdapter.ItemSelectListener() {
            @Override
            public void onSelect(int position) {
                // Choosing a row closes the list first and then clears the inputs through
                // clearInputs.
                LoginDialog.this.accountPopup.dismiss();
                LoginDialog.this.clearInputs();
            }
        }, new ListItemAdapter.DeleteListener() {
            @Override
            public void onDelete(int position) {
                // Deleting a row empties both fields, whichever account the deleted row held.
                LoginDialog.this.usernameField.setText("");
                LoginDialog.this.nameInput.setText("");
            }
        });
        // Whatever closes the list, this listener restores the up icon, so the icon always matches
        // the list state.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LoginDialog dialog = LoginDialog.this;
                dialog.updateIcon(dialog.iconView, LoginDialog.this.getDrawableByName("ic_up.png"));
            }
        });
        // The width is read from accountSelectField when the list opens, so the field must already
        // be laid out; before layout getWidth returns 0.
        accountPopup.setWidth(accountSelectField.getWidth());
        // Anchors the list directly under the account field.
        accountPopup.showAsDropDown(accountSelectField);
    }

    /**
     * Single step between onClick and showSpinWindow.
     */
    private void handleDropDownClick() {
        showSpinWindow();
    }

    // 按上次登录方式重新登录
    public void loginWithLastType() {
        // Re-runs the saved sign-in method. For email_login it does not log in and only shows the
        // toast stored under denglushibaizhanghaobucunzai; a login type matching none of the four
        // branches does nothing.
        if (MidCache.getString("loginType").equals("email_login")) {
            MidUtils.showToast(hostContext, getLocalizedString("denglushibaizhanghaobucunzai"));
        } else if (MidCache.getString("loginType").equals("gg_login")) {
            // The listener is handed over through the activity's static mListener field, so it
            // must be set before the activity is started.
            GoogleLoginActivity.mListener = loginListener;
            Intent intent = new Intent();
            intent.setClass(hostContext, GoogleLoginActivity.class);
            // Starts the Google login activity through startActivitySafely, which skips a null
            // intent.
            startActivitySafely(hostContext, intent);
        } else if (MidCache.getString("loginType").equals("fb_login")) {
            // A current Facebook token with non-empty text is sent straight to facebookLogin; only
            // when it is missing or empty does the Facebook login activity open.
            AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
            if (currentAccessToken != null && !TextUtils.isEmpty(currentAccessToken.getToken())) {
                String accessToken = currentAccessToken.getToken();
                HYHttp.getInstance().facebookLogin(accessToken);
            } else {
                // Same static hand-over as the Google branch, done before the activity starts.
                FacebookLoginActivity.mListener = loginListener;
                Intent intent = new Intent();
                intent.setClass(hostContext, FacebookLoginActivity.class);
                startActivitySafely(hostContext, intent);
            }
        } else if (MidCache.getString("loginType").equals("tourist")) {
            // The static firstGoIn is refreshed from cache on every call, so it reflects the
            // latest stored value rather than the one from an earlier click.
            firstGoIn = MidCache.getBoolean("isFirstGoIn");
            if (!firstGoIn) {
                MidCache.putBoolean("isFirstGoIn", true);
                // First tourist visit: the flag is stored as true, then a tourist login with empty
                // credentials is sent.
                HYHttp.getInstance().login("", "", loginListener);
            } else {
                // Later tourist visits show TouristTipsView (page 13) with 0 as preView; lastPage
                // is then set to 0. This only swaps the content and does not call show.
                showPage(pageCode0, pageCode13, null);
                lastPage = pageCode0;
            }
        }
    }

    /**
     * Shows the account safety page 21 and then the dialog itself, so this entry point works when
     * the dialog is hidden.
     */
    public void showAccountSafePage() {
        try {
            // -1 is the preView every external entry point here passes.
            showPage(-1, pageCode21, null);
            // Called after the page swap so the dialog appears with the new page already in place.
            super.show();
        } catch (Exception e) {
            // Exceptions are printed and the dialog may stay hidden.
            e.printStackTrace();
        }
    }

    /**
     * Switches to DeleteAccountView (page 25) with 24 as preView. It does not call show, so the
     * dialog must already be visible for the page to be seen.
     */
    public void showDeleteAccountPage() {
        try {
            showPage(pageCode24, pageCode25, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows LogoffConfirmView (page 24) with 23 as preView, then makes the dialog visible.
     */
    public void showLogoffConfirmPage() {
        try {
            showPage(pageCode23, pageCode24, null);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike loginWithLastType, the email_login case here really logs in again, using the first
     * saved user's name and password.
     */
    public void recoverLogin() {
        MidLog.dumpD("recoveryLogin:");
        if (MidCache.getString("loginType").equals("email_login")) {
            // Both values come from the first saved user, so the account logged in is always the
            // one at the head of HYUser's list.
            String name = HYUser.getInstance().getFirstUserItem().name;
            String password = HYUser.getInstance().getFirstUserItem().password;
            // Same three checks as the login buttons: both values empty, then the account, then
            // the password, each with its own toast; the request is sent only when all pass.
            if (checkAccountNotEmpty(name, password)) {
                if (checkFieldFilled(name, (byte) 1)) {
                    if (checkFieldFilled(password, (byte) 2)) {
                        HYHttp.getInstance().login(name, password, loginListener);
                    }
                }
            }

        } else if (MidCache.getString("loginType").equals("gg_login")) {
            // The Google, Facebook and tourist branches below are the same as in
            // loginWithLastType.
            GoogleLoginActivity.mListener = loginListener;
            Intent intent = new Intent();
            intent.setClass(hostContext, GoogleLoginActivity.class);
            startActivitySafely(hostContext, intent);
        } else if (MidCache.getString("loginType").equals("fb_login")) {
            // A non-empty current token skips the login activity.
            AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
            if (currentAccessToken != null && !TextUtils.isEmpty(currentAccessToken.getToken())) {
                String token = currentAccessToken.getToken();
                HYHttp.getInstance().facebookLogin(token);
            } else {
                FacebookLoginActivity.mListener = loginListener;
                Intent intent = new Intent();
                intent.setClass(hostContext, FacebookLoginActivity.class);
                startActivitySafely(hostContext, intent);
            }
        } else if (MidCache.getString("loginType").equals("tourist")) {
            // The tourist branch re-reads the cached first-visit flag into the static field before
            // deciding.
            firstGoIn = MidCache.getBoolean("isFirstGoIn");
            if (!firstGoIn) {
                MidCache.putBoolean("isFirstGoIn", true);
                HYHttp.getInstance().login("", "", loginListener);
            } else {
                // A returning tourist sees the tips page 13, and lastPage becomes 0.
                showPage(pageCode0, pageCode13, null);
                lastPage = pageCode0;
            }
        }
    }

    /**
     * 以 comjs 参数显示页面 6。
     */
    public void showWithComjs() {
        // Page 6 reads the comjs entry when its submit button runs and passes it to modifyPassword
        // as the fourth argument.
        try {
            Map<String, Object> map = new HashMap<>();
            // Stored as a boxed Boolean. RetrievePasswordView casts params.get("comjs") to Boolean
            // whenever params is non-null, so any map handed to page 6 must carry this key.
            map.put("comjs", true);
            // showPage hands the map to the page through setParams even when page 6 comes from the
            // cache, so the flag follows the latest call.
            showPage(-1, pageCode6, map);
            // The page is in place before the dialog appears.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮窗“切换账号”：显示登录初始页面（页面 0）。
     */
    public void withTokenLogin() {
        // Entry for switching accounts: page 0 is always rebuilt, then the dialog is shown.
        try {
            showPage(-1, pageCode0, null);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示初始页面。
     */
    public void showStartPage() {
        // Swaps in a fresh page 0 without calling show, so the dialog must already be visible.
        showPage(-1, pageCode0, null);
    }

    /**
     * 校验用户名：5-32位字母数字及 - . _ 符号；不符合时返回 true。
     */
    private boolean isInvalidName(String name) {
        // matches tests the whole string, so the text must be 5 to 32 characters long and each
        // character a letter, digit, hyphen, dot or underscore. For example "abc_12" matches and
        // "ab 12" does not, because of the space.
        String nameReg = "([-._a-zA-Z0-9]){5,32}$";
        // validatePassword also runs passwords through this. Combined with its own 6 to 16 length
        // check, "abc.1234" is accepted and "abc 1234" is rejected for the space. Callers pass
        // getFieldText results, which are never null.
        return !name.matches(nameReg);
    }

    /**
     * Looks up localized text by key through ResourceManager.getInstance() on each call; the pages
     * use it for every label, hint and toast.
     */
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
        // The old page is removed before the lookup, so a cached page can be added again without
        // still having a parent.
        rootLayout.removeAllViews();
        // nextView must be one of the codes getOrCreatePage handles; otherwise no page comes back
        // and the calls below cannot run.
        currentPage = getOrCreatePage(preView, nextView, data);
        // preView and data are set on every call, including reused pages, so a cached page always
        // sees where it came from and the latest parameters.
        currentPage.setPreView(preView);
        currentPage.setParams(data);
        // The page is the only child of rootLayout from here on.
        rootLayout.addView(currentPage);
        // Asks for a new layout pass so the swapped page is measured and placed.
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
        // Locks on the class, the same lock the pages take when they write codeTextViews.
        synchronized (LoginDialog.class) {
            // The constructor runs first and already builds page 0, before the listener, policy
            // flag and text sizes below are assigned. Each later showPage call for page 0 builds a
            // fresh page that sees the new values.
            instance = new LoginDialog(context);
            // Static, so every page hands this same listener to login, register and the social
            // login activities, and a later init call replaces it for all of them.
            loginListener = listener;

            // Loads the saved consent. Each checkbox and consent dialog writes the new value back
            // under the same key, so the cache and this field move together.
            policyChecked = MidCache.getBoolean("isCheckPolicy");

            //根据语言决定字体大小
            String language = MidCache.Language;
            // Compared exactly with en_US; any other value, including other English variants, gets
            // the larger sizes.
            if (language.equals("en_US")) {
                // en_US sizes: 15 for body text and 14 for the second size.
                bodyTextSize = 15;
                bodyTextSize2 = 14;
            } else {
                // All other languages: 18 and 16.
                bodyTextSize = 18;
                bodyTextSize2 = 16;
            }
            // Copied after the branch, so it always equals the second size chosen above.
            placeholderTextSize = bodyTextSize2;
        }
    }

    /**
     * 安全获取 EditText 的文本内容（null 返回空字符串）。
     */
    private String getFieldText(EditText editText) {
        // Returns the text as typed, without trimming, so a field holding only spaces counts as
        // filled in the checks below.
        return editText != null ? editText.getText().toString() : "";
    }

    /**
     * Loads a drawable by asset name through ResourceManager; every icon, button background and
     * checkbox image in the pages goes through it.
     */
    private Drawable getDrawableByName(String resName) {
        return ResourceManager.getInstance().getDrawable(resName);
    }

    /**
     * 创建装有页面 19 的独立 Dialog。
     */
    public Dialog createDialog(Context context) {
        // Builds a separate consent dialog on each call. Callers look up its three views in
        // rootView right after this returns, so they must do that before any other createDialog
        // call replaces rootView.
        Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        // The PolicyPanel here carries agreeButtonId on its decline button, acceptButtonId on its
        // agree button and backButtonId on its policy text; rootView keeps a handle on it for the
        // lookups.
        rootView = new PolicyPanel(context, pageCode19, null);
        dialog.setContentView(rootView);
        // A touch outside closes the dialog without running any of the three click handlers, so
        // policyChecked stays as it was.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 250 by 150 dp, the same size as PolicyPanel's own panel.
        lp.width = dipToPx(250.0f);
        lp.height = dipToPx(150.0f);
        lp.gravity = Gravity.CENTER;
        // The size and centered gravity take effect once the attributes are written back.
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
        // pageCache keeps the latest page per code. A cache miss builds and stores the page. A hit
        // rebuilds most pages anyway, and only pages 2, 6, 10 and 18 can be reused, under the
        // conditions below.
        BaseOverlayView page = pageCache.get(newView);
        // Returned unchanged when no case replaces it: the cached page on a hit, null on a miss.
        cachedPage = page;
        if (page == null) {
            // First visit to a code: each listed case builds its page with the current preView and
            // data and stores it under that code.
            switch (newView) {
                case pageCode0:
                    cachedPage = new AccountPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode1:
                    cachedPage = new LoginPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode2:
                    cachedPage = new RegisterPage(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode6:
                    cachedPage = new RetrievePasswordView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode10:
                    cachedPage = new RegisterPage2(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode13:
                    cachedPage = new TouristTipsView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode14:
                    cachedPage = new ServicePanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode15:
                    cachedPage = new WebProtocolPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode16:
                    cachedPage = new AutoLoginPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode17:
                    cachedPage = new TouristWarningPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode18:
                    cachedPage = new RegisterPage3(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode19:
                    cachedPage = new PolicyPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode20:
                    cachedPage = new SocialBindPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode21:
                    cachedPage = new AccountSafePage(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode22:
                    cachedPage = new CancelContinuePanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode23:
                    cachedPage = new EmailVerifyView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode24:
                    cachedPage = new LogoffConfirmView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode25:
                    cachedPage = new DeleteAccountView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                // Codes without a case (3 to 5, 7 to 9, 11, 12 and anything outside 0 to 25) leave
                // cachedPage null on a miss.
                default:
                    break;
            }
        } else {
            // Image for a ticked checkbox, used when a cached register page is redrawn.
            String pressedName = "checkbox_pressed.png";
            switch (newView) {
                // Pages 0 and 1 are always rebuilt, so their inputs are refilled from the saved
                // users on every visit.
                case pageCode0:
                    cachedPage = new AccountPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode1:
                    cachedPage = new LoginPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode2:
                    // Page 2 is reused only when the auto-login page was last; any other previous
                    // page gets a new RegisterPage.
                    if (lastPage == pageCode16) {
                        // Re-reads the cached consent into policyChecked so the reused checkbox
                        // matches it, even if another page changed it in the meantime.
                        boolean isChecked = policyChecked = MidCache.getBoolean("isCheckPolicy");
                        checkImageOne.setImageDrawable(getDrawableByName(!isChecked ? "checkbox_normal.png" : pressedName));
                        // lastPage moves to 2 before refresh, so later steps see page 2 as the
                        // last one.
                        lastPage = pageCode2;
                        // RegisterPage.refresh clears its fields only when a register callback
                        // arrived since the last clear.
                        cachedPage.refresh();
                    } else {
                        // A new RegisterPage also replaces checkImageOne and slot 1 of
                        // codeTextViews. Returning from the terms page, where lastPage is 2, goes
                        // through here, so page 2 is built again.
                        cachedPage = new RegisterPage(hostContext, preView, data);
                        pageCache.put(newView, cachedPage);
                    }
                    break;
                case pageCode6:
                    // Page 6 has the opposite rule: after the auto-login page it is rebuilt,
                    // otherwise the cached page is reused.
                    if (lastPage == pageCode16) {
                        cachedPage = new RetrievePasswordView(hostContext, preView, data);
                        pageCache.put(newView, cachedPage);
                    } else {
                        // lastPage becomes 6 before the refresh; a newly built
                        // RetrievePasswordView sets it to 6 in its init as well.
                        lastPage = pageCode6;
                        // Clears the three fields only if the last password change succeeded.
                        page.refresh();
                    }
                    break;
                case pageCode10:
                    // Page 10 follows page 6's rule. On reuse it redraws checkImageTwo from the
                    // cached consent but leaves lastPage unchanged.
                    if (lastPage == pageCode16) {
                        cachedPage = new RegisterPage2(hostContext, preView, data);
                        pageCache.put(newView, cachedPage);
                    } else {
                        boolean isChecked = policyChecked = MidCache.getBoolean("isCheckPolicy");
                        checkImageTwo.setImageDrawable(getDrawableByName(!isChecked ? "checkbox_normal.png" : pressedName));
                        cachedPage.refresh();
                    }
                    break;
                // From here on each cached page is replaced by a new one, so its constructor and
                // init run again.
                case pageCode13:
                    cachedPage = new TouristTipsView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode14:
                    cachedPage = new ServicePanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode15:
                    cachedPage = new WebProtocolPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                // A new AutoLoginPanel starts its own 3-second countdown in its constructor, so
                // every visit to page 16 begins a fresh auto-login.
                case pageCode16:
                    cachedPage = new AutoLoginPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode17:
                    cachedPage = new TouristWarningPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode18:
                    // Page 18 is always reused once cached: consent is re-read, policyCheckBox
                    // redrawn and lastPage set to 18 before refresh.
                    boolean isChecked = policyChecked = MidCache.getBoolean("isCheckPolicy");
                    policyCheckBox.setImageDrawable(getDrawableByName(!isChecked ? "checkbox_normal.png" : pressedName));
                    lastPage = pageCode18;
                    cachedPage.refresh();
                    break;
                case pageCode19:
                    cachedPage = new PolicyPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode20:
                    cachedPage = new SocialBindPanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode21:
                    cachedPage = new AccountSafePage(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode22:
                    cachedPage = new CancelContinuePanel(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode23:
                    cachedPage = new EmailVerifyView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode24:
                    cachedPage = new LogoffConfirmView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                case pageCode25:
                    cachedPage = new DeleteAccountView(hostContext, preView, data);
                    pageCache.put(newView, cachedPage);
                    break;
                default:
                    break;
            }
        }
        // showPage adds this to rootLayout; a reused page was removed from there before the
        // lookup.
        return cachedPage;
    }

    // 启动验证码倒计时（已在计时中则忽略）
    private void startCountdown(byte seconds, RelativeLayout layout) {
        // The button is stored even when a countdown is already running, so the next ticks grey or
        // restore the newest button.
        this.countdownButton = layout;
        // A call during a running countdown only swaps the button; the remaining seconds keep
        // counting.
        if (!countdownRunning) {
            countdownRunning = true;
            // The pages pass 30 to start a run or -1 from their back buttons; -1 fails the first
            // tick's test and ends the run at once.
            countdownSeconds = seconds;
            // post rather than postDelayed, so the first tick runs as soon as the main thread is
            // free and the button greys almost immediately.
            mainHandler.post(countdownTask);
        }
    }

    // 将 view 包在带左右边距、指定高度的容器中
    private RelativeLayout wrapInLayout(Context context, View view, int horizontalMargin, int height) {
        // Used for the send-code buttons: the label sits in a RelativeLayout with side margins and
        // a fixed height, and the returned layout is what gets the background and the click
        // listener.
        RelativeLayout parent = new RelativeLayout(context);
        // The height and both side margins are given in dp and passed through dipToPx.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dipToPx(height));
        float margin = horizontalMargin;
        lp.leftMargin = dipToPx(margin);
        lp.rightMargin = dipToPx(margin);
        // The label is the only child; callers set gravity on the returned layout to center it.
        parent.addView(view, lp);
        return parent;
    }

    /**
     * Shared by every eye icon. The icon and the field's input type change together, while the
     * caller keeps and flips its own visible flag.
     */
    private void togglePasswordVisible(boolean visible, ImageView view, EditText text) {
        // 145: visible password text, 129: hidden password text
        if (visible) {
            view.setImageDrawable(getDrawableByName("hgod_discover_maintab_press.png"));
            // The field may be null; then only the icon changes.
            if (text != null) {
                text.setInputType(145);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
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
     * Rejects only when both values are empty. A single empty value passes here and is caught by
     * checkFieldFilled: with an account but no password, this passes and
     * checkFieldFilled(password, 2) shows its toast.
     */
    private boolean checkAccountNotEmpty(String account, String password) {
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
            MidUtils.showToast(hostContext, resources.getString("qingshuruzhanghaoyumima"));
            return false;
        }
        return true;
    }

    private boolean checkAccountPasswordCode(String account, String password, String code) {
        // Same pattern for three values: only all three empty gives this toast, and any single gap
        // is left to checkFieldFilled.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password) && TextUtils.isEmpty(code)) {
            MidUtils.showToast(hostContext, resources.getString("qingshuruzhanghaomimayanzhengma"));
            return false;
        }
        return true;
    }

    /**
     * Empty input, a length outside 6 to 16 inclusive, or a true result from isInvalidName each
     * reject with their own toast. The checks run in that order, so only the first failure is
     * shown.
     */
    private boolean validatePassword(String password) {
        // Examples: "" gives the mimakong toast, "abc12" (5 characters) gives mimachangdu, and
        // "abc 1234" passes the length test but fails isInvalidName because of the space.
        if (TextUtils.isEmpty(password)) {
            MidUtils.showToast(hostContext, resources.getString("mimakong"));
            return false;
        } else if (password.length() < 6 | password.length() > 16) {
            MidUtils.showToast(hostContext, resources.getString("mimachangdu"));
            return false;
        } else if (isInvalidName(password)) {
            MidUtils.showToast(hostContext, resources.getString("mimateshuzifu"));
            return false;
        }
        return true;
    }

    /**
     * type picks the toast: 1 for the account, 2 for the password, 3 for the verification code, as
     * the callers pass them. Any other type returns false with no toast.
     */
    private boolean checkFieldFilled(String value, byte type) {
        // TextUtils.isEmpty treats null and "" as empty; a value of only spaces passes.
        if (TextUtils.isEmpty(value)) {
            switch (type) {
                case 1:
                    MidUtils.showToast(hostContext, resources.getString("qingshuruyouxiangzhanghao"));
                    break;
                case 2:
                    MidUtils.showToast(hostContext, resources.getString("nindemimakong"));
                    break;
                case 3:
                    MidUtils.showToast(hostContext, resources.getString("yanhzengmakong"));
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * Null fields are skipped, so refresh methods can call this before a field exists.
     */
    private void clearText(EditText text) {
        if (text != null) {
            text.setText("");
        }
    }

    /**
     * Sets the view's background, not an ImageView's image, so the drawable is stretched to the
     * view's size.
     */
    private void updateIcon(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Converts dp to pixels for hostContext's display; every size in this class goes through it.
     */
    private int dipToPx(float dip) {
        return ContextUtil.dip2px(hostContext, dip);
    }

    /**
     * Stores payParams for TouristWarningPanel's second button and for the register requests, then
     * shows page 17.
     */
    public void showWithPayParams(IMidSdk.PayParams payParams) {
        // Logs the pay parameters passed in.
        MidLog.dumpD("showGuestToAccount payParams:" + payParams);
        this.payParams = payParams;
        // 17 is pageCode17, TouristWarningPanel, rebuilt on every call.
        showPage(-1, 17, null);
        // The page is in place before the dialog appears.
        super.show();
    }

    // Reads the saved tourist record, from external files first, then from internal files
    public static String readTouristId(Context context) {
        // Starts as ""; if the first read throws, the fallback is skipped and "" is returned.
        String record = "";
        try {
            // The external files directory is tried first, and the internal one only when that
            // gives an empty result.
            record = MidUtils.readFile(context.getExternalFilesDir(null) + "/.tour");
            if (TextUtils.isEmpty(record)) {
                record = MidUtils.readFile(context.getFilesDir() + "/.tour");
            }
        } catch (Exception e) {
            // Errors are logged and the method still returns whatever was read so far.
            MidLog.dumpD(e.toString());
        }
        MidLog.dumpD("hideTourist:" + record);
        // Callers compare the result with "true" to hide the guest button on page 0, the bind
        // button on page 21 and the email button on page 20.
        return record;
    }

    /**
     * Logs a fixed message through Logger.d, then starts the activity; a null intent is ignored.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // startActivity runs on whatever context was passed, and no flags are added to the intent.
        context.startActivity(intent);
    }

    /**
     * Page 1: sign-in with a drop-down of saved accounts, a password field with an eye toggle, a
     * back link to page 0 and a link to the password page 6.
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
        /**
         * True while the history popup is open. toggleAccountList flips it, and the popup's
         * dismiss calls toggleAccountList too, so it is reset however the popup closes.
         */
        private boolean accountListShown = false;

        public LoginPanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
            // Set right after the base constructor, so pages opened from here see 1 as the last
            // page.
            lastPage = 1;
        }

        @Override
        protected void init() {
            // Builds a fixed 280 by 325 dp rounded panel and fills it top to bottom.
            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(dipToPx(280.0F), dipToPx(325.0F));
            contentLayout.setLayoutParams(panelParams);
            contentLayout.setBackground(ShapeFactory.createRoundRect(Color.parseColor("#f7f7f7"), 17.0F));
            // The order of these three calls is the vertical order inside contentLayout: header,
            // input rows, then the login section.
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
            // Id 7 is the anchor that the forgot-password link is placed below and aligned to, so
            // the two values must stay equal.
            loginButton.setId(7);

            TextView loginText = new TextView(hostContext);
            loginText.setText(getLocalizedString("login"));
            loginText.setTextColor(Color.WHITE);
            loginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are read at click time, so edits made after the panel was built
                    // are used.
                    account = LoginDialog.this.getFieldText(accountInput);
                    password = LoginDialog.this.getFieldText(passwordInput);
                    // The checks stop at the first failure, so at most one toast appears per
                    // click.
                    if (LoginDialog.this.checkAccountNotEmpty(account, password) &&
                            LoginDialog.this.checkFieldFilled(account, (byte) 1) &&
                            LoginDialog.this.checkFieldFilled(password, (byte) 2)) {
                        // The result goes to the static loginListener set by init.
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
                    // Opens page 6 with this page as preView.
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
            // Row settings are passed as a map that InputRow reads: leftView, hintText and
            // rightView.
            HashMap<String, Object> accountParams = new HashMap<>();

            ImageView dropdownIcon = new ImageView(context);
            dropdownIcon.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_show_count_choose.png"));
            dropdownIcon.setPadding(dipToPx(5.0F), dipToPx(10.0F), dipToPx(5.0F), dipToPx(10.0F));
            dropdownIcon.setClickable(true);
            // Kept in a field so AccountPopup.dismiss can reset this same icon through
            // toggleAccountList.
            toggleIcon = dropdownIcon;

            ImageView userIcon = new ImageView(context);
            userIcon.setImageDrawable(getDrawableByName("account.png"));
            accountParams.put("leftView", userIcon);
            accountParams.put("hintText", LoginDialog.this.getLocalizedString("qingshuruyouxiangzhanghao"));
            accountParams.put("rightView", dropdownIcon);

            InputRow accountInputRow = new InputRow(context, LinearLayout.LayoutParams.MATCH_PARENT, accountParams);
            // The password row is placed below this id, so the two values must stay in step.
            accountInputRow.setId(-16764927);
            this.accountInputRow = accountInputRow;
            accountInput = accountInputRow.getEditText();
            // 145 is text with the visible-password variation, so the account shows as typed.
            accountInput.setInputType(145);

            dropdownIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same method opens the history popup or, when it is already open, only
                    // switches the icon back.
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
                    // Each click flips this page's own flag, so the first click shows the password
                    // and the second hides it.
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
            // 129 is text with the password variation, so the password starts hidden.
            passwordInput.setInputType(129);

            RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(
                    dipToPx(260.0F),
                    dipToPx(42.0F)
            );
            passwordInputParams.topMargin = dipToPx(18.0F);
            // Places the password row under the account row, 18 dp lower.
            passwordInputParams.addRule(RelativeLayout.BELOW, -16764927);
            inputContainer.addView(passwordInputRow, passwordInputParams);

            // Fills both fields from the first saved user before the container is added.
            refresh();
            contentLayout.addView(inputContainer, containerParams);
        }

        private void buildHeader() {
            RelativeLayout headerSection = new RelativeLayout(LoginDialog.this.hostContext);
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout backButton = new RelativeLayout(LoginDialog.this.hostContext);
            backButton.setBackground(LoginDialog.this.getDrawableByName("btn_back.png"));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back always goes to page 0, with 1 as preView.
                    LoginDialog.this.showPage(1, 0, null);
                }
            });

            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dipToPx(15.0F), dipToPx(20.0F));
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backParams.leftMargin = dipToPx(24.0F);
            backParams.topMargin = dipToPx(15.0F);
            headerSection.addView(backButton, backParams);

            RelativeLayout logoView = new RelativeLayout(LoginDialog.this.hostContext);
            logoView.setBackground(LoginDialog.this.getDrawableByName("logo_xqw.png"));

            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dipToPx(133.0F), dipToPx(50.0F));
            // The logo is centered in the header with a 50 dp top margin.
            logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            logoParams.topMargin = dipToPx(50.0F);
            headerSection.addView(logoView, logoParams);

            contentLayout.addView(headerSection, headerParams);
        }


        /**
         * Builds a scrollable list with one AccountRow per saved user whose type equals its name.
         * Tapping a name fills the form; the icon deletes that user.
         */
        private View buildHistoryView() {
            RelativeLayout historyContainer = new RelativeLayout(this.context);
            historyContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            historyContainer.setBackground(ShapeFactory.createStrokedRoundRect(this.context, Color.WHITE, Color.parseColor("#DEDEDE"), dipToPx(1.0F), 10.0F));
            LinearLayout contentLayout = new LinearLayout(this.context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            try {
                HYUser hyUser = HYUser.getInstance();
                // Users are read when the popup content is built, so the rows show the saved list
                // at that moment.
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
                                // Fills the account and password and moves the cursor to the end
                                // of the account text.
                                accountInput.setText(finalUserItem.name);
                                accountInput.setSelection(accountInput.getText().toString().length());
                                passwordInput.setText(finalUserItem.password);
                                // getAccountPopup here returns the existing popup and gives it
                                // freshly built content before dismiss runs.
                                LoginPanel.this.getAccountPopup().dismiss();
                            }
                        });
                        deleteIcon.setImageDrawable(ShapeFactory.createPressedSelector(LoginDialog.this.getDrawableByName("account_delete_press.png"), LoginDialog.this.getDrawableByName("account_delete_normal.png")));
                        deleteIcon.setClickable(true);
                        deleteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the user from HYUser's list. The form is cleared only
                                // when it shows that same account.
                                finalHyUser.removeUserItem(finalUserItem.name);
                                if (accountInput.getText().toString().equals(finalUserItem.name)) {
                                    LoginDialog.this.clearText(accountInput);
                                    LoginDialog.this.clearText(passwordInput);
                                }
                                // The row disappears at once without rebuilding the popup.
                                contentLayout.removeView(accountItemView);
                                contentLayout.requestLayout();
                            }
                        });
                        contentLayout.addView(accountItemView);
                    }
                }
            } catch (final Exception e) {
                // Errors while reading users are logged and the list keeps the rows added so far.
                MidLog.dumpD("getHistory error:" + e.toString());
            }

            ScrollView scrollView = new ScrollView(this.context);
            RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            scrollView.addView(contentLayout);
            historyContainer.addView(scrollView, scrollViewParams);
            return historyContainer;
        }

        /**
         * Builds the popup once, 273 by 170 dp and focusable. Later calls rebuild its content, so
         * deletions and new users show up.
         */
        private PopupWindow getAccountPopup() {
            if (this.accountPopup == null) {
                // Double-checked creation under the LoginPanel class lock.
                synchronized (LoginPanel.class) {
                    if (this.accountPopup == null) {
                        this.accountPopup = new AccountPopup(buildHistoryView(), dipToPx(273.0F), dipToPx(170.0F), true);
                        this.accountPopup.setBackgroundDrawable(new BitmapDrawable());
                    }
                }
            } else {
                // Each reuse replaces the content with a new list built from the current users.
                this.accountPopup.setContentView(buildHistoryView());
            }
            return this.accountPopup;
        }

        @Override
        public void refresh() {
            // Fills the form only from the first saved user, and only when its type equals its
            // name; otherwise the fields keep their text.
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
                // Any exception from the user lookup is logged and the fields stay as they were.
                MidLog.dumpD("reset error:" + e.toString());
            }
        }

        /**
         * Trace: the first click sees false, shows the popup with the hide icon and sets true.
         * Closing the popup calls dismiss, which calls this again: it sees true, restores the show
         * icon and sets false.
         */
        private void toggleAccountList(ImageView view, BaseOverlayView anchor) {
            if (!accountListShown) {
                view.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_hide_count_choose.png"));
                // Shows the list below the account row.
                getAccountPopup().showAsDropDown(anchor);
            } else {
                view.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_show_count_choose.png"));
            }
            accountListShown = !accountListShown;
        }

        /**
         * One row of the history list: a weighted label on the left and a 35 dp icon on the right,
         * which buildHistoryView uses as the delete button.
         */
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
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(rowParams);

                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                // Weight 1 with zero width lets the label take all space the icon leaves.
                labelParams.weight = 1.0F;
                labelParams.leftMargin = dipToPx(20.0F);
                label = new TextView(context);
                label.setGravity(Gravity.CENTER_VERTICAL);
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                // The label is a lighter, partly transparent black while pressed and solid black
                // otherwise; the empty state array is the default case.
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
         * Popup for the account history that resets the drop-down icon whenever it closes.
         */
        private class AccountPopup extends PopupWindow {

            public AccountPopup(View contentView, int width, int height, boolean focusable) {
                super(contentView, width, height, focusable);
            }

            @Override
            public void dismiss() {
                super.dismiss();
                // Calling toggleAccountList here keeps accountListShown and the icon in step,
                // whether the popup closed by a row tap or an outside touch.
                LoginPanel.this.toggleAccountList(LoginPanel.this.toggleIcon, LoginPanel.this.accountInputRow);
            }
        }
    }

    /**
     * Panel with an email-account field and a password field. The password field is stored in
     * codeField, which is the field its visibility toggle acts on.
     * <p>
     * Panel with the account links, the other-login divider, the sign-in buttons and the policy
     * checkbox. Every sign-in path goes through policyChecked first.
     */
    private class AccountPanel extends BaseOverlayView {
        private LinearLayout container;
        private final int panelWidth = 290;
        private final int panelHeight = 300;
        private final int fieldWidth = 240;
        private final int fieldHeight = 40;
        /**
         * Eye-toggle state for codeField, flipped on each click.
         */
        private boolean showPassword = false;
        /**
         * Read from the email cache key in buildEmailForm and only logged.
         */
        private String email;
        /**
         * savedAccount and savedPassword hold the field text the login button reads at click time.
         */
        private String savedAccount;
        private String savedPassword;
        private String savedName;

        public AccountPanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
        }

        /**
         * Email and password rows. The fields are stored in the dialog's accountField and
         * codeField, which the login button and refresh use.
         */
        private void buildEmailForm() {
            RelativeLayout contentLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = dipToPx(10.0F);
            layoutParams.bottomMargin = dipToPx(10.0F);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            HashMap<String, Object> emailParams = new HashMap<>();

            ImageView emailIcon = new ImageView(context);
            emailIcon.setImageDrawable(LoginDialog.this.getDrawableByName("user_icon.png"));
            emailIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            emailParams.put("leftView", emailIcon);
            emailParams.put("hintText", LoginDialog.this.getLocalizedString("qingshuruyouxiangzhanghao"));

            InputRow emailInput = new InputRow(context, -1, emailParams);
            // The password row is placed below this id.
            emailInput.setId(-16764927);
            accountField = emailInput.getEditText();
            // 145 shows the account as typed.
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
            // 129: the password starts hidden.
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
            // Places the password row 15 dp under the email row.
            contentLayout.addView(emailPasswordInput, emailPasswordLayoutParams);

            // Prefills from the first saved user whose type equals its name before the form is
            // added.
            refresh();
            container.addView(contentLayout, layoutParams);
        }

        /**
         * Row with the register link on the left and the forgot-password link on the right; each
         * checks consent before leaving page 0.
         */
        private void addRegisterForgotLinks() {
            RelativeLayout layout = new RelativeLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            TextView register = new TextView(context);

            register.setText(getLocalizedString("lijizhuce"));
            register.setTextColor(Color.parseColor("#2799da"));
            register.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent already given: go straight to RegisterPage (page 2).
                    if (policyChecked) {
                        showPage(0, 2, null);
                    } else {
                        // Policy not accepted yet: ask before going on
                        final Dialog dialog = LoginDialog.this.createDialog(context);
                        // agreeButtonId is the decline button: it stores false, redraws this
                        // page's checkbox and stays on page 0.
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                            }
                        });
                        // acceptButtonId is the agree button: it stores consent and continues to
                        // page 2, as if the box had been ticked first.
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                showPage(0, 2, null);
                            }
                        });
                        // backButtonId is the policy text: it stores consent, opens the terms page
                        // 15 with preView 10, and sets lastPage to 0 so the terms page's back
                        // button returns here.
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                showPage(10, 15, null);
                                // Must follow showPage, because WebProtocolPanel's back button
                                // reads lastPage when it is clicked.
                                lastPage = 0;
                            }
                        });
                        // The dialog is shown only after all three handlers are attached.
                        dialog.show();
                    }
                }
            });

            RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            registerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            registerParams.bottomMargin = dipToPx(10);
            layout.addView(register, registerParams);

            TextView forget = new TextView(context);
            forget.setText(getLocalizedString("wangjimima"));
            forget.setTextColor(Color.parseColor("#2799da"));
            forget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same consent flow as the register link, but the target is page 6.
                    if (policyChecked) {
                        showPage(0, 6, null);
                    } else {
                        // A new consent dialog per click, so rootView now points at this one.
                        final Dialog dialog = LoginDialog.this.createDialog(context);
                        // Decline keeps the user on page 0 with an unticked box.
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                            }
                        });
                        // Accept stores consent and goes on to the password page 6.
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                showPage(0, 6, null);
                            }
                        });
                        // The policy text stores consent and opens the terms page.
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                // The terms page returns to lastPage, which is set to 0 right
                                // after.
                                showPage(0, 15, null);
                                lastPage = 0;
                            }
                        });
                        dialog.show();
                    }
                }
            });

            RelativeLayout.LayoutParams forgetParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            forgetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            forgetParams.bottomMargin = dipToPx(10);
            layout.addView(forget, forgetParams);

            RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
                    dipToPx(240), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 240 dp wide like the input rows, so the two links line up with their edges.
            container.addView(layout, accountParams);
        }

        /**
         * Draws two 90 dp gray lines with a 60 dp centered label between them.
         */
        private void addOtherLoginDivider() {
            RelativeLayout other = new RelativeLayout(hostContext);

            ImageView left = new ImageView(hostContext);
            left.setBackgroundColor(Color.parseColor("#b2b2b2"));
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(dipToPx(90),
                    dipToPx(1));
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftParams.topMargin = dipToPx(10);
            other.addView(left, leftParams);

            TextView text = new TextView(hostContext);
            text.setText(getLocalizedString("qitazhanghaodenglu"));
            text.setTextColor(Color.parseColor("#b2b2b2"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(dipToPx(60),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            other.addView(text, textParams);

            ImageView right = new ImageView(hostContext);
            right.setBackgroundColor(Color.parseColor("#b2b2b2"));
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(dipToPx(90),
                    dipToPx(1));
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.topMargin = dipToPx(10);
            other.addView(right, rightParams);

            // 240 by 20 dp: 90 + 60 + 90 fills the width exactly.
            RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(dipToPx(240), dipToPx(20));
            container.addView(other, otherParams);
        }

        /**
         * Row of round sign-in icons: Facebook, Google and, unless readTouristId gives true, a
         * guest button; each checks consent first.
         */
        private void addLoginButtons() {
            LinearLayout icons = new LinearLayout(hostContext);
            icons.setGravity(Gravity.CENTER);

            LinearLayout fb = new LinearLayout(hostContext);
            fb.setBackground(getDrawableByName("btn_fb.png"));
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With consent, the Facebook activity starts with the static listener; without
                    // it, the consent dialog decides.
                    if (LoginDialog.policyChecked) {
                        FacebookLoginActivity.mListener = LoginDialog.loginListener;
                        Intent intent = new Intent();
                        intent.setClass(hostContext, FacebookLoginActivity.class);
                        hostContext.startActivity(intent);
                    } else {
                        // The consent dialog for the Facebook icon.
                        final Dialog dialog = LoginDialog.this.createDialog(context);
                        // Decline stores false and stays on page 0.
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                            }
                        });
                        // Accept stores consent and then starts the same activity as the direct
                        // path.
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                FacebookLoginActivity.mListener = LoginDialog.loginListener;
                                Intent intent = new Intent();
                                intent.setClass(hostContext, FacebookLoginActivity.class);
                                hostContext.startActivity(intent);
                            }
                        });
                        // The policy text stores consent and opens the terms page with lastPage 0.
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                showPage(0, 15, null);
                                lastPage = 0;
                            }
                        });
                        dialog.show();
                    }
                }
            });

            LinearLayout gg = new LinearLayout(hostContext);
            gg.setBackground(getDrawableByName("btn_gg.png"));
            gg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Google follows the same consent flow as Facebook.
                    if (policyChecked) {
                        GoogleLoginActivity.mListener = LoginDialog.loginListener;
                        Intent intent = new Intent();
                        intent.setClass(hostContext, GoogleLoginActivity.class);
                        hostContext.startActivity(intent);
                    } else {
                        // The consent dialog for the Google icon.
                        final Dialog dialog = LoginDialog.this.createDialog(context);
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                            }
                        });
                        // Accept stores consent and starts the Google activity.
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                GoogleLoginActivity.mListener = LoginDialog.loginListener;
                                Intent intent = new Intent();
                                intent.setClass(hostContext, GoogleLoginActivity.class);
                                hostContext.startActivity(intent);
                            }
                        });
                        // The policy text opens the terms page, returning to page 0.
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                showPage(0, 15, null);
                                lastPage = 0;
                            }
                        });
                        dialog.show();
                    }
                }
            });

            LinearLayout guest = new LinearLayout(hostContext);
            guest.setBackground(getDrawableByName("btn_guest.png"));
            guest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time into the static firstGoIn; the accept handler below uses
                    // this same value.
                    firstGoIn = MidCache.getBoolean("isFirstGoIn");
                    if (policyChecked) {
                        // A first guest visit sends a tourist login; later visits show
                        // TouristTipsView (page 13).
                        if (!firstGoIn) {
                            MidCache.putBoolean("isFirstGoIn", true);
                            HYHttp.getInstance().login("", "", loginListener);
                        } else {
                            showPage(0, 13, null);
                            lastPage = 0;
                        }
                    } else {
                        // The consent dialog for the guest icon.
                        final Dialog dialog = LoginDialog.this.createDialog(context);
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                            }
                        });
                        // Accept stores consent, then runs the same first-visit test as the
                        // consented path.
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                // Uses the value read before the dialog opened.
                                if (!firstGoIn) {
                                    MidCache.putBoolean("isFirstGoIn", true);
                                    HYHttp.getInstance().login("", "", loginListener);
                                } else {
                                    showPage(0, 13, null);
                                    lastPage = 0;
                                }
                            }
                        });
                        // The policy text opens the terms page, returning to page 0.
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                                        : "checkbox_normal.png"));
                                showPage(0, 15, null);
                                lastPage = 0;
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Both icon params are 25 dp squares; ggParams adds a 20 dp left gap and is shared by
            // the Google and guest icons.
            LinearLayout.LayoutParams fbParams = new LinearLayout.LayoutParams(dipToPx(25), dipToPx(25));
            LinearLayout.LayoutParams ggParams = new LinearLayout.LayoutParams(dipToPx(25), dipToPx(25));
            ggParams.leftMargin = dipToPx(20);
            icons.addView(fb, fbParams);

            // The guest button is shown only when the tourist flag is not "true"
            if (!readTouristId(context).equals("true")) {
                icons.addView(gg, ggParams);
                icons.addView(guest, ggParams);
            } else {
                icons.addView(gg, ggParams);
            }

            // 130 dp wide, room for three 25 dp icons with two 20 dp gaps: 3 × 25 + 2 × 20 = 115.
            LinearLayout.LayoutParams iconsParams = new LinearLayout.LayoutParams(dipToPx(130),
                    dipToPx(25));
            iconsParams.bottomMargin = dipToPx(10);
            iconsParams.topMargin = dipToPx(10);
            container.addView(icons, iconsParams);
        }

        /**
         * Checkbox and terms text row. The checkbox writes policyChecked and the link part opens
         * the terms page.
         */
        private void addTermsAgreement() {
            LinearLayout contain = new LinearLayout(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dipToPx(280), dipToPx(20));
            contain.setGravity(Gravity.CENTER);
            contain.setOrientation(LinearLayout.HORIZONTAL);

            RelativeLayout.LayoutParams pp =
                    new RelativeLayout.LayoutParams(dipToPx(17), dipToPx(17));
            // agreeCheckBox is the view the consent handlers above redraw, so it always belongs to
            // the newest page 0.
            agreeCheckBox = new ImageView(context);
            agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
            agreeCheckBox.setScaleType(ImageView.ScaleType.FIT_CENTER);
            contain.addView(agreeCheckBox, pp);

            TextView textView = new TextView(getContext());
            textView.setTextColor(0x55EF0707);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            ClickableLinkSpan service = new ClickableLinkSpan();
            UnderlineSpan underSpan = new UnderlineSpan();
            SpannableString hyperlink = new SpannableString(getLocalizedString("termsofservice"));
            // The link part of the text starts after a language-dependent prefix
            if (MidCache.Language.equals("en_US")) {
                // In en_US the first 15 characters stay gray and the rest is the link; otherwise
                // the split is at 3. The localized text must be at least as long as the split, or
                // setSpan throws.
                hyperlink.setSpan(service, 15, hyperlink.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hyperlink.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#b2b2b2")),
                        0,
                        15,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                hyperlink
                        .setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")),
                                15, hyperlink.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                hyperlink.setSpan(underSpan, 15, hyperlink.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Other languages: gray for the first 3 characters, link, blue and underline from
                // there to the end.
                hyperlink.setSpan(service, 3, hyperlink.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hyperlink.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#b2b2b2")),
                        0,
                        3,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                hyperlink.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 3,
                        hyperlink.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                hyperlink.setSpan(underSpan, 3, hyperlink.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(hyperlink);
            // LinkMovementMethod makes the clickable span respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            RelativeLayout.LayoutParams cc =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dipToPx(20));
            cc.leftMargin = dipToPx(2);
            contain.addView(textView, cc);

            service.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The terms link opens page 15 and sets lastPage to 0 so its back button
                    // returns to page 0.
                    showPage(0, 15, null);
                    lastPage = 0;
                }
            });

            agreeCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap flips the shared flag and writes it at once; other pages read it
                    // from cache when they are reused.
                    policyChecked = !policyChecked;
                    MidCache.putBoolean("isCheckPolicy", policyChecked);
                    // Logs the value read back from the cache.
                    MidLog.dumpD("isCheckPolicy:" + MidCache.getBoolean("isCheckPolicy"));
                    agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                            : "checkbox_normal.png"));
                }
            });
            container.addView(contain, params);
        }

        /**
         * 添加登录按钮
         */
        private void addLoginButton() {
            // 创建按钮的相对布局容器
            RelativeLayout loginButtonContainer = new RelativeLayout(hostContext);
            // Centers the label in the button.
            loginButtonContainer.setGravity(Gravity.CENTER);
            loginButtonContainer.setId(1);
            loginButtonContainer.setBackground(getDrawableByName("btn_login.png"));

            // 按钮文字
            TextView loginButtonText = new TextView(hostContext);
            // The label uses the dengluyouxi key at 18 dp.
            loginButtonText.setText(getLocalizedString("dengluyouxi"));
            loginButtonText.setTextColor(Color.WHITE);
            loginButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
            loginButtonContainer.addView(loginButtonText);

            // 按钮点击事件
            loginButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With consent the form is checked and sent; without it, the consent dialog
                    // decides.
                    if (policyChecked) {
                        // 已同意协议，获取输入框内容并执行登录逻辑
                        savedAccount = getFieldText(accountField);
                        // Reads the password from codeField, the second row of this page.
                        savedPassword = getFieldText(codeField);

                        // Three checks in order; the first failure shows its toast and no request
                        // is sent.
                        if (checkAccountNotEmpty(savedAccount, savedPassword) && checkFieldFilled(savedAccount, (byte) 1) && checkFieldFilled(savedPassword, (byte) 2)) {
                            // The result goes to the static loginListener.
                            HYHttp.getInstance().login(savedAccount, savedPassword, loginListener);
                        }
                    } else {
                        // 未同意协议，显示协议弹窗
                        final Dialog policyDialog = createDialog(context);

                        // 拒绝协议按钮（agreeButtonId）点击事件
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            // Decline stores false and redraws the checkbox.
                            @Override
                            public void onClick(View v) {
                                policyDialog.dismiss();
                                // 设置协议状态为未同意并缓存
                                policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
                            }
                        });

                        // 接受协议按钮（acceptButtonId）点击事件
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            // Accept stores consent, then reads the fields and logs in.
                            @Override
                            public void onClick(View v) {
                                policyDialog.dismiss();

                                // 设置协议状态为已同意并缓存
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));

                                // 同意后立即获取输入框内容并执行登录逻辑
                                savedAccount = getFieldText(accountField);
                                savedPassword = getFieldText(codeField);

                                // Same checks as the consented path.
                                if (checkAccountNotEmpty(savedAccount, savedPassword) && checkFieldFilled(savedAccount, (byte) 1) && checkFieldFilled(savedPassword, (byte) 2)) {
                                    HYHttp.getInstance().login(savedAccount, savedPassword, loginListener);
                                }
                            }
                        });

                        // 同意并查看协议按钮（backButtonId）点击事件
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            // The policy text stores consent and opens the terms page.
                            @Override
                            public void onClick(View v) {
                                policyDialog.dismiss();
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
                                // 跳转到协议页面（页面类型15）
                                showPage(0, 15, null);
                                // Set after showPage so the terms page's back button returns to
                                // page 0.
                                lastPage = 0;
                            }
                        });

                        // Shown only after the three handlers are attached.
                        policyDialog.show();
                    }
                }
            });

            // 按钮布局参数（固定宽高+底部边距）
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dipToPx(240.0F), dipToPx(40.0F));
            // 12 dp below the button before the divider.
            buttonParams.bottomMargin = dipToPx(12.0F);
            container.addView(loginButtonContainer, buttonParams);
        }

        @Override
        public void refresh() {
            // Unlike LoginPanel.refresh, this scans all saved users and fills the form from the
            // first one whose type equals its name.
            try {
                List<HYUser.UserItem> userList = HYUser.getInstance().getAllUserItem();
                if (userList != null && userList.size() > 0) {
                    for (HYUser.UserItem user : userList) {
                        String accountName = user.name;
                        String loginType = user.type;
                        MidLog.dumpD("type:" + loginType + ",name:" + accountName);
                        if (loginType.equals(accountName)) {
                            accountField.setText(user.name);
                            codeField.setText(user.password);
                            // Stops at the first match, so earlier users in the list win.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are logged and the fields keep their text.
                MidLog.dumpD("reset error:" + e.toString());
            }
        }

        @Override
        protected void init() {
            // Every new page 0 marks itself as the last page when its init runs.
            lastPage = 0;
            // 判断是否第一次进入游戏，如果是就上报后台
            if (!TextUtils.isEmpty(MidCache.getString("GoogleAdId")) && MidUtils.isFirst("FIRST_WAIT_REGISTER")) {
                // Sends the info update only when an ad id is cached and isFirst reports true for
                // FIRST_WAIT_REGISTER.
                MidHttp.getInstance().updateInfo("首次待注册", "");
            }

            // 创建主内容面板（输入框+登录按钮）
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(dipToPx(290.0F), dipToPx(280.0F));
            container.setLayoutParams(containerParams);
            container.setBackground(ShapeFactory.roundRect(Color.parseColor("#f7f7f7"), 17.0F));
            container.setGravity(Gravity.CENTER_HORIZONTAL);

            // 依次添加界面组件
            buildEmailForm();
            // Vertical order in container: form, links, login button, divider, icons, terms row.
            addRegisterForgotLinks();
            addLoginButton();
            addOtherLoginDivider();
            addLoginButtons();
            addTermsAgreement();

            // 加载背景图片
            Drawable backgroundDrawable = null;
            try {
                // Optional background image from assets; if the file is missing the IOException is
                // logged and the panel is shown alone.
                backgroundDrawable = Drawable.createFromStream(context.getAssets().open("ms/ms_sdk_bg.png"), null);
            } catch (IOException e) {
                MidLog.dumpD("sdk background error:" + e.toString());
            }

            if (backgroundDrawable != null) {
                // 有背景图时：创建背景容器，主面板带左、上边距放入其中
                LinearLayout backgroundContainer = new LinearLayout(context);
                backgroundContainer.setBackground(backgroundDrawable);
                backgroundContainer.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(416.0F), dipToPx(320.0F)));
                // containerParams is already the container's layout params, so these margins place
                // it inside the 416 by 320 dp frame.
                containerParams.leftMargin = dipToPx(64.0F);
                containerParams.topMargin = dipToPx(26.0F);
                backgroundContainer.addView(container);
                addView(backgroundContainer);
            } else {
                // Without a background the panel is added directly.
                addView(container);
            }
        }
    }

    /**
     * Page 15: terms page in a 290 by 300 dp WebView with a back button that returns to lastPage.
     */
    private class WebProtocolPanel extends BaseOverlayView {
        private final int webWidthDp = 290;  // WebView宽度（dp）
        private final int webHeightDp = 300; // WebView高度（dp）
        private WebView webView;             // 加载协议页面的WebView
        private LinearLayout webContainer;   // WebView容器（线性布局）

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param state   页面状态
         * @param params  页面参数
         */
        public WebProtocolPanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
        }

        /**
         * 构建WebView内容（添加到相对布局，含返回按钮）
         */
        private void buildWebView() {
            // 1. 创建相对布局（用于显示WebView+返回按钮）
            RelativeLayout webViewContainer = new RelativeLayout(hostContext);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 2. 创建WebView并设置布局
            webView = new WebView(hostContext);
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 3. 配置WebView：客户端（处理加载状态/错误）、下载监听
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Ends the loading indicator when the page finishes; the error handler below
                    // does the same.
                    MidUtils.getInstance().loadingEnd();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Errors show the toast under timeout and also end the loading indicator.
                    MidUtils.showToast(hostContext, getLocalizedString("timeout"));
                    MidUtils.getInstance().loadingEnd();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    MidLog.dumpD("web pay: " + url);
                    // Every link is loaded in this same WebView, and returning true stops the
                    // default handling.
                    view.loadUrl(url); // 拦截URL并加载
                    return true;
                }
            });

            // WebView基础配置：启用JS和DOM存储
            WebSettings settings = webView.getSettings();
            // JavaScript and DOM storage are on for the terms page.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            // 下载监听：交给系统打开下载链接
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri downloadUri = Uri.parse(url);
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
                    // Starts the viewer through the local helper, which skips a null intent.
                    startActivitySafely(context, downloadIntent);
                }

                // 记录调用后启动Activity，Intent为空时忽略
                public void startActivitySafely(Context target, Intent intent) {
                    // Same as the dialog's startActivitySafely, declared inside the listener.
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    if (intent == null) {
                        return;
                    }
                    target.startActivity(intent);
                }
            });

            // 4. 加载协议URL（从MidCache取协议地址，拼接语言参数）
            MidLog.dumpD("ProtocolUrl:" + MidCache.ProtocolUrl + "?lang=" + MidCache.Language);
            // The URL is MidCache.ProtocolUrl with ?lang= and the current language appended, for
            // example ?lang=en_US.
            webView.loadUrl(MidCache.ProtocolUrl + "?lang=" + MidCache.Language);
            // Focus lets the WebView take input at once.
            webView.requestFocus();

            // 5. 将WebView添加到相对布局（铺满容器）
            webViewContainer.addView(webView, webViewParams);

            // 6. 创建返回按钮（添加到相对布局左上角）
            RelativeLayout backBtnContainer = new RelativeLayout(hostContext);
            backBtnContainer.setBackground(getDrawableByName("btn_back.png"));

            // 返回按钮点击事件：从协议页面（编码15）返回到之前的页面
            backBtnContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MidLog.dumpD("UI_WEBVIEW back:" + lastPage);
                    // Goes back to whatever lastPage holds at click time, with 15 as preView; each
                    // opener sets lastPage right after opening this page.
                    showPage(15, lastPage, null);
                }
            });

            // 返回按钮布局参数（固定大小+左侧对齐+边距）
            RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(dipToPx(15.0F), dipToPx(20.0F));
            backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 左侧对齐
            backBtnParams.topMargin = dipToPx(10.0F); // 顶部边距10dp
            backBtnParams.leftMargin = dipToPx(10.0F); // 左侧边距10dp
            webViewContainer.addView(backBtnContainer, backBtnParams);

            // 7. 将相对布局（含WebView+返回按钮）添加到WebView容器（铺满）
            webContainer.addView(webViewContainer, containerParams);
        }

        /**
         * 初始化页面：创建WebView容器→添加到第一层布局
         */
        @Override
        protected void init() {
            // 1. 创建线性布局（作为WebView的根容器）
            webContainer = new LinearLayout(context);
            webContainer.setOrientation(LinearLayout.VERTICAL);

            // 2. 设置容器布局参数（宽度290dp+高度300dp+四周内边距2dp）
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(dipToPx(webWidthDp), dipToPx(webHeightDp));
            webContainer.setLayoutParams(containerParams);
            // 2 dp padding keeps the WebView inside the rounded edge.
            webContainer.setPadding(dipToPx(2.0F), dipToPx(2.0F), dipToPx(2.0F), dipToPx(2.0F));

            // 3. 设置容器背景：浅灰色（#f7f7f7）+圆角17dp
            webContainer.setBackground(ShapeFactory.roundRect(Color.parseColor("#f7f7f7"), 17.0F));

            // 4. 构建WebView内容（含返回按钮）
            buildWebView();

            // 5. 将WebView容器添加到第一层布局
            addView(webContainer);
        }

        /**
         * 页面刷新：无需额外操作（内容已在初始化时加载）
         */
        @Override
        public void refresh() {
            // 空实现：WebView内容加载一次即可，无需刷新
        }
    }

    /**
     * Page 16: shows the saved account and a 3-second countdown, then signs in with the cached
     * method unless the switch button is pressed first.
     */
    private class AutoLoginPanel extends BaseOverlayView {
        private final int switchWidthDp = 120;  // 切换按钮宽度（dp）
        private final int switchHeightDp = 75;  // 切换按钮高度（dp）
        private LinearLayout switchPanel;       // 切换面板容器
        private TextView accountTypeText;       // 账号类型文本
        private TextView countdownText;         // 自动登录倒计时文本
        /**
         * Counts down from 3 in whole seconds; the login fires on the tick that reaches 0.
         */
        public int countdownSeconds = 3;        // 倒计时秒数（3秒）
        Handler countdownHandler; // 倒计时Handler
        private Runnable countdownTask; // 倒计时任务

        /**
         * 构造方法
         *
         * @param context 上下文
         * @param state   页面状态
         * @param params  页面参数
         */
        public AutoLoginPanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
            // Main-looper handler; handleMessage only logs, while the countdown uses posted
            // runnables.
            countdownHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    MidLog.dumpD("automaticLogin handleMessage");
                }
            };
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    // Trace: ticks at 1, 2 and 3 seconds show 2s, 1s and 0s; the 0s tick also
                    // starts the login, and the tick at 4 seconds sees -1 and stops.
                    if (--countdownSeconds >= 0) {
                        // Posted before the work, so one more tick runs after the login starts; it
                        // finds -1 and ends the chain.
                        countdownHandler.postDelayed(this, 1000L); // 1秒执行一次
                        countdownText.setText(countdownSeconds + "s");

                        // 倒计时结束（0秒），尝试自动登录
                        if (countdownSeconds == 0) {
                            // The login type is read again at 0, so a change during the countdown
                            // is used.
                            if ("email_login".equals(MidCache.getString("loginType"))) {
                                // 获取第一个用户信息自动登录
                                HYUser.UserItem userItem = HYUser.getInstance().getFirstUserItem();
                                // Same checks as a manual login on the first saved user; a failure
                                // only shows a toast and stays on this page.
                                if (checkAccountNotEmpty(userItem.name, userItem.password) && checkFieldFilled(userItem.name, (byte) 1) && checkFieldFilled(userItem.password, (byte) 2)) {
                                    HYHttp.getInstance().login(userItem.name, userItem.password, loginListener);
                                }
                            } else if ("tourist".equals(MidCache.getString("loginType"))) {
                                // Tourists are not logged in here: the flag is set and the tips
                                // page 13 is shown.
                                isBindRequired = true;
                                showPage(-1, 13, null);
                            } else if ("fb_login".equals(MidCache.getString("loginType"))) {
                                MidLog.dumpD("fb_token present:" + !TextUtils.isEmpty(MidCache.getString("fb_token")));
                                // Uses the cached Facebook token as it is, even if empty.
                                HYHttp.getInstance().facebookLogin(MidCache.getString("fb_token"));
                            } else if ("gg_login".equals(MidCache.getString("loginType"))) {
                                String gg_id = MidCache.getString("gg_id");
                                long exp = MidCache.getLong("exp");
                                // In seconds, despite the name; it is compared with exp.
                                long currentMills = new Date().getTime() / 1000;
                                MidLog.dumpD("google currentMills:" + currentMills + ",exp:" + exp);
                                // Once the current second reaches exp an empty id token is sent.
                                // Example: exp 1000 and now 999 sends the cached token; now 1000
                                // sends "".
                                String gg_id_token = currentMills >= exp ? "" : MidCache.getString("gg_id_token");
                                MidLog.dumpD("gg_id:" + gg_id + ",gg_id_token present:" + !TextUtils.isEmpty(gg_id_token));
                                HYHttp.getInstance().googleLogin(gg_id, gg_id_token); // 使用Google登录
                            }
                        }
                    }
                }
            };
            // lastPage 16 switches getOrCreatePage's reuse rules for pages 2, 6 and 10.
            lastPage = 16; // 设置当前页面状态为自动登录
            // The first tick comes one second after construction, so building the page alone
            // starts the countdown.
            countdownHandler.postDelayed(countdownTask, 1000L); // 启动1秒后的首次倒计时任务
        }

        /**
         * 添加"切换账号"按钮
         */
        private void addSwitchButton() {
            // 按钮布局参数（居中+上下边距15/20dp）
            LinearLayout.LayoutParams switchBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 17 is Gravity.CENTER.
            switchBtnParams.gravity = 17; // 居中
            switchBtnParams.setMargins(dipToPx(0.0F), dipToPx(15.0F), dipToPx(0.0F), dipToPx(20.0F));

            // 创建按钮文本（如"切换账号"）
            TextView switchBtn = new TextView(hostContext);
            switchBtn.setPadding(dipToPx(10.0F), dipToPx(5.0F), dipToPx(10.0F), dipToPx(5.0F)); // 内边距10/5dp
            switchBtn.setText(getLocalizedString("qiehuanzhanghao")); // 从字符串资源获取文本
            switchBtn.setTextColor(Color.WHITE);
            switchBtn.setGravity(Gravity.CENTER); // 文本居中
            // 按钮背景：蓝色（#2799da）+10dp圆角
            switchBtn.setBackground(ShapeFactory.selector(
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10.0F),
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10.0F)
            ));

            // 按钮点击事件：停止倒计时并切换到登录页面（编码0）
            switchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes every pending tick so the login at 0 does not fire after switching.
                    countdownHandler.removeCallbacksAndMessages(null);
                    // Goes to page 0 with 16 as preView.
                    showPage(16, 0, null);
                }
            });

            // 将按钮添加到切换面板
            switchPanel.addView(switchBtn, switchBtnParams);
        }

        /**
         * 添加账号信息（类型+自动登录状态+倒计时）
         */
        private void addAccountInfo() {
            // 1. 创建外层布局（垂直排列：账号类型、自动登录行）
            LinearLayout autoLoginStatusLayout = new LinearLayout(hostContext);
            autoLoginStatusLayout.setOrientation(LinearLayout.VERTICAL);
            autoLoginStatusLayout.setGravity(Gravity.CENTER); // 整体居中

            // 2. 账号类型文本的布局参数：居中+上下边距18/5dp
            LinearLayout.LayoutParams containerParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER;
            containerParams.setMargins(dipToPx(0.0F), dipToPx(18.0F), dipToPx(0.0F), dipToPx(5.0F));

            // 3. 账号类型文本（取第一个用户的类型）
            accountTypeText = new TextView(hostContext);
            accountTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            // Shows the first saved user's type; show only picks page 16 when the saved list is
            // non-empty.
            HYUser.UserItem firstUserItem = HYUser.getInstance().getFirstUserItem();
            accountTypeText.setText(firstUserItem.type);
            accountTypeText.setTextColor(Color.parseColor("#333333"));

            // 倒计时文本的布局参数
            LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            matchWrapParams.setMargins(dipToPx(2.0F), dipToPx(0.0F), dipToPx(0.0F), dipToPx(0.0F)); // 文本左侧间距2dp

            // 4. 创建水平布局（包含"自动登录"+倒计时）
            LinearLayout autoLoginRow = new LinearLayout(hostContext);
            autoLoginRow.setOrientation(LinearLayout.HORIZONTAL);
            autoLoginRow.setGravity(Gravity.CENTER); // 居中

            // 5. 创建"自动登录"文本（带国际化）
            TextView autoLoginText = new TextView(hostContext);
            autoLoginText.setText(getLocalizedString("autologin"));
            autoLoginText.setTextColor(Color.parseColor("#333333")); // 深灰色文字
            autoLoginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F); // 字体大小15dp

            // 6. 创建倒计时文本（默认"3s"）
            countdownText = new TextView(hostContext);
            // Matches the starting count until the first tick updates it.
            countdownText.setText("3s"); // 初始值，后续由倒计时任务更新
            countdownText.setTextColor(Color.parseColor("#333333"));
            countdownText.setPadding(dipToPx(5.0F), 0, dipToPx(5.0F), 0); // 左右内边距5dp

            // 7. 组装水平布局：自动登录 → 倒计时
            autoLoginRow.addView(autoLoginText); // 先加"自动登录"
            autoLoginRow.addView(countdownText, matchWrapParams); // 再加倒计时

            // 组装
            autoLoginStatusLayout.addView(accountTypeText, containerParams);
            autoLoginStatusLayout.addView(autoLoginRow);

            switchPanel.addView(autoLoginStatusLayout);
        }

        /**
         * 初始化面板：创建切换面板→添加账号信息和切换按钮→添加到第一层布局
         */
        @Override
        protected void init() {
            // 1. 创建垂直线性布局（切换面板容器）
            switchPanel = new LinearLayout(context);
            switchPanel.setOrientation(LinearLayout.VERTICAL);

            // 2. 设置面板布局参数（宽度300dp+高度自适应）
            FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(dipToPx(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            switchPanel.setLayoutParams(panelParams);

            // 3. 设置面板背景：浅灰色（#f7f7f7）+圆角17dp
            switchPanel.setBackground(ShapeFactory.roundRect(Color.parseColor("#f7f7f7"), 17.0F));

            // 4. 添加账号信息和切换按钮到面板
            addAccountInfo();
            addSwitchButton();
            // 5. 将面板添加到第一层布局
            addView(switchPanel);
        }

        /**
         * 页面刷新：无需额外操作
         */
        @Override
        public void refresh() {
            // 空实现
        }
    }

    /**
     * Page 2: email registration with a send-code button, a password field and the consent row;
     * the register call passes false as its third argument.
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

        public RegisterPage(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
            this.panelWidth = 290;
            this.panelHeight = 300;
            this.fieldWidth = 240;
            this.fieldHeight = 135;
            this.buttonHeight = 40;
            this.params2 = new HashMap();
            // Set by the register callback and checked by refresh to clear the form.
            this.registered = false;
        }

        private void buildAccountFields() {

            RelativeLayout layout = new RelativeLayout(this.context);

            //账号
            layout.setGravity(Gravity.CENTER_HORIZONTAL);//center_horizontal

            // 135 dp (9 × 15) holds three 35 dp rows with two 7 dp gaps: 3 × 35 + 2 × 7 = 119.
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
            this.emailField.setInputType(InputType.TYPE_CLASS_TEXT);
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
            codeText.setTextColor(Color.WHITE);
            codeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            synchronized (LoginDialog.class) {
                // Slot 1 is the label countdownTask updates, so the newest register, retrieve or
                // verify page owns the countdown text.
                codeTextViews[1] = codeText;
            }

            codeText.setGravity(Gravity.CENTER);//center

            // The send-code button: a 25 dp high wrapper around codeText with 5 dp side margins.
            final RelativeLayout codeButton = wrapInLayout(this.context, codeText, 5, 25);
            codeButton.setClickable(true);
            codeButton.setGravity(Gravity.CENTER);
            codeButton.setBackground(ShapeFactory.selector(ShapeFactory.solid(Color.parseColor("#2799da"), 10f), ShapeFactory.solid(Color.parseColor("#2799da"), 10f)));
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only emptiness is checked before the code request is sent.
                    email = getFieldText(emailField);
                    if (TextUtils.isEmpty(email)) {
                        MidUtils.showToast(hostContext, getLocalizedString("qingshuruyouxiangzhanghao"));
                    } else {
                        // The second argument is "1" on all three register pages, "2" on the
                        // password page and "4" on the logoff check.
                        HYHttp.getInstance().emailRetrieveSmsCode(email, "1", new MidListener() {
                            @Override
                            public void onCallback(MidResult res) {
                                // opt -1 zeroes the counter, so the next tick ends the countdown
                                // and re-enables the button.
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
            // The number input type makes the code field offer a number keyboard.
            this.codeField.setInputType(InputType.TYPE_CLASS_NUMBER);

            RelativeLayout layout2 = new RelativeLayout(this.context);
            // The code field takes 145 dp on the left and the 90 dp button sits on the right of
            // the 240 dp row, leaving a 5 dp gap.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(dipToPx(145F), dipToPx(35f));
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dipToPx(90f), dipToPx(35f));
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//右
            layout2.addView(field2, layoutParams2);
            layout2.addView(codeButton, layoutParams3);

            RelativeLayout.LayoutParams field2Params = new RelativeLayout.LayoutParams(dipToPx(240f), dipToPx(35f));
            field2Params.topMargin = dipToPx(7f);
            // The password row is placed below this id.
            layout2.setId(12290);
            field2Params.addRule(RelativeLayout.BELOW, 12289);// below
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
            if (this.passwordField != null) {
                this.passwordField.setInputType(129);// text password
                // Line limits only; the 6 to 16 character rule lives in validatePassword.
                this.passwordField.setMaxLines(16);
                this.passwordField.setMinLines(4);
                this.passwordField.addTextChangedListener(new InputWatcher(this.passwordField));
            }

            if (this.passwordField != null) {
                // Same hidden type as just above.
                this.passwordField.setInputType(129);
            }

            rightWidgetEye2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips this page's own eye flag.
                    passwordVisible = !passwordVisible;
                    outer().togglePasswordVisible(passwordVisible, rightWidgetEye2, passwordField);
                }
            });

            RelativeLayout.LayoutParams field3Params = new RelativeLayout.LayoutParams(dipToPx(240f), dipToPx(35f));
            field3Params.topMargin = dipToPx(7f);
            // Places the password row under the code row.
            field3Params.addRule(RelativeLayout.BELOW, 12290);// below
            layout.addView(field3, field3Params);

            this.panel.addView(layout, layoutParams);
        }

        private void buildBackHeader() {

            RelativeLayout layout = new RelativeLayout(LoginDialog.this.hostContext);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout backButton = new RelativeLayout(LoginDialog.this.hostContext);
            backButton.setBackground(outer().getDrawableByName("btn_back.png"));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // countdownRunning is cleared before startCountdown receives -1 and the
                    // counting button, which the ending tick restores. lastPage is set only
                    // after showPage(2, 0, null) has been called.
                    countdownRunning = false;
                    startCountdown((byte) -1, countdownButton);
                    LoginDialog.this.showPage(2, 0, null);
                    lastPage = 2;
                }
            });
            //返回按钮
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dipToPx(15f), dipToPx(20f));
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左侧对齐//ALIGN_PARENT_LEFT
            backParams.leftMargin = dipToPx(24f);
            layout.addView(backButton, backParams);

            //logo
            RelativeLayout logoView = new RelativeLayout(LoginDialog.this.hostContext);
            logoView.setBackground(outer().getDrawableByName("logo_xqw.png"));
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dipToPx(105f), dipToPx(40f));
            logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);//居中
            layout.addView(logoView, logoParams);

            this.panel.addView(layout, layoutParams);
        }

        /**
         * Consent row for page 2; it writes checkImageOne, which getOrCreatePage and this page's
         * consent dialog also redraw.
         */
        private void loginWithPolicyRow() {

            //linearLayout
            LinearLayout layout1 = new LinearLayout(this.getContext());

            LinearLayout.LayoutParams linearLayout1Params = new LinearLayout.LayoutParams(dipToPx(280f), dipToPx(20f));
            linearLayout1Params.topMargin = dipToPx(8f);
            layout1.setGravity(Gravity.CENTER);//center
            layout1.setOrientation(LinearLayout.HORIZONTAL);


            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dipToPx(17f), dipToPx(17f));
            checkImageOne = new ImageView(context);
            // Drawn from the shared policyChecked when the row is built.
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
                // Needs at least 15 characters of localized text in en_US and 3 otherwise.
                ssbText.setSpan(linkSpan, 15, labelContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssbText.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), 0, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssbText.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 15, labelContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssbText.setSpan(urlUnderlineSpan, 15, labelContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssbText.setSpan(linkSpan, 3, labelContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssbText.setSpan(new ForegroundColorSpan(Color.parseColor("#b2b2b2")), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssbText.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 3, labelContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssbText.setSpan(urlUnderlineSpan, 3, labelContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            privacyLabel.setText(ssbText);
            privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dipToPx(20f));
            layoutParams1.leftMargin = dipToPx(2f);
            layout1.addView(privacyLabel, layoutParams1);

            linkSpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens page 15 and sets lastPage to 2. Returning rebuilds page 2, since
                    // getOrCreatePage reuses it only after page 16.
                    showPage(2, 15, null);
                    lastPage = 2;
                }
            });

            checkImageOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the shared flag and saves it at once.
                    LoginDialog.policyChecked = !LoginDialog.policyChecked;
                    MidCache.putBoolean("isCheckPolicy", LoginDialog.policyChecked);
                    checkImageOne.setImageDrawable(getDrawableByName(LoginDialog.policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
                }
            });

            this.panel.addView(layout1, linearLayout1Params);
        }

        /**
         * Register button: reads the three fields; with consent it validates and sends them,
         * without consent it opens the consent dialog.
         */
        private void buildRegisterButton() {

            RelativeLayout btnLayout = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(dipToPx(240f), dipToPx(40));

            btnLayout.setBackground(outer().getDrawableByName("btn_login.png"));
            btnLayout.setGravity(Gravity.CENTER);
            TextView btnText;
            btnText = new TextView(hostContext);
            btnText.setText(outer().getLocalizedString("register"));
            btnText.setTextColor(Color.WHITE);
            btnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            btnLayout.setClickable(true);
            btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    email = getFieldText(emailField);
                    inviteCode = getFieldText(codeField);
                    password = getFieldText(passwordField);
                    if (policyChecked) {
                        // Order: all three empty, then email, code and password present, then
                        // password rules; the first failure shows its toast.
                        if (outer().checkAccountPasswordCode(email, password, inviteCode)
                                && outer().checkFieldFilled(email, (byte) 1)
                                && outer().checkFieldFilled(inviteCode, (byte) 3)
                                && outer().checkFieldFilled(password, (byte) 2)
                                && outer().validatePassword(password)) {
                            // false here and true on pages 10 and 18; payParams is whatever
                            // showWithPayParams last stored, and 0 is passed where page 18 passes
                            // lastPage.
                            HYHttp.getInstance().register(email, password, false, inviteCode, payParams, 0, new MidListener() {
                                @Override
                                public void onCallback(MidResult res) {
                                    // Any callback counts, whatever its result, so refresh will
                                    // clear the fields.
                                    registered = true;
                                }
                            });
                        }
                    } else {
                        // policy not accepted yet: ask first
                        final Dialog dialog = outer().createDialog(context);
                        // Decline stores false and redraws this page's checkbox.
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", LoginDialog.policyChecked);
                                checkImageOne.setImageDrawable(getDrawableByName(LoginDialog.policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
                            }
                        });
                        // Accept stores consent, then runs the same checks and request using the
                        // values read before the dialog opened.
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", LoginDialog.policyChecked);
                                checkImageOne.setImageDrawable(getDrawableByName(LoginDialog.policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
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
                                // Sets agreement and redraws this page's checkbox, then opens
                                // showPage(2, 15, null), the same page the policy link opens.
                                LoginDialog.policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", LoginDialog.policyChecked);
                                checkImageOne.setImageDrawable(getDrawableByName(LoginDialog.policyChecked == true ? "checkbox_pressed.png" : "checkbox_normal.png"));
                                showPage(2, 15, null);
                                lastPage = 2;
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
            // Fixed 290 by 300 dp panel: header, fields, register button and consent row, in that
            // order.
            this.panel = new LinearLayout(this.context);
            this.panel.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dipToPx(290f), dipToPx(300f));
            this.panel.setLayoutParams(params);
            this.panel.setBackground(ShapeFactory.solid(Color.parseColor("#f7f7f7"), 17.0F));
            this.panel.setGravity(Gravity.CENTER);
            this.buildBackHeader();
            this.buildAccountFields();
            this.buildRegisterButton();
            this.loginWithPolicyRow();
            this.addView(this.panel);
        }

        @Override
        public void refresh() {
            // Clears the form once after a register callback and resets the flag, so later reuse
            // keeps the text.
            if (this.registered) {
                this.registered = !this.registered;
                clearText(this.emailField);
                clearText(this.passwordField);
                clearText(this.codeField);
            }
        }

        final LoginDialog outer() {
            return LoginDialog.this;
        }
    }

    /**
     * Page 10: email registration reached from the bind page; like page 2 but passing true to
     * register, keeping its params for the back button, with checkImageTwo as its checkbox.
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

        public RegisterPage2(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
            // A null map keeps the empty default, so the back button always passes a non-null map.
            if (params != null) extras = params;
        }

        private void buildEmailFields() {
            final RelativeLayout codeButtonLayout;
            RelativeLayout row1 = new RelativeLayout(context);
            row1.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams row1Lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(rowHeight));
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
            // Rows are chained by id: the code row is placed below 0x3001 and the password row
            // below 0x3002.
            emailRow.setId(0x00003001);
            row1.addView(emailRow, emailLp);


            Map<String, Object> codeFieldCfg = new HashMap<>();
            ImageView iconCode = new ImageView(context);
            iconCode.setImageDrawable(getDrawableByName("verification.png"));
            TextView codeTv = new TextView(context);
            codeTv.setText(getLocalizedString("huoquyanzhengma"));
            codeTv.setTextColor(Color.WHITE);
            codeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            synchronized (LoginDialog.class) {
                // Takes over slot 1 from any earlier page.
                codeTextViews[1] = codeTv;
            }
            codeTv.setGravity(Gravity.CENTER);

            codeButtonLayout = wrapInLayout(context, codeTv, 5, 25);
            codeButtonLayout.setClickable(true);

            codeButtonLayout.setGravity(Gravity.CENTER);
            Drawable codeBg = ShapeFactory.selector(
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10),
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10)
            );
            codeButtonLayout.setBackground(codeBg);

            codeButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    email = getFieldText(emailInput);
                    if (TextUtils.isEmpty(email)) {
                        MidUtils.showToast(hostContext, getLocalizedString("qingshuruyouxiangzhanghao"));
                    } else {
                        HYHttp.getInstance().emailRetrieveSmsCode(email, "1", new MidListener() {
                            @Override
                            public void onCallback(MidResult midResult) {
                                if (midResult.opt == -1) {
                                    countdownSeconds = 0;
                                }
                            }
                        });
                        // Shares the one countdown with this page's button.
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
                // Same value as 129: text class with the password variation.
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
                    passwordVisible = !passwordVisible;
                    togglePasswordVisible(passwordVisible, maskIcon, passwordField);
                }
            });
            RelativeLayout.LayoutParams pwdLp = new RelativeLayout.LayoutParams(
                    dipToPx(fieldWidth), dipToPx(35));
            pwdLp.topMargin = dipToPx(7);
            pwdLp.addRule(RelativeLayout.BELOW, 0x00003002);
            row1.addView(passwordRow, pwdLp);
            contentLayout.addView(row1, row1Lp);
        }

        private void buildHeader() {
            // === 顶栏 ===
            RelativeLayout rlTop = new RelativeLayout(hostContext);
            ViewGroup.LayoutParams topLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //左键

            RelativeLayout backBtn = new RelativeLayout(hostContext);
            backBtn.setBackgroundColor(Color.BLUE);
            Drawable dr = getDrawableByName("btn_back.png");
            backBtn.setBackground(dr);
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The running flag is cleared so the call below can restart, and -1 ends the
                    // countdown on its first tick.
                    countdownRunning = false;
                    startCountdown((byte) -1, countdownButton);
                    // Goes back to the bind page 20 with the kept params; lastPage 10 is then read
                    // by the bind page's close button.
                    showPage(10, 20, extras);
                    lastPage = 10;

                }
            });
            RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
                    dipToPx(15), dipToPx(20));
            backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backLp.leftMargin = dipToPx(24);
            rlTop.addView(backBtn, backLp);
            //标题
            RelativeLayout titleLayout = new RelativeLayout(hostContext);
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
            TextView registerLabel = new TextView(hostContext);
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

                    if (policyChecked){

                        if (checkAccountPasswordCode(email, password, verifyCode)) {
                            if (checkFieldFilled(email, (byte) 1) && checkFieldFilled(verifyCode, (byte) 3) && checkFieldFilled(password, (byte) 2) && validatePassword(password)) {

                                // true as third argument, and 0 where page 18 passes lastPage.
                                HYHttp.getInstance().register(email, password, true, verifyCode,payParams,0,new MidListener(){
                                    @Override
                                    public void onCallback(MidResult arg) {
                                        // Any callback marks the form for clearing.
                                        registered = true;

                                    }
                                });

                            }
                        }
                    }else {
                        final Dialog dialog = createDialog(context);
                        // Decline stores false and redraws checkImageTwo.
                        rootView.findViewById(agreeButtonId).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();//关闭弹窗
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
                                policyChecked = true;
                                //将结果保存起来
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                checkImageTwo.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));

                                // Accept reruns the checks on the values read before the dialog.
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
                                // This button also stores true, updates this page's checkbox and
                                // then opens the same page (10, 15) as the terms link.
                                policyChecked = true;
                                //将结果保存起来
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                checkImageTwo.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));

                                showPage(10, 15, null);
                                lastPage = 10;
                            }
                        });
                        dialog.show();

                    }

                }
            });

            registerBtn.addView(registerLabel);
            contentLayout.addView(registerBtn, registerBtnLp);
        }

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
            termsLabel.setMovementMethod(LinkMovementMethod.getInstance());
            RelativeLayout.LayoutParams termsLabelLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(20));
            termsLabelLp.leftMargin = dipToPx(2);
            termsRow.addView(termsLabel, termsLabelLp);

            link.setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens terms page 15 and sets lastPage to 10; back from there reuses the
                    // cached page 10 unless the previous page was 16.
                    showPage(10, 15, null);
                    lastPage = 10;
                }
            });
            checkImageTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips and saves the shared flag.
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
            // Clears once after a register callback.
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
     * Page 21: account safety panel with a close button plus bind and delete buttons; which
     * buttons appear depends on the login type and the tourist record.
     */
    private class AccountSafePage extends BaseOverlayView {
        private LinearLayout contentLayout;
        private final int dialogWidth = 300;
        private final int dialogHeight = 210;
        private final int rowHeight = 135;
        private final int fieldWidth = 240;
        private final int buttonHeight = 40;

        public AccountSafePage(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
            // Records this page under goInPage; SocialBindPanel reads the key to decide where its
            // close button leads.
            MidCache.putString("goInPage", "UI_ACCOUNT_SAFE");
        }

        private void buildBindSection() {
            LinearLayout rlBindInfo = new LinearLayout(context);
            rlBindInfo.setOrientation(LinearLayout.VERTICAL);
            rlBindInfo.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams bindInfoLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(140));
            //标题
            TextView safeTitle = new TextView(hostContext);
            safeTitle.setText(getLocalizedString("zhanghaoanquan"));
            safeTitle.setTextColor(Color.parseColor("#333333"));
            safeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            RelativeLayout.LayoutParams safeTitleLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlBindInfo.addView(safeTitle, safeTitleLp);
            //绑定 删除按钮
            RelativeLayout rlBindShow = new RelativeLayout(context);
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
                    // Bind opens page 20 and then sets lastPage 21, so the bind page's close
                    // button returns here.
                    showPage(21, 20, null);
                    lastPage = 21;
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
                    // Delete opens the confirmation page 22.
                    showPage(21, 22, null);
                    lastPage = 21;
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

            // Only tourists whose record is not true see both buttons; everyone else sees the
            // delete button centered alone.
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
            RelativeLayout rlTop = new RelativeLayout(hostContext);
            ViewGroup.LayoutParams topLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            RelativeLayout closeBtn = new RelativeLayout(hostContext);
            closeBtn.setBackgroundColor(Color.BLUE);
            Drawable dr = getDrawableByName("close.png");
            closeBtn.setBackground(dr);
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole dialog, not just this page.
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
            RelativeLayout titleLayout = new RelativeLayout(hostContext);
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

    /**
     * Page 18: email registration opened from the bind page when it came from page 17 or 18; it
     * passes lastPage to register and uses policyCheckBox.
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

        public RegisterPage3(Context context, int preView, Map<String, Object> extras) {
            super(context, preView, extras);
        }

        @Override
        protected void init() {

            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new FrameLayout.LayoutParams(dipToPx(panelWidth), dipToPx(panelHeight)));
            container.setBackground(ShapeFactory.roundRect(Color.parseColor("#f7f7f7"), 17f));
            container.setGravity(Gravity.CENTER);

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

            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(rowHeight));
            panelParams.topMargin = dipToPx(17);

            // The map variable is replaced with a new HashMap before each row, so each InputRow
            // keeps its own settings.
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
            // Same id chain as page 10: code row below 0x3001, password row below 0x3002.
            row.setId(0x0003001);
            panel.addView(row, rowParams);

            map = new HashMap();
            stateView = new ImageView(context);
            stateView.setImageDrawable(getDrawableByName("verification.png"));

            final TextView button = new TextView(context);
            button.setText(getLocalizedString("huoquyanzhengma"));
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            synchronized (LoginDialog.class) {
                // Takes over the countdown label slot.
                codeTextViews[1] = button;
            }
            button.setGravity(Gravity.CENTER);
            final RelativeLayout buttonLayout = wrapInLayout(context, button, 5, 25);
            buttonLayout.setClickable(true);
            buttonLayout.setGravity(Gravity.CENTER);
            buttonLayout.setBackground(ShapeFactory.selector(
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10f),
                    ShapeFactory.roundRect(Color.parseColor("#2799da"), 10f)
            ));

            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    email = RegisterPage3.this.getOuter().getFieldText(emailInput);
                    if (TextUtils.isEmpty(email)) {
                        MidUtils.showToast(hostContext, getLocalizedString("qingshuruyouxiangzhanghao"));
                    } else {
                        HYHttp.getInstance().emailRetrieveSmsCode(email, "1",new MidListener() {
                            @Override
                            public void onCallback(final MidResult result) {
                                if (result.opt == -1) {
                                    countdownSeconds = 0;
                                }
                            }
                        });
                        // 30-second countdown on this page's button.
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
            RelativeLayout panel = new RelativeLayout(hostContext);
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout backBtn = new RelativeLayout(hostContext);
            backBtn.setBackgroundColor(Color.BLUE);
            backBtn.setBackground(getDrawableByName("btn_back.png"));
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The running flag is cleared before startCountdown gets -1 and the counting
                    // button, which the ending tick restores.
                    countdownRunning = false;
                    startCountdown((byte) -1, countdownButton);
                    // Back goes to the bind page 20 with lastPage 18; its close button then goes
                    // to page 17.
                    showPage(18, 20, null);
                    lastPage = 18;
                }
            });
            RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(
                    dipToPx(15), dipToPx(20));
            backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backBtnParams.leftMargin = dipToPx(24);
            panel.addView(backBtn, backBtnParams);

            RelativeLayout logoBtn = new RelativeLayout(hostContext);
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
            readText.setMovementMethod(LinkMovementMethod.getInstance());
            RelativeLayout.LayoutParams readParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dipToPx(20));
            readParams.leftMargin = dipToPx(2);
            userArgClickTip.addView(readText, readParams);

            clickableSpan.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Terms link: page 15, then lastPage 18; back from the terms page reuses the
                    // cached page 18.
                    showPage(18, 15, null);
                    lastPage = 18;
                }
            });


            policyCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            final TextView loginText = new TextView(hostContext);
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
                    if (policyChecked) {
                        // Each check returns early with its own toast; the request is sent only
                        // after all five pass.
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
                        // register receives lastPage, which is 18 at this point.
                        lastPage = 18;
                        HYHttp.getInstance().register(email, password, true,code, payParams,lastPage, new MidListener() {
                            @Override
                            public void onCallback(MidResult result) {
                                // Set on any callback; refresh uses it to clear the form once.
                                registerSucceeded = true;
                            }
                        });
                        lastPage = 18;

                    } else {
                        // Consent dialog for this page's register button.
                        final Dialog confirmDialog = RegisterPage3.this.getOuter().createDialog(RegisterPage3.this.context);
                        // Decline stores false and redraws policyCheckBox.
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                policyChecked = false;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                policyCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
                            }
                        });

                        // Accept stores consent, then runs the five checks and the request.
                        rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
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
                                // register receives lastPage, which is 18 at this point.
                                lastPage = 18;
                                HYHttp.getInstance().register(email, password, true,code, payParams, lastPage,new MidListener() {
                                    @Override
                                    public void onCallback(MidResult result) {
                                        registerSucceeded = true;
                                    }
                                });
                                lastPage = 18;
                            }
                        });

                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Ticks the policy and redraws this page's policyCheckBox, then
                                // opens page 18 with 15.
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                policyCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
                                showPage(18, 15, null);
                                lastPage = 18;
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
                registerSucceeded = !registerSucceeded;
                //清空输入框
                getOuter().clearText(emailInput);
                // Clears all three fields after a register callback.
                getOuter().clearText(passwordInput);
                getOuter().clearText(codeInput);
            }
        }

        LoginDialog getOuter() {
            return LoginDialog.this;
        }
    }

    /**
     * Page 6: password reset by email code; submit sends the new password with the code and the
     * comjs flag from params.
     */
    private class RetrievePasswordView
            extends BaseOverlayView {
        /**
         * Send-code button, also passed to startCountdown so the countdown greys this button.
         */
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
        /**
         * Set when modifyPassword reports opt 0; refresh clears the form once and resets it.
         */
        private boolean modified;

        public RetrievePasswordView(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
            this.passwordVisible = false;
            this.modified = false;
        }

        private void buildInputArea() {
            RelativeLayout relativeLayout = new RelativeLayout(this.context);
            relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // 160 dp area: three 37 dp rows, each with a 12 dp top margin: 3 × 37 + 3 × 12 = 147.
            LinearLayout.LayoutParams areaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LoginDialog.this.dipToPx(160.0F));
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
            RelativeLayout.LayoutParams emailParams = new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(240.0F), LoginDialog.this.dipToPx(37.0F));
            emailParams.topMargin = LoginDialog.this.dipToPx(12.0F);
            // The code row is placed below this id with addRule(RelativeLayout.BELOW, 12289). Change
            // both together.
            inputRow.setId(12289);
            relativeLayout.addView(inputRow, emailParams);
            HashMap codeRowConfig = new HashMap();
            ImageView imageView2 = new ImageView(this.context);
            imageView2.setImageDrawable(LoginDialog.this.getDrawableByName("verification.png"));
            TextView textView = new TextView(this.context);
            textView.setText(LoginDialog.this.getLocalizedString("huoquyanzhengma"));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            synchronized (LoginDialog.class) {
                LoginDialog.this.codeTextViews[1] = textView;
            }
            textView.setGravity(Gravity.CENTER);
            // 27 dp high here, against 25 on the register pages.
            this.sendCodeButton = LoginDialog.this.wrapInLayout(this.context, textView, 5, 27);
            this.sendCodeButton.setGravity(Gravity.CENTER);
            this.sendCodeButton.setClickable(true);
            this.sendCodeButton.setBackground(ShapeFactory.selector(ShapeFactory.roundedRect(Color.parseColor("#2799da"), 10.0F), ShapeFactory.roundedRect(Color.parseColor("#2799da"), 10.0F)));
            this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    RetrievePasswordView.this.email = RetrievePasswordView.this.getOuter().getFieldText(RetrievePasswordView.this.emailInput);
                    if (TextUtils.isEmpty(RetrievePasswordView.this.email)) {
                        MidUtils.showToast(LoginDialog.this.hostContext, LoginDialog.this.getLocalizedString("qingshuruyouxiangzhanghao"));
                    } else {
                        // "2" is sent here where the register pages send "1".
                        HYHttp.getInstance().emailRetrieveSmsCode(RetrievePasswordView.this.email, "2", new MidListener() {
                            @Override
                            public void onCallback(MidResult result) {
                                if (result.opt == -1) {
                                    LoginDialog.this.countdownSeconds = 0;
                                }
                            }
                        });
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
            RelativeLayout.LayoutParams codeFieldParams = new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(145.0F), LoginDialog.this.dipToPx(37.0F));
            codeFieldParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RelativeLayout.LayoutParams codeButtonParams = new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(90.0F), LoginDialog.this.dipToPx(37.0F));
            codeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rel2.addView(inputRow1, codeFieldParams);
            rel2.addView(this.sendCodeButton, codeButtonParams);
            RelativeLayout.LayoutParams codeRowParams = new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(240.0F), LoginDialog.this.dipToPx(37.0F));
            codeRowParams.topMargin = LoginDialog.this.dipToPx(12.0F);
            // The password row is placed below this id with addRule(RelativeLayout.BELOW, 12290). The
            // two values must stay in step.
            rel2.setId(12290);
            // place the code row below the e-mail row
            codeRowParams.addRule(RelativeLayout.BELOW, 12289);
            relativeLayout.addView(rel2, codeRowParams);
            HashMap passwordRowConfig = new HashMap();
            final ImageView eyeIcon = new ImageView(this.context);
            eyeIcon.setImageDrawable(LoginDialog.this.getDrawableByName("hgod_discover_maintab_normal.png"));
            eyeIcon.setPadding(LoginDialog.this.dipToPx(5.0F), LoginDialog.this.dipToPx(10.0F), LoginDialog.this.dipToPx(5.0F), LoginDialog.this.dipToPx(10.0F));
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
                // TYPE_CLASS_TEXT + TYPE_TEXT_VARIATION_PASSWORD is 1 + 128 = 129, the same hidden
                // type the other pages set.
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEditText.setMaxLines(16);
                passwordEditText.setMinLines(4);
                passwordEditText.addTextChangedListener(new InputWatcher(passwordEditText));
            }
            if (passwordEditText != null) {
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            final EditText editText2 = passwordEditText;
            eyeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    RetrievePasswordView.this.passwordVisible = !RetrievePasswordView.this.passwordVisible;
                    RetrievePasswordView.this.getOuter().togglePasswordVisible(RetrievePasswordView.this.passwordVisible, eyeIcon, editText2);
                }
            });
            RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(240.0F), LoginDialog.this.dipToPx(37.0F));
            passwordParams.topMargin = LoginDialog.this.dipToPx(12.0F);
            // Places the password row under the code row.
            passwordParams.addRule(RelativeLayout.BELOW, 12290);
            relativeLayout.addView(inputRow3, passwordParams);

            this.container.addView(relativeLayout, areaParams);
        }

        private void buildTitleBar() {
            RelativeLayout relativeLayout = new RelativeLayout(LoginDialog.this.hostContext);
            ImageView backButton = new ImageView(LoginDialog.this.hostContext);
            backButton.setBackground(LoginDialog.this.getDrawableByName("btn_back.png"));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The countdown flag is cleared and startCountdown gets -1 with the counting
                    // button, which the ending tick restores, before the page switches back to 6.
                    // After that, lastPage is updated to match the page that was shown.
                    LoginDialog.this.countdownRunning = false;
                    LoginDialog.this.startCountdown((byte) -1, LoginDialog.this.countdownButton);
                    LoginDialog.this.showPage(6, 0, null);
                    LoginDialog.this.lastPage = 6;
                }
            });
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(15.0F), LoginDialog.this.dipToPx(20.0F));
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backParams.leftMargin = LoginDialog.this.dipToPx(24.0F);
            backParams.topMargin = LoginDialog.this.dipToPx(3.0F);
            relativeLayout.addView(backButton, backParams);
            TextView titleView = new TextView(LoginDialog.this.hostContext);
            titleView.setText(LoginDialog.this.getLocalizedString("zhaohuimima"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleParams.topMargin = LoginDialog.this.dipToPx(25.0F);
            relativeLayout.addView(titleView, titleParams);
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.container.addView(relativeLayout, barParams);
        }

        private void buildSubmitButton() {
            RelativeLayout submitButton = new RelativeLayout(this.context);
            submitButton.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(240.0F), LoginDialog.this.dipToPx(40.0F));
            submitButton.setBackground(LoginDialog.this.getDrawableByName("btn_login.png"));
            submitParams.bottomMargin = LoginDialog.this.dipToPx(15.0F);
            TextView labelView = new TextView(LoginDialog.this.hostContext);
            labelView.setText(LoginDialog.this.getLocalizedString("tijiao"));
            labelView.setTextColor(Color.WHITE);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
            submitButton.setClickable(true);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    RetrievePasswordView.this.email = RetrievePasswordView.this.getOuter().getFieldText(RetrievePasswordView.this.emailInput);
                    RetrievePasswordView.this.verifyCode = RetrievePasswordView.this.getOuter().getFieldText(RetrievePasswordView.this.codeInput);
                    RetrievePasswordView.this.password = RetrievePasswordView.this.getOuter().getFieldText(RetrievePasswordView.this.passwordInput);
                    // Same five checks as the register pages, in the same order.
                    if (RetrievePasswordView.this.getOuter().checkAccountPasswordCode(RetrievePasswordView.this.email, RetrievePasswordView.this.password, RetrievePasswordView.this.verifyCode) && RetrievePasswordView.this.getOuter().checkFieldFilled(RetrievePasswordView.this.email, (byte) 1) && RetrievePasswordView.this.getOuter().checkFieldFilled(RetrievePasswordView.this.verifyCode, (byte) 3) && RetrievePasswordView.this.getOuter().checkFieldFilled(RetrievePasswordView.this.password, (byte) 2) && RetrievePasswordView.this.getOuter().validatePassword(RetrievePasswordView.this.password)) {
                        // The fourth argument is false when params is null, otherwise the comjs
                        // entry from the latest showPage call.
                        HYHttp.getInstance().modifyPassword(RetrievePasswordView.this.email, RetrievePasswordView.this.password, RetrievePasswordView.this.verifyCode, RetrievePasswordView.this.params != null && (Boolean) RetrievePasswordView.this.params.get("comjs"), new MidListener() {
                            @Override
                            public void onCallback(MidResult result) {
                                // Only success shows the toast and marks the form for clearing;
                                // failures leave the fields.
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
            // Set in init, so a new page 6 always records itself as lastPage.
            LoginDialog.this.lastPage = 6;
            this.container = new LinearLayout(this.context);
            this.container.setOrientation(LinearLayout.VERTICAL);
            this.container.setLayoutParams(new FrameLayout.LayoutParams(LoginDialog.this.dipToPx(290.0F), LoginDialog.this.dipToPx(300.0F)));
            this.container.setBackground(ShapeFactory.roundedRect(Color.parseColor("#f7f7f7"), 17.0F));
            this.container.setGravity(Gravity.CENTER);
            this.buildTitleBar();
            this.buildInputArea();
            this.buildSubmitButton();

            this.addView(this.container);
        }

        @Override
        public void refresh() {
            if (this.modified) {
                this.modified = !this.modified;
                LoginDialog.this.clearText(this.emailInput);
                LoginDialog.this.clearText(this.passwordInput);
                LoginDialog.this.clearText(this.codeInput);
            }
        }

        final LoginDialog getOuter() {
            return LoginDialog.this;
        }
    }

    /**
     * Page 13: tourist tips with a bind button leading to page 20 and a button that logs in as a
     * tourist again.
     */
    private class TouristTipsView
            extends BaseOverlayView {
        private LinearLayout container;
        private final int containerWidth = 310;
        private final int buttonWidth = 270;
        private final int tipsWidth = 270;
        private final int buttonHeight = 40;

        public TouristTipsView(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
            // Records this page under goInPage for the bind page's close button.
            MidCache.putString("goInPage", "UI_TOURIST_TIPS");
        }

        private void buildButtons() {
            LinearLayout buttonArea = new LinearLayout(this.context);
            buttonArea.setGravity(Gravity.CENTER);
            buttonArea.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams areaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout = new RelativeLayout(LoginDialog.this.hostContext);
            relativeLayout.setGravity(Gravity.CENTER);
            relativeLayout.setBackground(LoginDialog.this.getDrawableByName("btn_login.png"));
            TextView bindLabel = new TextView(LoginDialog.this.hostContext);
            bindLabel.setText(LoginDialog.this.getLocalizedString("bangdingyouxiangzhanghao"));
            bindLabel.setTextColor(Color.WHITE);
            // Sized by bodyTextSize, which init sets by language.
            bindLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LoginDialog.bodyTextSize);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The bind button opens page 13 with argument 20, while the back button opens
                    // the same page with 0. lastPage is updated only after showPage returns.
                    LoginDialog.this.showPage(13, 20, null);
                    LoginDialog.this.lastPage = 13;
                }
            });
            relativeLayout.addView(bindLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams bindParams = new LinearLayout.LayoutParams(LoginDialog.this.dipToPx(270.0F), LoginDialog.this.dipToPx(40.0F));
            bindParams.topMargin = LoginDialog.this.dipToPx(15.0F);
            buttonArea.addView(relativeLayout, bindParams);
            RelativeLayout buttonLayout = new RelativeLayout(LoginDialog.this.hostContext);
            buttonLayout.setGravity(Gravity.CENTER);
            buttonLayout.setBackground(LoginDialog.this.getDrawableByName("again_tourist.png"));
            TextView touristLabel = new TextView(LoginDialog.this.hostContext);
            touristLabel.setText(LoginDialog.this.getLocalizedString("jixushiyongyoukedenglu"));
            touristLabel.setTextColor(Color.parseColor("#2799da"));
            touristLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LoginDialog.bodyTextSize);
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Tourist login with empty credentials; isFirstGoIn is not touched here.
                    HYHttp.getInstance().login("", "", LoginDialog.loginListener);
                }
            });
            buttonLayout.addView(touristLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams touristParams = new LinearLayout.LayoutParams(LoginDialog.this.dipToPx(270.0F), LoginDialog.this.dipToPx(40.0F));
            touristParams.topMargin = LoginDialog.this.dipToPx(10.0F);
            buttonArea.addView(buttonLayout, touristParams);
            this.container.addView(buttonArea, areaParams);
        }

        private void buildTips() {
            LinearLayout tipsArea = new LinearLayout(this.context);
            tipsArea.setOrientation(LinearLayout.VERTICAL);
            tipsArea.setGravity(Gravity.CENTER);
            TextView greetingView = new TextView(LoginDialog.this.hostContext);
            greetingView.setText(LoginDialog.this.getLocalizedString("honey"));
            greetingView.setTextColor(Color.parseColor("#333333"));
            greetingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LoginDialog.bodyTextSize);
            greetingView.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView tipsView = new TextView(LoginDialog.this.hostContext);
            tipsView.setText(LoginDialog.this.getLocalizedString("tips"));
            tipsView.setTextColor(Color.parseColor("#333333"));
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LoginDialog.bodyTextSize);

            // -2 is WRAP_CONTENT; one params object is shared by both texts and the area.
            LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LoginDialog.this.dipToPx(270.0F), -2);
            tipsArea.addView(greetingView, tipsParams);
            tipsArea.addView(tipsView, tipsParams);
            this.container.addView(tipsArea, tipsParams);
        }

        private void buildTitleBar() {
            ImageView backButton = new ImageView(LoginDialog.this.hostContext);
            backButton.setBackground(LoginDialog.this.getDrawableByName("btn_back.png"));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Back goes to page 0, then lastPage 13.
                    LoginDialog.this.showPage(13, 0, null);
                    LoginDialog.this.lastPage = 13;
                }
            });
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(15.0F), LoginDialog.this.dipToPx(20.0F));
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backParams.leftMargin = LoginDialog.this.dipToPx(23.0F);
            RelativeLayout titleBar = new RelativeLayout(LoginDialog.this.hostContext);
            TextView titleView = new TextView(LoginDialog.this.hostContext);
            titleView.setText(LoginDialog.this.getLocalizedString("honey"));
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
            new RelativeLayout.LayoutParams(LoginDialog.this.dipToPx(60.0F), -2).addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleBar.addView(backButton, backParams);
            this.container.addView(titleBar, barParams);
        }

        @Override
        protected void init() {
            this.container = new LinearLayout(this.context);
            this.container.setOrientation(LinearLayout.VERTICAL);
            this.container.setLayoutParams(new LinearLayout.LayoutParams(LoginDialog.this.dipToPx(310.0F), LoginDialog.this.dipToPx(270.0F)));
            this.container.setBackground(ShapeFactory.roundedRect(Color.parseColor("#f7f7f7"), 17.0F));
            this.container.setGravity(Gravity.CENTER);

            this.buildTitleBar();
            this.buildTips();
            this.buildButtons();
            this.addView(this.container);
        }

        @Override
        public void refresh() {
        }
    }

    /**
     * Page 20: choose a binding method; Facebook and Google start their activities with isBind,
     * and the email button opens a register page chosen by lastPage.
     */
    private class SocialBindPanel extends BaseOverlayView {
        private LinearLayout panel;
        private int nextStep;
        private final int panelWidth = 290;
        private final int panelHeight = 150;
        private final int buttonSpacing = 240;
        private final int padding = 40;
        String pageKey;

        public SocialBindPanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
            // goInPage is read once when the panel is built; pages 13 and 21 write it in their
            // constructors.
            pageKey = MidCache.getString("goInPage");
        }

        @Override
        protected void init() {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(290.0F), dipToPx(150.0F)));
            panel.setBackground(ShapeFactory.createRoundedBackground(Color.parseColor("#f7f7f7"), 17.0F));
            panel.setGravity(Gravity.CENTER);

            addCloseButton();
            addSocialButtons();

            addView(panel);
        }

        @Override
        public void refresh() {
        }


        private void addSocialButtons() {
            LinearLayout buttonContainer = new LinearLayout(hostContext);
            buttonContainer.setGravity(Gravity.CENTER);

            //Facebook button
            LinearLayout facebookButton = new LinearLayout(hostContext);
            facebookButton.setBackground(getDrawableByName("btn_fb.png"));
            facebookButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same static listener hand-over as sign-in; only the isBind extra differs.
                    FacebookLoginActivity.mListener = loginListener;
                    Intent intent = new Intent();
                    intent.putExtra("isBind", true);
                    intent.setClass(hostContext, FacebookLoginActivity.class);
                    startActivity(hostContext, intent);
                }

                // Logs through Logger.d and starts the activity when the intent is non-null.
                public static void startActivity(Context context, Intent intent) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    if (intent == null) {
                        return;
                    }
                    context.startActivity(intent);
                }
            });
            //Google button
            LinearLayout googleButton = new LinearLayout(hostContext);
            googleButton.setBackground(getDrawableByName("btn_gg.png"));
            googleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Google binding passes isBind the same way.
                    GoogleLoginActivity.mListener = loginListener;
                    Intent intent = new Intent();
                    intent.putExtra("isBind", true);
                    intent.setClass(hostContext, GoogleLoginActivity.class);
                    startActivity(hostContext, intent);
                }

                public static void startActivity(Context context, Intent intent) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    if (intent == null) {
                        return;
                    }
                    context.startActivity(intent);
                }
            });
            //邮箱button
            LinearLayout emailButton = new LinearLayout(hostContext);
            emailButton.setBackground(getDrawableByName("email.png"));
            emailButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lastPage 13, 10 or 21 leads to RegisterPage2 (page 10); 17 or 18 leads to
                    // RegisterPage3 (page 18); other values do nothing.
                    if (lastPage == 13 || lastPage == 10 || lastPage == 21) {
                        // preView 0 is passed in both cases.
                        showPage(0, 10, null);
                    } else if (lastPage == 17 || lastPage == 18) {
                        showPage(0, 18, null);
                    }
                }
            });

            LinearLayout.LayoutParams  socialParams = new LinearLayout.LayoutParams(dipToPx(35.0F), dipToPx(35.0F));
            LinearLayout.LayoutParams emailParams  = new LinearLayout.LayoutParams(dipToPx(35.0F), dipToPx(35.0F));
            emailParams.leftMargin = dipToPx(25.0F);

            // A record equal to true hides the email button; Facebook and Google are always shown.
            String result = readTouristId(context);
            if (result.equals("true")) {
                buttonContainer.addView(facebookButton, socialParams);
                buttonContainer.addView(googleButton, emailParams);
            } else {
                buttonContainer.addView(facebookButton, socialParams);
                buttonContainer.addView(googleButton, emailParams);
                buttonContainer.addView(emailButton, emailParams);
            }
            LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(dipToPx(200.0F), dipToPx(35.0F));
            buttonContainerParams.bottomMargin = dipToPx(12.0F);
            buttonContainerParams.topMargin = dipToPx(5.0F);

            panel.addView(buttonContainer, buttonContainerParams);
        }

        private void addCloseButton() {
            ImageView closeButton = new ImageView(hostContext);
            closeButton.setBackground(getDrawableByName("close.png"));
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From page 10 the target depends on goInPage (13 for tourist tips, 21 for
                    // account safety); from page 18 it is 17; otherwise lastPage itself. Example:
                    // opened from page 21, close returns to 21.
                    if (lastPage == 10) {
                        if (pageKey.equals("UI_TOURIST_TIPS")) {
                            // If goInPage matches neither, nextStep keeps its earlier value, 0 on
                            // a new panel.
                            nextStep = 13;
                        } else if (pageKey.equals("UI_ACCOUNT_SAFE")) {
                            nextStep = 21;
                        }
                    } else if (lastPage == 18) {
                        nextStep = 17;
                    } else {
                        nextStep = LoginDialog.this.lastPage;
                    }

                    // Leaves with 20 as preView.
                    LoginDialog.this.showPage(20, nextStep, null);
                    // lastPage is set after showPage, to the same number passed as its first
                    // argument. The bind button below follows the same pattern.
                    lastPage = 20;
                }
            });

            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(dipToPx(16.0F), dipToPx(16.0F));
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.rightMargin = dipToPx(15.0F);

            RelativeLayout closeButtonLayout = new RelativeLayout(hostContext);

            TextView title = new TextView(hostContext);
            title.setText(getLocalizedString("qingxuanzebangdingfangshi"));
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
            title.setGravity(Gravity.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(dipToPx(200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleParams.topMargin = dipToPx(40.0F);

            RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            closeButtonLayout.addView(closeButton, closeButtonParams);
            closeButtonLayout.addView(title, titleParams);

            panel.addView(closeButtonLayout, closeButtonLayoutParams);
        }
    }

    /**
     * Page 17: shown before a tourist payment; bind goes to page 20, the other button continues
     * the payment and closes the dialog.
     */
    private class TouristWarningPanel extends BaseOverlayView {
        private LinearLayout panel;
        private final int panelWidth = 310;
        private final int panelHeight = 250;
        private final int buttonSpacing = 270;
        private final int padding = 40;

        public TouristWarningPanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
        }

        @Override
        protected void init() {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(310.0F), dipToPx(250.0F)));
            panel.setBackground(ShapeFactory.createRoundedBackground(Color.parseColor("#f7f7f7"), 17.0F));
            panel.setGravity(Gravity.CENTER);

            addTourTips();
            addConfirmButtons();

            addView(panel);
        }

        @Override
        public void refresh() {
        }


        private void addConfirmButtons() {

            LinearLayout switchContainer = new LinearLayout(context);
            switchContainer.setGravity(Gravity.CENTER);
            switchContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams switchContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


            RelativeLayout button1 = new RelativeLayout(hostContext);
            button1.setGravity(Gravity.CENTER);
            button1.setBackground(getDrawableByName("btn_login.png"));

            TextView button1Text = new TextView(hostContext);
            button1Text.setText(getLocalizedString("lijibangding"));
            button1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
            button1Text.setTextColor(Color.WHITE);
            button1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lastPage 17 makes the bind page's email button open page 18 and its close
                    // button return to 17.
                    showPage(17, 20, null);
                    lastPage = 17;
                }
            });

            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            button1.addView(button1Text, childParams);
            LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(dipToPx(270.0F), dipToPx(40.0F));
            button1Params.topMargin = dipToPx(15.0F);

            switchContainer.addView(button1, button1Params);

            RelativeLayout button2 = new RelativeLayout(hostContext);
            button2.setGravity(Gravity.CENTER);
            button2.setBackground(getDrawableByName("again_tourist.png"));
            TextView button2Text = new TextView(hostContext);
            button2Text.setText(getLocalizedString("xiacizaishuo"));
            button2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
            button2Text.setTextColor(Color.parseColor("#2799da"));
            button2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //继续支付
                    Channel.getInstance(hostContext, MidSdk.getListener()).hyPay(payParams);
                    // Closes the dialog after handing payParams to Channel's pay call.
                    dismiss();
                }
            });

            LinearLayout.LayoutParams button2ChildParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            button2.addView(button2Text, button2ChildParams);
            LinearLayout.LayoutParams button2Params = new LinearLayout.LayoutParams(dipToPx(270.0F), dipToPx(40.0F));
            button2Params.topMargin = dipToPx(10.0F);

            switchContainer.addView(button2, button2Params);

            panel.addView(switchContainer, switchContainerParams);
        }


        private void addTourTips() {
            LinearLayout tourTipsContainer = new LinearLayout(hostContext);
            tourTipsContainer.setOrientation(LinearLayout.VERTICAL);
            tourTipsContainer.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams tourTipsContainerParams = new LinearLayout.LayoutParams(dipToPx(270.0F), LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView tourTipsTitle = new TextView(hostContext);
            tourTipsTitle.setText(getLocalizedString("honey"));
            tourTipsTitle.setTextColor(Color.parseColor("#333333"));
            tourTipsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
            tourTipsTitle.setGravity(Gravity.CENTER_HORIZONTAL);

            tourTipsContainer.addView(tourTipsTitle, tourTipsContainerParams);

            TextView tourTips = new TextView(hostContext);
            tourTips.setText(getLocalizedString("tour_charge_tips"));
            tourTips.setTextColor(Color.parseColor("#333333"));
            tourTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);


            tourTipsContainer.addView(tourTips, tourTipsContainerParams);

            LinearLayout.LayoutParams tourTipsParams  = new LinearLayout.LayoutParams(dipToPx(270.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
            panel.addView(tourTipsContainer, tourTipsParams);
        }
    }

    /**
     * Consent panel used by createDialog's dialog and as page 19; its three views carry the ids
     * the consent handlers look up.
     */
    private class PolicyPanel extends BaseOverlayView {
        private LinearLayout panel;
        private final int panelWidth = 250;
        private final int panelHeight = 150;
        private final int buttonSpacing = 65;
        private final int padding = 30;

        public PolicyPanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
        }

        @Override
        protected void init() {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(250.0F), dipToPx(150.0F)));
            panel.setBackground(ShapeFactory.createRoundedBackground(Color.parseColor("#f7f7f7"), 17.0F));
            panel.setGravity(Gravity.CENTER);

            addPolicyText();
            addPolicyButtons();

            addView(panel);
        }

        @Override
        public void refresh() {
        }

        private void addPolicyButtons() {
            RelativeLayout buttonContainer = new RelativeLayout(context);
            buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams buttonsContainerParams = new RelativeLayout.LayoutParams(dipToPx(155.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout noAgreeButton = new RelativeLayout(hostContext);
            noAgreeButton.setGravity(Gravity.CENTER);
            noAgreeButton.setBackground(getDrawableByName("policy_noagree.png"));
            // agreeButtonId marks the decline button; callers attach a handler that stores false.
            noAgreeButton.setId(agreeButtonId);

            TextView noAgreeText = new TextView(hostContext);
            noAgreeText.setText(getLocalizedString("noagree"));
            noAgreeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            noAgreeText.setTextColor(Color.parseColor("#2799da"));

            noAgreeButton.addView(noAgreeText, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams noAgreeButtonParams = new RelativeLayout.LayoutParams(dipToPx(55.0F), dipToPx(30.0F));
            noAgreeButtonParams.topMargin = dipToPx(17.0F);
            noAgreeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            buttonContainer.addView(noAgreeButton, noAgreeButtonParams);
            //同意按钮
            RelativeLayout agreeButton = new RelativeLayout(hostContext);
            agreeButton.setGravity(Gravity.CENTER);
            agreeButton.setBackground(getDrawableByName("policy_agree.png"));
            // acceptButtonId marks the agree button.
            agreeButton.setId(acceptButtonId);

            TextView agreeText = new TextView(hostContext);
            agreeText.setText(getLocalizedString("agree"));
            agreeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            agreeText.setTextColor(Color.WHITE);

            agreeButton.addView(agreeText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams agreeButtonParams = new RelativeLayout.LayoutParams(dipToPx(55.0F), dipToPx(30.0F));
            agreeButtonParams.topMargin = dipToPx(17.0F);
            agreeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            buttonContainer.addView(agreeButton, agreeButtonParams);
            panel.addView(buttonContainer, buttonsContainerParams);
        }

        private void addPolicyText() {
            LinearLayout textContainer = new LinearLayout(hostContext);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView noteText = new TextView(hostContext);
            noteText.setText(getLocalizedString("honey"));
            noteText.setTextColor(Color.parseColor("#333333"));
            noteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            noteText.setGravity(Gravity.CENTER_HORIZONTAL);

            textContainer.addView(noteText, textContainerParams);

            TextView policyText = new TextView(getContext());
            // The whole policy text carries backButtonId; callers attach a handler that stores
            // consent and opens the terms page.
            policyText.setId(backButtonId);
            policyText.setTextColor(Color.parseColor("#333333"));
            policyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            policyText.setGravity(Gravity.CENTER_HORIZONTAL);

            ClickableLinkSpan msp = new ClickableLinkSpan();
            UnderlineSpan us = new UnderlineSpan();
            SpannableString spannableString = new SpannableString(getLocalizedString("policynotips"));
            if (MidCache.Language.equals("en_US")) {
                // In en_US the first 29 characters stay plain and the color and underline stop 6
                // characters before the end, so the text must be at least 35 characters long.
                MidLog.dumpD("spannableString.length():" + spannableString.length());
                spannableString.setSpan(msp, 29, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//前两个参数分别的int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。经常取当前的字符串长度为end,表示尽可能的在结束位置的地方添加点击字样
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//分别为int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 29, spannableString.length() - 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//分别为int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。
                spannableString.setSpan(us, 29, spannableString.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Other languages split at 7, so the text needs at least 7 characters.
                spannableString.setSpan(msp, 7, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//前两个参数分别的int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。经常取当前的字符串长度为end,表示尽可能的在结束位置的地方添加点击字样
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//分别为int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//分别为int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。
                spannableString.setSpan(us, 7, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            policyText.setText(spannableString);
            //必须调用，否则无链接效果
            policyText.setMovementMethod(LinkMovementMethod.getInstance());
            RelativeLayout.LayoutParams policyTextParams = new RelativeLayout.LayoutParams(dipToPx(220.0F), dipToPx(-2.0F));
            policyTextParams.topMargin = dipToPx(10.0F);
            //添加协议文本
            textContainer.addView(policyText, policyTextParams);

            // 设置可点击文字
            msp.setOnClickListener(new OnClickListener() {
                // The span's own listener does nothing; the action comes from the handler callers
                // set on the view with backButtonId.
                @Override
                public void onClick(View v) {
                }
            });

            LinearLayout.LayoutParams textContainerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            panel.addView(textContainer, textContainerLayoutParams);
        }
    }

    /**
     * Page 22: asks before deleting the account; decline closes the dialog, continue logs tourists
     * off at once and sends others to the verify page 23.
     */
    private class CancelContinuePanel extends BaseOverlayView {
        private LinearLayout panel;
        private final int panelWidth = 280;
        private final int panelHeight = 210;
        private final int buttonSpacing = 65;
        private final int padding = 30;

        public CancelContinuePanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
        }

        @Override
        protected void init() {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(280.0F), dipToPx(210.0F)));
            panel.setBackground(ShapeFactory.createRoundedBackground(Color.parseColor("#f7f7f7"), 17.0F));
            panel.setGravity(Gravity.CENTER);

            addAskText();
            addCancelContinueButtons();

            addView(panel);
        }

        @Override
        public void refresh() {
        }

        private void addCancelContinueButtons() {
            RelativeLayout buttonContainer = new RelativeLayout(context);
            buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams buttonsContainerParams = new RelativeLayout.LayoutParams(dipToPx(150.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout cancelButton = new RelativeLayout(hostContext);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setBackground(getDrawableByName("cancel.png"));
            TextView cancelText = new TextView(hostContext);
            cancelText.setText(getLocalizedString("noagree"));
            cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize2);
            cancelText.setTextColor(Color.parseColor("#2799da"));
            // The listener is on the text, not the button background, so only taps on the text
            // close the dialog.
            cancelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            cancelButton.addView(cancelText, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(dipToPx(65.0F), dipToPx(30.0F));
            cancelButtonParams.topMargin = dipToPx(17.0F);
            cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            buttonContainer.addView(cancelButton, cancelButtonParams);

            RelativeLayout continueButton = new RelativeLayout(hostContext);
            continueButton.setGravity(Gravity.CENTER);
            continueButton.setBackground(getDrawableByName("continue.png"));
            TextView continueText = new TextView(hostContext);
            continueText.setText(getLocalizedString("continue"));
            continueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize2);
            continueText.setTextColor(Color.WHITE);
            continueText.setOnClickListener((View v) -> {

                    // Tourists skip verification and logoff is called directly.
                    if (MidCache.getString("loginType").equals("tourist")) {

                        HYHttp.getInstance().logoff(new MidListener() {
                            @Override
                            public void onCallback(MidResult midResult) {
                                // On success: mark hasGoInDelPage so the next show starts at page
                                // 0, log out, close, toast, and start a new login.
                                if (midResult.opt == 0) {
                                    MidCache.putBoolean("hasGoInDelPage", true);
                                    Channel.getInstance(hostContext, MidSdk.getListener()).logout();
                                    dismiss();
                                    MidUtils.showToast(context, LoginDialog.this.getLocalizedString("success"));
                                    Channel.getInstance(hostContext, MidSdk.getListener()).login();
                                }
                            }
                        });
                    } else {
                        // Other types go to EmailVerifyView (page 23) with 22 as preView.
                        showPage(22, 23, null);
                    }
            });
            continueButton.addView(continueText, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams continueButtonParams = new RelativeLayout.LayoutParams(dipToPx(65.0F), dipToPx(30.0F));
            continueButtonParams.topMargin = dipToPx(17.0F);
            continueButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            buttonContainer.addView(continueButton, continueButtonParams);
            panel.addView(buttonContainer, buttonsContainerParams);
        }

        private void addAskText() {
            LinearLayout textContainer = new LinearLayout(hostContext);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            textContainer.setPadding(dipToPx(10.0F), 0, dipToPx(10.0F), 0);

            LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams askLayoutParams  = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            askLayoutParams.topMargin = dipToPx(3.0F);

            TextView askTitle = new TextView(hostContext);
            askTitle.setText(getLocalizedString("honey"));
            askTitle.setTextColor(Color.parseColor("#333333"));
            askTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize2);
            askTitle.setGravity(Gravity.CENTER_HORIZONTAL);

            textContainer.addView(askTitle, textContainerParams);

            TextView askText = new TextView(getContext());
            askText.setTextColor(Color.parseColor("#333333"));
            askText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize2);
            askText.setGravity(Gravity.CENTER_HORIZONTAL);
            askText.setText(getLocalizedString("askfor"));

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dipToPx(-2.0F));
            textParams.topMargin = dipToPx(10.0F);
            textContainer.addView(askText, textParams);

            LinearLayout.LayoutParams textContainerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            panel.addView(textContainer, textContainerLayoutParams);
        }
    }

    /**
     * Page 23: security check before logoff; email users enter a code sent for the first saved
     * user, Google and Facebook users confirm through their login activity with isLogoff.
     */
    private class EmailVerifyView extends BaseOverlayView {

        private LinearLayout rootLayout;
        private final int panelWidth = 280;
        private final int panelHeight = 210;

        private final int buttonWidth = 65;
        private final int buttonHeight = 30;
        private EditText codeInput;
        private String loginType;

        public EmailVerifyView(Context context, int preView, Map<String, Object> stateData) {
            super(context, preView, stateData);
        }


        private void addButtons() {
            RelativeLayout buttonRow = new RelativeLayout(context);
            buttonRow.setGravity(Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(dipToPx(150), -2);

            TextView label;
            RelativeLayout.LayoutParams labelParams;

            RelativeLayout noButton = new RelativeLayout(hostContext);
            noButton.setGravity(Gravity.CENTER);
            noButton.setBackground(getDrawableByName("cancel.png"));

            label = new TextView(hostContext);
            label.setText(getLocalizedString("noagree"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            label.setTextColor(Color.parseColor("#2799da"));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the whole dialog.
                    LoginDialog.this.dismiss();
                }
            });
            noButton.addView(label, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            labelParams = new RelativeLayout.LayoutParams(dipToPx(65), dipToPx(30));
            labelParams.topMargin = dipToPx(17);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonRow.addView(noButton, labelParams);

            RelativeLayout switchButton = new RelativeLayout(hostContext);
            switchButton.setGravity(Gravity.CENTER);
            switchButton.setBackground(getDrawableByName("continue.png"));

            label = new TextView(hostContext);
            label.setText(getLocalizedString("continue"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            label.setTextColor(Color.WHITE);
            // loginType is set in buildVerifyForm, which init runs before addButtons, so it is
            // ready when this listener runs.
            label.setOnClickListener(v -> {
                if (loginType.equals("email_login")) {
                    String code = getFieldText(codeInput);
                    // Only checks that the code is filled; on opt 0 the confirm page 24 follows.
                    if (checkFieldFilled(code, (byte) 3)) {
                        HYHttp.getInstance().logoffVerifyEmailCode(HYUser.getInstance().getFirstUserItem().name, code, new MidListener() {
                            @Override
                            public void onCallback(MidResult result) {
                                if (result.opt == 0) {
                                    showPage(23, 24, null);
                                }

                            }
                        });
                    }
                    return;
                }
                // Other types open their login activity with isLogoff; a type other than the three
                // does nothing.
                if (loginType.equals("gg_login")) {
                    GoogleLoginActivity.mListener = loginListener;
                    Intent intent = new Intent();
                    intent.putExtra("isLogoff", true);
                    intent.setClass(hostContext, GoogleLoginActivity.class);
                    safedkStartActivity(hostContext, intent);

                } else if (loginType.equals("fb_login")) {
                    FacebookLoginActivity.mListener = loginListener;
                    Intent intent = new Intent();
                    intent.putExtra("isLogoff", true);
                    intent.setClass(hostContext, FacebookLoginActivity.class);
                    safedkStartActivity(hostContext, intent);

                }

            });
            switchButton.addView(label, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            labelParams = new RelativeLayout.LayoutParams(dipToPx(65), dipToPx(30));
            labelParams.topMargin = dipToPx(17);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonRow.addView(switchButton, labelParams);
            rootLayout.addView(buttonRow, rowParams);
        }

        @Override
        protected void init() {
            rootLayout = new LinearLayout(this.context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(panelWidth), dipToPx(panelHeight)));
            rootLayout.setBackground(ShapeFactory.createRoundRect(Color.parseColor("#f7f7f7"), 17.0F));
            rootLayout.setGravity(Gravity.CENTER);
            buildVerifyForm();
            addButtons();
            addView(rootLayout);
        }

        private void buildVerifyForm() {
            // Read once when the page is built.
            loginType = MidCache.getString("loginType");
            MidLog.dumpD("安全管理loginType:"+loginType);
            String bottomTip = "";
            String iconName = "";
            // Email users get the code-sent tip; others get the continue tip and the matching
            // logo.
            if (loginType.equals("email_login")) {
                bottomTip = getLocalizedString("yanzhengmajiangfasongzhinindeyouxiang");
            } else {
                bottomTip = getLocalizedString("dianjijixuyanzheng");
                if (loginType.equals("gg_login")) {
                    iconName = "btn_gg.png";
                } else if (loginType.equals("fb_login")) {
                    iconName = "btn_fb.png";
                }

            }

            LinearLayout container = new LinearLayout(hostContext);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = dipToPx(10);

            TextView safeTip = new TextView(hostContext);
            safeTip.setText(getLocalizedString("anquanyanzheng"));
            safeTip.setTextColor(Color.parseColor("#333333"));
            safeTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            safeTip.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(safeTip, containerParams);

            TextView bottomTipTV = new TextView(hostContext);
            bottomTipTV.setText(bottomTip);
            bottomTipTV.setTextColor(Color.parseColor("#333333"));
            bottomTipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            bottomTipTV.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(bottomTipTV, itemParams);

            TextView loginTypeTV = new TextView(hostContext);
            loginTypeTV.setText(HYUser.getInstance().getFirstUserItem().name);
            loginTypeTV.setTextColor(Color.parseColor("#2799da"));
            loginTypeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            loginTypeTV.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout iconRow = new LinearLayout(hostContext);
            iconRow.setOrientation(LinearLayout.HORIZONTAL);
            iconRow.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParams.topMargin = dipToPx(15);
            iconParams.bottomMargin = dipToPx(5);

            ImageView iconView = new ImageView(hostContext);
            iconView.setImageDrawable(getDrawableByName(iconName));


            iconRow.addView(iconView, new LinearLayout.LayoutParams(dipToPx(50), dipToPx(50)));
            TextView email = new TextView(hostContext);
            email.setText(HYUser.getInstance().getFirstUserItem().type);
            email.setTextColor(Color.parseColor("#333333"));
            email.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            email.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dipToPx(50));
            emailParams.leftMargin = dipToPx(10);
            iconRow.addView(email, emailParams);
            HashMap<String, Object> inputProps = new HashMap<>();


            ImageView leftIcon = new ImageView(context);
            leftIcon.setImageDrawable(getDrawableByName("verification.png"));

            TextView sendBtn = new TextView(context);
            sendBtn.setText(getLocalizedString("huoquyanzhengma"));
            sendBtn.setTextColor(Color.WHITE);
            // Two units smaller than the other texts on this page.
            sendBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize - 2);
            // The write is guarded by the class lock because other code reads the shared
            // codeTextViews array.
            synchronized (LoginDialog.class) {
                codeTextViews[1] = sendBtn;
            }

            sendBtn.setGravity(Gravity.CENTER);
            RelativeLayout sendCodeLayout = LoginDialog.this.wrapInLayout(context, sendBtn, 5, 25);
            sendCodeLayout.setGravity(Gravity.CENTER);
            sendCodeLayout.setClickable(true);
            sendCodeLayout.setBackground(ShapeFactory.createSelector(ShapeFactory.createRoundRect(Color.parseColor("#2799da"), 10.0F),
                    ShapeFactory.createRoundRect(Color.parseColor("#2799da"), 10.0F)));
            sendCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "4" is sent for this check, for the first saved user's name.
                    HYHttp.getInstance().emailRetrieveSmsCode(HYUser.getInstance().getFirstUserItem().getName(), "4", new MidListener() {
                        @Override
                        public void onCallback(MidResult result) {
                            if (result.opt == -1) {
                                countdownSeconds = 0;
                            }
                        }
                    });
                    // Shares the countdown with this page's send-code button.
                    LoginDialog.this.startCountdown((byte) 30, sendCodeLayout);
                }
            });

            inputProps.put("leftView", leftIcon);

            inputProps.put("hintText", getLocalizedString("qingshuruyuanzhengma"));

            InputRow registerInput = new InputRow(context, -1, inputProps);


            codeInput = registerInput.getEditText();
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            RelativeLayout inputLayout = new RelativeLayout(context);

            // A 130 dp field plus a 90 dp button in a 230 dp row leaves a 10 dp gap.
            RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(dipToPx(130), dipToPx(35));
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(dipToPx(90), dipToPx(35));
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            inputLayout.addView(registerInput, inputParams);
            inputLayout.addView(sendCodeLayout, btnParams);
            RelativeLayout.LayoutParams codeLayoutParams = new RelativeLayout.LayoutParams(dipToPx(230), dipToPx(35));
            codeLayoutParams.topMargin = dipToPx(10);
            inputLayout.setId(12290);
            // placed below the view with id 12289
            codeLayoutParams.addRule(RelativeLayout.BELOW, 12289);
            // Email users see their account name and the code row; other types see the logo row
            // instead.
            if (loginType.equals("email_login")) {
                container.addView(loginTypeTV, itemParams);

                container.addView(inputLayout, codeLayoutParams);

            } else {
                container.addView(iconRow, iconParams);
            }


            LinearLayout.LayoutParams containerParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            containerParams2.leftMargin = dipToPx(20);
            containerParams2.rightMargin = dipToPx(20);
            rootLayout.addView(container, containerParams2);

        }

        // Logs the call and starts the activity only when an intent is given
        public static void safedkStartActivity(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }

        @Override
        public void refresh() {
        }
    }

    /**
     * Page 24: final logoff confirmation; decline goes back to page 23, continue calls logoff.
     */
    private class LogoffConfirmView extends BaseOverlayView {

        private LinearLayout rootLayout;
        private final int panelWidth = 280;
        private final int panelHeight = 240;

        private final int buttonWidth = 65;
        private final int buttonHeight = 30;

        public LogoffConfirmView(Context context, int preView, Map<String, Object> stateData) {
            super(context, preView, stateData);
        }

        private void buildTipText() {
            LinearLayout container = new LinearLayout(hostContext);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            container.setPadding(dipToPx(10), 0, dipToPx(10), 0);

            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = dipToPx(5);

            TextView titleTV = new TextView(hostContext);
            titleTV.setText(getLocalizedString("tongguoanquanyanzheng"));
            titleTV.setTextColor(Color.parseColor("#333333"));
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(titleTV, containerParams);

            TextView tipOne = new TextView(getContext());
            tipOne.setText(getLocalizedString("tongguoanquanyanzhengtipone"));
            tipOne.setTextColor(Color.parseColor("#333333"));
            tipOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            tipOne.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(tipOne, itemParams);

            TextView tipTwo = new TextView(hostContext);
            tipTwo.setText(getLocalizedString("tongguoanquanyanzhengtiptwo"));
            tipTwo.setTextColor(Color.parseColor("#333333"));
            tipTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            tipTwo.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(tipTwo, itemParams);
            LinearLayout.LayoutParams containerParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootLayout.addView(container, containerParams2);
        }

        private void addButtons() {
            RelativeLayout buttonRow = new RelativeLayout(context);
            buttonRow.setGravity(Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(dipToPx(150), -2);

            TextView label;
            RelativeLayout.LayoutParams labelParams;

            RelativeLayout noButton = new RelativeLayout(hostContext);
            noButton.setGravity(Gravity.CENTER);
            noButton.setBackground(getDrawableByName("cancel.png"));

            label = new TextView(hostContext);
            label.setText(getLocalizedString("noagree"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            label.setTextColor(Color.parseColor("#2799da"));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back to the verify page 23, with 24 as preView.
                    showPage(24, 23, null);
                }
            });
            noButton.addView(label, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            labelParams = new RelativeLayout.LayoutParams(dipToPx(buttonWidth), dipToPx(buttonHeight));
            labelParams.topMargin = dipToPx(17);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonRow.addView(noButton, labelParams);

            RelativeLayout switchButton = new RelativeLayout(hostContext);
            switchButton.setGravity(Gravity.CENTER);
            switchButton.setBackground(getDrawableByName("continue.png"));

            label = new TextView(hostContext);
            label.setText(getLocalizedString("continue"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            label.setTextColor(Color.WHITE);
            // Same success steps as the tourist logoff on page 22.
            label.setOnClickListener(v -> HYHttp.getInstance().logoff(new MidListener() {
                @Override
                public void onCallback(MidResult result) {
                    if (result.opt == 0) {
                        MidCache.putBoolean("hasGoInDelPage", true);
                        Channel.getInstance(hostContext, MidSdk.getListener()).logout();
                        LoginDialog.this.dismiss();
                        MidUtils.showToast(context, getLocalizedString("success"));
                        Channel.getInstance(hostContext, MidSdk.getListener()).login();
                    }
                }
            }));
            switchButton.addView(label, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            labelParams = new RelativeLayout.LayoutParams(dipToPx(buttonWidth), dipToPx(buttonHeight));
            labelParams.topMargin = dipToPx(17);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonRow.addView(switchButton, labelParams);
            rootLayout.addView(buttonRow, rowParams);
        }

        @Override
        protected void init() {
            rootLayout = new LinearLayout(this.context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(panelWidth), dipToPx(panelHeight)));
            rootLayout.setBackground(ShapeFactory.createRoundRect(Color.parseColor("#f7f7f7"), 17.0F));
            rootLayout.setGravity(Gravity.CENTER);
            buildTipText();
            addButtons();
            addView(rootLayout);
        }

        @Override
        public void refresh() {
        }
    }

    /**
     * Page 25: a notice with a close button back to page 0 and a button that calls
     * HYHttp.recoveryAccount.
     */
    private class DeleteAccountView extends BaseOverlayView {

        private LinearLayout rootLayout;
        private final int panelWidth = 300;
        private final int panelHeight = 230;

        private final int buttonWidth = 240;
        private final int buttonHeight = 40;

        public DeleteAccountView(Context context, int preView, Map<String, Object> stateData) {
            super(context, preView, stateData);
        }

        private void addLoginButton() {
            RelativeLayout loginRow = new RelativeLayout(context);
            loginRow.setBackground(getDrawableByName("btn_login.png"));
            loginRow.setGravity(Gravity.CENTER);

            loginRow.setId(recoveryViewId);
            loginRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No callback is passed, so this page does not react to the result.
                    HYHttp.getInstance().recoveryAccount();

                }
            });

            TextView label = new TextView(hostContext);
            label.setText(getLocalizedString("jixushiyongyoukedenglu"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            label.setTextColor(Color.WHITE);

            loginRow.addView(label);

            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(dipToPx(buttonWidth), dipToPx(buttonHeight));
            rowParams.topMargin = dipToPx(15);
            rowParams.bottomMargin = dipToPx(15);
            rootLayout.addView(loginRow, rowParams);
        }

        private void buildDeleteWarning() {
            LinearLayout container = new LinearLayout(hostContext);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = dipToPx(10);

            TextView greetingTV = new TextView(hostContext);
            greetingTV.setText(getLocalizedString("honey"));
            greetingTV.setTextColor(Color.parseColor("#333333"));
            greetingTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            greetingTV.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(greetingTV, containerParams);

            TextView tipOne = new TextView(getContext());
            tipOne.setText(getLocalizedString("shanchuquerenqitipone"));
            tipOne.setTextColor(Color.parseColor("#333333"));
            tipOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            tipOne.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(tipOne, itemParams);

            TextView tipTwo = new TextView(hostContext);
            tipTwo.setText(getLocalizedString("shanchuquerenqitiptwo"));
            tipTwo.setTextColor(Color.parseColor("#333333"));
            tipTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, placeholderTextSize);
            tipTwo.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(tipTwo, itemParams);
            LinearLayout.LayoutParams containerParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            containerParams2.leftMargin = dipToPx(20);
            containerParams2.rightMargin = dipToPx(20);
            rootLayout.addView(container, containerParams2);
        }

        private void addCloseButton() {
            RelativeLayout closeRow = new RelativeLayout(hostContext);
            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout closeButton = new RelativeLayout(hostContext);
            closeButton.setBackgroundColor(Color.BLUE);
            closeButton.setBackground(getDrawableByName("close.png"));

            closeButton.setPadding(dipToPx(10f), dipToPx(10f), dipToPx(10f), dipToPx(10f));

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close goes to page 0 with 25 as preView.
                    showPage(25, 0, null);
                }
            });

            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(dipToPx(15f), dipToPx(16f));
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnParams.rightMargin = dipToPx(15f);
            btnParams.topMargin = dipToPx(15f);
            closeRow.addView(closeButton, btnParams);
            rootLayout.addView(closeRow, rowParams);
        }

        @Override
        protected void init() {
            rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(panelWidth), dipToPx(panelHeight)));
            rootLayout.setBackground(ShapeFactory.createRoundRect(Color.parseColor("#f7f7f7"), 17.0F));
            rootLayout.setGravity(Gravity.CENTER);
            addCloseButton();
            buildDeleteWarning();
            addLoginButton();
            addView(rootLayout);
        }

        @Override
        public void refresh() {
        }
    }

    /**
     * Page 14: a service panel with a back image, a title and two images; none of its views has a
     * click listener.
     */
    private class ServicePanel extends BaseOverlayView {
        private LinearLayout container;
        private final int width;
        private final int height;

        public ServicePanel(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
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
            addBackButton();
            addTitle();
            addIconLayout();
            addView(container);
        }

        private void addBackButton() {
            ImageView backBtn = new ImageView(hostContext);
            backBtn.setImageDrawable(getDrawableByName("btn_back.png"));
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RelativeLayout backContainer = new RelativeLayout(hostContext);
            backContainer.setBackground(getDrawableByName("service.png"));
            // The strip spans the panel width and is as tall as the button.
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The back image sits at the left of the strip.
            backContainer.addView(backBtn, backParams);

            container.addView(backContainer, containerParams);
        }

        private void addTitle() {
            TextView title = new TextView(hostContext);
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
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

            ImageView icon1 = new ImageView(hostContext);
            icon1.setImageDrawable(getDrawableByName("enter_game.png"));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.topMargin = (dipToPx(70.0F));
            iconLayout.addView(icon1, params1);

            ImageView icon2 = new ImageView(hostContext);
            icon2.setImageDrawable(getDrawableByName("back_read.png"));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.topMargin = (dipToPx(15.0F));
            iconLayout.addView(icon2, params2);

            container.addView(iconLayout, layoutParams);
        }

        @Override
        public void refresh() {

        }
    }

    /**
     * Input row: an optional left view, a weighted EditText and an optional right view in a
     * rounded bordered box; settings come from the params map.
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

        public InputRow(Context context, int preView, Map<String, Object> params) {
            super(context, preView, params);
        }

        @Override
        public void refresh() {
        }

        @Override
        protected void init() {
            // Each entry is used only when present and of the right type; a missing hintText gives
            // an empty hint.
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
            // Left view, text field, right view: the call order is the horizontal order.
            addLeftView(wrap);
            addEditText(wrap);
            addRightView(wrap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            root.addView(wrap, layoutParams);
            addView(root);
        }

        /**
         * Pages call this right after construction to keep a handle on the field.
         */
        public EditText getEditText() {
            return editText;
        }

        private void addEditText(LinearLayout root) {
            editText = new EditText(context);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setHintTextColor(Color.parseColor("#b2b2b2"));
            editText.setTextColor(Color.parseColor("#333333"));
            String hint = hintText == null ? "" : hintText;
            editText.setHint(hint);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the field take whatever width the two side views leave.
            editParams.weight = 1.0F;
            editParams.leftMargin = dipToPx(textLeftMargin);
            editParams.topMargin = (dipToPx(textTopMargin));
            root.addView(editText, editParams);
        }

        private void addRightView(LinearLayout root) {
            if (rightView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The right view gets a 10 dp margin on the right, the left view the same on the
                // left.
                params.rightMargin = dipToPx(horizontalPadding);
                root.addView(rightView, params);
            }
        }

        private void addLeftView(LinearLayout root) {
            if (leftView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = dipToPx(horizontalPadding);
                root.addView(leftView, params);
            }
        }
    }
}

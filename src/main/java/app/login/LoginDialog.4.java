package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidHttp;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidUtils;
import com.hy.sdk.HYHttp;
import com.hy.sdk.HYUser;
import com.safedk.android.utils.Logger;
import ui.ShapeFactory;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

// 登录对话框：账号登录面板、协议网页面板与自动登录倒计时面板
public class LoginDialog extends Dialog implements View.OnClickListener {
    private final int dividerHeight;
    private final int dividerWidth;
    private final int itemHeight;
    private final int itemWidth;
    private final int buttonHeight;
    private final int contextCode;
    private final int confirmButtonId;
    private final int panelOffsetId;
    private Context context3;

    private static MidListener loginListener;

    private IMidSdk.PayParams payParams;
    private int currentPage3;

    private boolean isBindRequired;
    private EditText accountField; // 账号
    private EditText codeField; // 密码
    private byte countdownSeconds;
    int agreeButtonId;
    int acceptButtonId;
    int backButtonId;
    private View rootView;

    private static boolean policyChecked;
    private ImageView agreeCheckBox;

    private class AccountPanel extends BaseOverlayView {
        private String savedName;
        private LinearLayout container;
        private int panelHeight;
        private int fieldWidth;
        private String savedAccount;
        private String savedPassword;

        public AccountPanel(Context context, int initialState, Map<String, Object> params) {
            super(context, initialState, params);
        }

        /**
         * 添加登录按钮
         */
        private void addLoginButton() {
            // 创建按钮的相对布局容器
            RelativeLayout loginButtonContainer = new RelativeLayout(context3);
            loginButtonContainer.setGravity(Gravity.CENTER);
            loginButtonContainer.setId(1);
            loginButtonContainer.setBackground(getDrawableByName("btn_login.png"));

            // 按钮文字
            TextView loginButtonText = new TextView(context3);
            loginButtonText.setText(getLocalizedString("dengluyouxi"));
            loginButtonText.setTextColor(Color.WHITE);
            loginButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
            loginButtonContainer.addView(loginButtonText);

            // 按钮点击事件
            loginButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (policyChecked) {
                        // 已同意协议，获取输入框内容并执行登录逻辑
                        savedAccount = getFieldText(accountField);
                        savedPassword = getFieldText(codeField);

                        if (checkAccountNotEmpty(savedAccount, savedPassword) && checkFieldFilled(savedAccount, (byte) 1) && checkFieldFilled(savedPassword, (byte) 2)) {
                            HYHttp.getInstance().login(savedAccount, savedPassword, new MidListener() {
                                @Override
                                public void onCallback(MidResult result) {

                                }
                            });
                        }
                    } else {
                        // 未同意协议，显示协议弹窗
                        final Dialog policyDialog = createDialog(context);

                        // 拒绝协议按钮（agreeButtonId）点击事件
                        rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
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

                                if (checkAccountNotEmpty(savedAccount, savedPassword) && checkFieldFilled(savedAccount, (byte) 1) && checkFieldFilled(savedPassword, (byte) 2)) {
                                    HYHttp.getInstance().login(savedAccount, savedPassword, loginListener);
                                }
                            }
                        });

                        // 同意并查看协议按钮（backButtonId）点击事件
                        rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                policyDialog.dismiss();
                                policyChecked = true;
                                MidCache.putBoolean("isCheckPolicy", policyChecked);
                                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png" : "checkbox_normal.png"));
                                // 跳转到协议页面（页面类型15）
                                showPage(0, 15, null);
                                currentPage3 = 0;
                            }
                        });

                        policyDialog.show();
                    }
                }
            });

            // 按钮布局参数（固定宽高+底部边距）
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dipToPx(240.0F), dipToPx(40.0F));
            buttonParams.bottomMargin = dipToPx(12.0F);
            container.addView(loginButtonContainer, buttonParams);
        }

        @Override
        public void refresh() {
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
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                MidLog.dumpD("reset error:" + e.toString());
            }
        }

        @Override
        protected void init() {
            currentPage3 = 0;
            // 判断是否第一次进入游戏，如果是就上报后台
            if (!TextUtils.isEmpty(MidCache.getString("GoogleAdId")) && MidUtils.isFirst("FIRST_WAIT_REGISTER")) {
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
            buildTitle();
            getInstance();
            addLoginButton();
            buildFooter();
            loginWithLastType();
            showSecondaryPage();

            // 加载背景图片
            Drawable backgroundDrawable = null;
            try {
                backgroundDrawable = Drawable.createFromStream(context.getAssets().open("ms/ms_sdk_bg.png"), null);
            } catch (IOException e) {
                MidLog.dumpD("sdk background error:" + e.toString());
            }

            if (backgroundDrawable != null) {
                // 有背景图时：创建背景容器，主面板带左、上边距放入其中
                LinearLayout backgroundContainer = new LinearLayout(context);
                backgroundContainer.setBackground(backgroundDrawable);
                backgroundContainer.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(416.0F), dipToPx(320.0F)));
                containerParams.leftMargin = dipToPx(64.0F);
                containerParams.topMargin = dipToPx(26.0F);
                backgroundContainer.addView(container);
                addView(backgroundContainer);
            } else {
                addView(container);
            }
        }
    }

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
        public WebProtocolPanel(Context context, int state, Map<String, Object> params) {
            super(context, state, params);
        }

        /**
         * 构建WebView内容（添加到相对布局，含返回按钮）
         */
        private void buildWebView() {
            // 1. 创建相对布局（用于显示WebView+返回按钮）
            RelativeLayout webViewContainer = new RelativeLayout(context3);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 2. 创建WebView并设置布局
            webView = new WebView(context3);
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 3. 配置WebView：客户端（处理加载状态/错误）、下载监听
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    MidUtils.getInstance().loadingEnd();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    MidUtils.showToast(context3, getLocalizedString("timeout"));
                    MidUtils.getInstance().loadingEnd();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    MidLog.dumpD("web pay: " + url);
                    view.loadUrl(url); // 拦截URL并加载
                    return true;
                }
            });

            // WebView基础配置：启用JS和DOM存储
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            // 下载监听：交给系统打开下载链接
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri downloadUri = Uri.parse(url);
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
                    startActivitySafely(context, downloadIntent);
                }

                // 记录调用后启动Activity，Intent为空时忽略
                public void startActivitySafely(Context target, Intent intent) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    if (intent == null) {
                        return;
                    }
                    target.startActivity(intent);
                }
            });

            // 4. 加载协议URL（从MidCache取协议地址，拼接语言参数）
            MidLog.dumpD("ProtocolUrl:" + MidCache.ProtocolUrl + "?lang=" + MidCache.Language);
            webView.loadUrl(MidCache.ProtocolUrl + "?lang=" + MidCache.Language);
            webView.requestFocus();

            // 5. 将WebView添加到相对布局（铺满容器）
            webViewContainer.addView(webView, webViewParams);

            // 6. 创建返回按钮（添加到相对布局左上角）
            RelativeLayout backBtnContainer = new RelativeLayout(context3);
            backBtnContainer.setBackground(getDrawableByName("btn_back.png"));

            // 返回按钮点击事件：从协议页面（编码15）返回到之前的页面
            backBtnContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MidLog.dumpD("UI_WEBVIEW back:" + currentPage3);
                    showPage(15, currentPage3, null);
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

    private class AutoLoginPanel extends BaseOverlayView {
        private final int switchWidthDp = 120;  // 切换按钮宽度（dp）
        private final int switchHeightDp = 75;  // 切换按钮高度（dp）
        private LinearLayout switchPanel;       // 切换面板容器
        private TextView accountTypeText;       // 账号类型文本
        private TextView countdownText;         // 自动登录倒计时文本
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
        public AutoLoginPanel(Context context, int state, Map<String, Object> params) {
            super(context, state, params);
            countdownHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    MidLog.dumpD("automaticLogin handleMessage");
                }
            };
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    if (--countdownSeconds >= 0) {
                        countdownHandler.postDelayed(this, 1000L); // 1秒执行一次
                        countdownText.setText(countdownSeconds + "s");

                        // 倒计时结束（0秒），尝试自动登录
                        if (countdownSeconds == 0) {
                            if ("email_login".equals(MidCache.getString("loginType"))) {
                                // 获取第一个用户信息自动登录
                                HYUser.UserItem userItem = HYUser.getInstance().getFirstUserItem();
                                if (checkAccountNotEmpty(userItem.name, userItem.password) && checkFieldFilled(userItem.name, (byte) 1) && checkFieldFilled(userItem.password, (byte) 2)) {
                                    HYHttp.getInstance().login(userItem.name, userItem.password, loginListener);
                                }
                            } else if ("tourist".equals(MidCache.getString("loginType"))) {
                                isBindRequired = true;
                                showPage(-1, 13, null);
                            } else if ("fb_login".equals(MidCache.getString("loginType"))) {
                                MidLog.dumpD("fb_token present:" + !TextUtils.isEmpty(MidCache.getString("fb_token")));
                                HYHttp.getInstance().facebookLogin(MidCache.getString("fb_token"));
                            } else if ("gg_login".equals(MidCache.getString("loginType"))) {
                                String gg_id = MidCache.getString("gg_id");
                                long exp = MidCache.getLong("exp");
                                long currentMills = new Date().getTime() / 1000;
                                MidLog.dumpD("google currentMills:" + currentMills + ",exp:" + exp);
                                String gg_id_token = currentMills >= exp ? "" : MidCache.getString("gg_id_token");
                                MidLog.dumpD("gg_id:" + gg_id + ",gg_id_token present:" + !TextUtils.isEmpty(gg_id_token));
                                HYHttp.getInstance().googleLogin(gg_id, gg_id_token); // 使用Google登录
                            }
                        }
                    }
                }
            };
            currentPage3 = 16; // 设置当前页面状态为自动登录
            countdownHandler.postDelayed(countdownTask, 1000L); // 启动1秒后的首次倒计时任务
        }

        /**
         * 添加"切换账号"按钮
         */
        private void addSwitchButton() {
            // 按钮布局参数（居中+上下边距15/20dp）
            LinearLayout.LayoutParams switchBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switchBtnParams.gravity = 17; // 居中
            switchBtnParams.setMargins(dipToPx(0.0F), dipToPx(15.0F), dipToPx(0.0F), dipToPx(20.0F));

            // 创建按钮文本（如"切换账号"）
            TextView switchBtn = new TextView(context3);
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
                    countdownHandler.removeCallbacksAndMessages(null);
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
            LinearLayout autoLoginStatusLayout = new LinearLayout(context3);
            autoLoginStatusLayout.setOrientation(LinearLayout.VERTICAL);
            autoLoginStatusLayout.setGravity(Gravity.CENTER); // 整体居中

            // 2. 账号类型文本的布局参数：居中+上下边距18/5dp
            LinearLayout.LayoutParams containerParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER;
            containerParams.setMargins(dipToPx(0.0F), dipToPx(18.0F), dipToPx(0.0F), dipToPx(5.0F));

            // 3. 账号类型文本（取第一个用户的类型）
            accountTypeText = new TextView(context3);
            accountTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            HYUser.UserItem firstUserItem = HYUser.getInstance().getFirstUserItem();
            accountTypeText.setText(firstUserItem.type);
            accountTypeText.setTextColor(Color.parseColor("#333333"));

            // 倒计时文本的布局参数
            LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            matchWrapParams.setMargins(dipToPx(2.0F), dipToPx(0.0F), dipToPx(0.0F), dipToPx(0.0F)); // 文本左侧间距2dp

            // 4. 创建水平布局（包含"自动登录"+倒计时）
            LinearLayout autoLoginRow = new LinearLayout(context3);
            autoLoginRow.setOrientation(LinearLayout.HORIZONTAL);
            autoLoginRow.setGravity(Gravity.CENTER); // 居中

            // 5. 创建"自动登录"文本（带国际化）
            TextView autoLoginText = new TextView(context3);
            autoLoginText.setText(getLocalizedString("autologin"));
            autoLoginText.setTextColor(Color.parseColor("#333333")); // 深灰色文字
            autoLoginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F); // 字体大小15dp

            // 6. 创建倒计时文本（默认"3s"）
            countdownText = new TextView(context3);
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
}

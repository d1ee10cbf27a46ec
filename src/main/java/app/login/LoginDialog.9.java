package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hy.mid.IMidSdk;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidSdk;
import com.hy.mid.MidUtils;
import com.hy.mid.ResourceManager;
import com.hy.sdk.Channel;
import com.hy.sdk.FacebookLoginActivity;
import com.hy.sdk.GoogleLoginActivity;
import com.hy.sdk.HYHttp;
import com.safedk.android.utils.Logger;
import widget.ClickableLinkSpan;
import widget.ShapeFactory;
import java.util.Map;

/**
 * 登录窗口
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    private static MidListener loginListener;
    private static int bodyTextSize;
    private static int bodyTextSize2;
    private IMidSdk.PayParams payParams;
    private int currentPage3;
    private byte verifyCodeTime;
    private boolean isBindRequired;
    private final int itemWidth;
    private final int contextCode;
    private final int buttonHeight;
    private final int itemHeight;
    private final int confirmButtonId;

    private ResourceManager resources;
    int agreeButtonId;
    int acceptButtonId;
    int backButtonId;
    private Context context3;

    /**
     * Overlay that asks which account type to bind to. It offers Facebook, Google and, for
     * non-tourist users, email.
     */
    private class SocialBindPanel extends BaseOverlayView {
        private LinearLayout panel;
        private int nextStep;
        private final int panelWidth = 290;
        private final int panelHeight = 150;
        private final int buttonSpacing = 240;
        private final int padding = 40;
        String pageKey;

        public SocialBindPanel(Context context, int id, Map<String, Object> params) {
            super(context, id, params);
            // The page key is read once, when the panel is built. Later changes to "goInPage" do
            // not affect where the close button leads.
            pageKey = MidCache.getString("goInPage");
        }

        @Override
        protected void init() {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            // The literal 290 by 150dp size repeats panelWidth and panelHeight; a change to one
            // needs the same change to the other.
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
            LinearLayout buttonContainer = new LinearLayout(context3);
            buttonContainer.setGravity(Gravity.CENTER);

            //Facebook button
            LinearLayout facebookButton = new LinearLayout(context3);
            facebookButton.setBackground(getDrawableByName("btn_fb.png"));
            facebookButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An Intent cannot carry a listener object, so the shared static listener is
                    // handed to the activity through its static field before the activity starts.
                    FacebookLoginActivity.mListener = loginListener;
                    Intent intent = new Intent();
                    // The "isBind" extra asks the login activity to bind the account rather than
                    // perform a plain login. The Google button sends the same flag.
                    intent.putExtra("isBind", true);
                    intent.setClass(context3, FacebookLoginActivity.class);
                    startActivity(context3, intent);
                }

                // Declaring a static method inside an anonymous class needs Java 16 or later. It
                // logs the call, then returns without starting anything if the intent is null.
                public static void startActivity(Context context, Intent intent) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    if (intent == null) {
                        return;
                    }
                    context.startActivity(intent);
                }
            });
            //Google button
            LinearLayout googleButton = new LinearLayout(context3);
            googleButton.setBackground(getDrawableByName("btn_gg.png"));
            googleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleLoginActivity.mListener = loginListener;
                    Intent intent = new Intent();
                    intent.putExtra("isBind", true);
                    intent.setClass(context3, GoogleLoginActivity.class);
                    startActivity(context3, intent);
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
            LinearLayout emailButton = new LinearLayout(context3);
            emailButton.setBackground(getDrawableByName("email.png"));
            emailButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email entry is chosen from the current page. Pages 13, 10 and 21 open
                    // page 10, and pages 17 and 18 open page 18. On any other page the tap does
                    // nothing.
                    if (currentPage3 == 13 || currentPage3 == 10 || currentPage3 == 21) {
                        showPage(0, 10, null);
                    } else if (currentPage3 == 17 || currentPage3 == 18) {
                        showPage(0, 18, null);
                    }
                }
            });

            LinearLayout.LayoutParams  socialParams = new LinearLayout.LayoutParams(dipToPx(35.0F), dipToPx(35.0F));
            LinearLayout.LayoutParams emailParams  = new LinearLayout.LayoutParams(dipToPx(35.0F), dipToPx(35.0F));
            emailParams.leftMargin = dipToPx(25.0F);

            // When readTouristId gives "true", only the Facebook and Google buttons are shown, and
            // the email entry is left out. The Google button uses emailParams only to get the 25dp
            // left gap.
            String result = readTouristId(context);
            if (result.equals("true")) {
                buttonContainer.addView(facebookButton, socialParams);
                buttonContainer.addView(googleButton, emailParams);
            } else {
                buttonContainer.addView(facebookButton, socialParams);
                buttonContainer.addView(googleButton, emailParams);
                buttonContainer.addView(emailButton, emailParams);
            }
            // The row is 200dp wide and centred. Three buttons take 35 + 25 + 35 + 25 + 35 =
            // 155dp, and two take 95dp, so both layouts fit without clipping.
            LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(dipToPx(200.0F), dipToPx(35.0F));
            buttonContainerParams.bottomMargin = dipToPx(12.0F);
            buttonContainerParams.topMargin = dipToPx(5.0F);

            panel.addView(buttonContainer, buttonContainerParams);
        }

        private void addCloseButton() {
            ImageView closeButton = new ImageView(context3);
            closeButton.setBackground(getDrawableByName("close.png"));
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button maps the current page to the page to return to. From 10 it
                    // goes to 13 or 21, depending on the page key read at construction. From 18 it
                    // goes to 17. Any other page returns to itself. If page 10 is shown with a key
                    // that is neither value, nextStep keeps whatever it held before, which starts
                    // at 0.
                    if (currentPage3 == 10) {
                        if (pageKey.equals("UI_TOURIST_TIPS")) {
                            nextStep = 13;
                        } else if (pageKey.equals("UI_ACCOUNT_SAFE")) {
                            nextStep = 21;
                        }
                    } else if (currentPage3 == 18) {
                        nextStep = 17;
                    } else {
                        nextStep = LoginDialog.this.currentPage3;
                    }

                    LoginDialog.this.showPage(20, nextStep, null);
                    // currentPage3 is set after showPage, to the same number passed as its first
                    // argument. The bind button below follows the same pattern.
                    currentPage3 = 20;
                }
            });

            // The close icon is pinned to the right edge of a full-width row. The title is centred
            // in the same row, so it stays centred whether or not the icon is there.
            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(dipToPx(16.0F), dipToPx(16.0F));
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.rightMargin = dipToPx(15.0F);

            RelativeLayout closeButtonLayout = new RelativeLayout(context3);

            TextView title = new TextView(context3);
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
     * Overlay shown to tourist users before a charge. It offers either binding an account or
     * continuing the payment as a tourist.
     */
    private class TouristWarningPanel extends BaseOverlayView {
        private LinearLayout panel;
        private final int panelWidth = 310;
        private final int panelHeight = 250;
        private final int buttonSpacing = 270;
        private final int padding = 40;

        public TouristWarningPanel(Context context, int id, Map<String, Object> params) {
            super(context, id, params);
        }

        @Override
        protected void init() {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            // The literal 310 by 250dp size repeats panelWidth and panelHeight.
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


            RelativeLayout button1 = new RelativeLayout(context3);
            button1.setGravity(Gravity.CENTER);
            button1.setBackground(getDrawableByName("btn_login.png"));

            TextView button1Text = new TextView(context3);
            button1Text.setText(getLocalizedString("lijibangding"));
            button1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
            button1Text.setTextColor(Color.WHITE);
            button1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Bind now" switches to page 17, the bind choice that the email button maps
                    // to page 18.
                    showPage(17, 20, null);
                    currentPage3 = 17;
                }
            });

            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            button1.addView(button1Text, childParams);
            LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(dipToPx(270.0F), dipToPx(40.0F));
            button1Params.topMargin = dipToPx(15.0F);

            switchContainer.addView(button1, button1Params);

            RelativeLayout button2 = new RelativeLayout(context3);
            button2.setGravity(Gravity.CENTER);
            button2.setBackground(getDrawableByName("again_tourist.png"));
            TextView button2Text = new TextView(context3);
            button2Text.setText(getLocalizedString("xiacizaishuo"));
            button2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
            button2Text.setTextColor(Color.parseColor("#2799da"));
            button2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //继续支付
                    Channel.getInstance(context3, MidSdk.getListener()).hyPay(payParams);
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
            LinearLayout tourTipsContainer = new LinearLayout(context3);
            tourTipsContainer.setOrientation(LinearLayout.VERTICAL);
            tourTipsContainer.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams tourTipsContainerParams = new LinearLayout.LayoutParams(dipToPx(270.0F), LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView tourTipsTitle = new TextView(context3);
            tourTipsTitle.setText(getLocalizedString("honey"));
            tourTipsTitle.setTextColor(Color.parseColor("#333333"));
            tourTipsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
            tourTipsTitle.setGravity(Gravity.CENTER_HORIZONTAL);

            tourTipsContainer.addView(tourTipsTitle, tourTipsContainerParams);

            TextView tourTips = new TextView(context3);
            tourTips.setText(getLocalizedString("tour_charge_tips"));
            tourTips.setTextColor(Color.parseColor("#333333"));
            tourTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);


            tourTipsContainer.addView(tourTips, tourTipsContainerParams);

            LinearLayout.LayoutParams tourTipsParams  = new LinearLayout.LayoutParams(dipToPx(270.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
            panel.addView(tourTipsContainer, tourTipsParams);
        }
    }

    /**
     * Overlay showing the policy notice, with a clickable link and the disagree and agree buttons.
     */
    private class PolicyPanel extends BaseOverlayView {
        private LinearLayout panel;
        private final int panelWidth = 250;
        private final int panelHeight = 150;
        private final int buttonSpacing = 65;
        private final int padding = 30;

        public PolicyPanel(Context context, int id, Map<String, Object> params) {
            super(context, id, params);
        }

        @Override
        protected void init() {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            // The literal 250 by 150dp size repeats panelWidth and panelHeight.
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
            // Two 55dp buttons pinned to the left and right edges of this 155dp row leave a 45dp
            // gap between them.
            RelativeLayout.LayoutParams buttonsContainerParams = new RelativeLayout.LayoutParams(dipToPx(155.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout noAgreeButton = new RelativeLayout(context3);
            noAgreeButton.setGravity(Gravity.CENTER);
            noAgreeButton.setBackground(getDrawableByName("policy_noagree.png"));
            // The ids let this button and the agree button be told apart when they are looked up
            // by id.
            noAgreeButton.setId(agreeButtonId);

            TextView noAgreeText = new TextView(context3);
            noAgreeText.setText(getLocalizedString("noagree"));
            noAgreeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            noAgreeText.setTextColor(Color.parseColor("#2799da"));

            noAgreeButton.addView(noAgreeText, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams noAgreeButtonParams = new RelativeLayout.LayoutParams(dipToPx(55.0F), dipToPx(30.0F));
            noAgreeButtonParams.topMargin = dipToPx(17.0F);
            noAgreeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            buttonContainer.addView(noAgreeButton, noAgreeButtonParams);
            //同意按钮
            RelativeLayout agreeButton = new RelativeLayout(context3);
            agreeButton.setGravity(Gravity.CENTER);
            agreeButton.setBackground(getDrawableByName("policy_agree.png"));
            agreeButton.setId(acceptButtonId);

            TextView agreeText = new TextView(context3);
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
            LinearLayout textContainer = new LinearLayout(context3);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView noteText = new TextView(context3);
            noteText.setText(getLocalizedString("honey"));
            noteText.setTextColor(Color.parseColor("#333333"));
            noteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            noteText.setGravity(Gravity.CENTER_HORIZONTAL);

            textContainer.addView(noteText, textContainerParams);

            TextView policyText = new TextView(getContext());
            // backButtonId is given to the policy text view, not to a button.
            policyText.setId(backButtonId);
            policyText.setTextColor(Color.parseColor("#333333"));
            policyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            policyText.setGravity(Gravity.CENTER_HORIZONTAL);

            ClickableLinkSpan msp = new ClickableLinkSpan();
            UnderlineSpan us = new UnderlineSpan();
            SpannableString spannableString = new SpannableString(getLocalizedString("policynotips"));
            if (MidCache.Language.equals("en_US")) {
                MidLog.dumpD("spannableString.length():" + spannableString.length());
                // The offsets assume the en_US text is at least 35 characters long: 29 plain
                // characters, then the link, with the last 6 characters clickable but neither blue
                // nor underlined. For a 50-character string, the click span covers 29 to 50 and
                // the colour and underline cover 29 to 44. A shorter string makes setSpan throw.
                spannableString.setSpan(msp, 29, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//前两个参数分别的int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。经常取当前的字符串长度为end,表示尽可能的在结束位置的地方添加点击字样
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//分别为int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2799da")), 29, spannableString.length() - 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//分别为int start, int end, 其中起始索引start是包括在内的，结束索引end是排除在外的。
                spannableString.setSpan(us, 29, spannableString.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Outside en_US, the first 7 characters stay plain and everything from index 7 to
                // the end is clickable, blue and underlined. The text must have at least 7
                // characters.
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
     * Overlay asking the user to confirm. Cancel closes the dialog, and continue either logs a
     * tourist off or moves a bound account on to the next page.
     */
    private class CancelContinuePanel extends BaseOverlayView {
        private LinearLayout panel;
        private final int panelWidth = 280;
        private final int panelHeight = 210;
        private final int buttonSpacing = 65;
        private final int padding = 30;

        public CancelContinuePanel(Context context, int id, Map<String, Object> params) {
            super(context, id, params);
        }

        @Override
        protected void init() {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            // The literal 280 by 210dp size repeats panelWidth and panelHeight.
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
            // Two 65dp buttons pinned to the edges of this 150dp row leave a 20dp gap between
            // them.
            RelativeLayout.LayoutParams buttonsContainerParams = new RelativeLayout.LayoutParams(dipToPx(150.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout cancelButton = new RelativeLayout(context3);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setBackground(getDrawableByName("cancel.png"));
            TextView cancelText = new TextView(context3);
            cancelText.setText(getLocalizedString("noagree"));
            cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize2);
            cancelText.setTextColor(Color.parseColor("#2799da"));
            // The listener sits on the text view rather than the 65 by 30dp button, so a tap on
            // the button's background outside the text does nothing. The continue button below is
            // built the same way.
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

            RelativeLayout continueButton = new RelativeLayout(context3);
            continueButton.setGravity(Gravity.CENTER);
            continueButton.setBackground(getDrawableByName("continue.png"));
            TextView continueText = new TextView(context3);
            continueText.setText(getLocalizedString("continue"));
            continueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize2);
            continueText.setTextColor(Color.WHITE);
            continueText.setOnClickListener((View v) -> {

                    // Tourist accounts are logged off on the server right away. Any other account
                    // type is sent on to page 22.
                    if (MidCache.getString("loginType").equals("tourist")) {

                        HYHttp.getInstance().logoff(new MidListener() {
                            @Override
                            public void onCallback(MidResult midResult) {
                                // Only opt == 0 continues. Any other result leaves the dialog open
                                // and shows no message.
                                if (midResult.opt == 0) {
                                    // The flag is stored before logout and login run. A new login
                                    // flow is then started, so the user lands back on a login
                                    // screen after the dialog closes.
                                    MidCache.putBoolean("hasGoInDelPage", true);
                                    Channel.getInstance(context3, MidSdk.getListener()).logout();
                                    dismiss();
                                    MidUtils.showToast(context, LoginDialog.this.getLocalizedString("success"));
                                    Channel.getInstance(context3, MidSdk.getListener()).login();
                                }
                            }
                        });
                    } else {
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
            LinearLayout textContainer = new LinearLayout(context3);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            textContainer.setPadding(dipToPx(10.0F), 0, dipToPx(10.0F), 0);

            LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams askLayoutParams  = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            askLayoutParams.topMargin = dipToPx(3.0F);

            TextView askTitle = new TextView(context3);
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
}

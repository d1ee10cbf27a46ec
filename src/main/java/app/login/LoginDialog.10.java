package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ui.ShapeFactory;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidSdk;
import com.hy.mid.MidUtils;
import com.hy.sdk.Channel;
import com.hy.sdk.FacebookLoginActivity;
import com.hy.sdk.GoogleLoginActivity;
import com.hy.sdk.HYHttp;
import com.hy.sdk.HYUser;
import com.safedk.android.utils.Logger;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that hosts the account logoff pages. Each page is an inner CenterPopView subclass, and
 * they all share this dialog's static text size, listener and countdown state.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

	/**
	 * Text size used by every page in dip units. The send-code button uses this value minus 2, so
	 * a value of 2 or less gives it a non-positive size.
	 */
	private static int placeholderTextSize;
	/**
	 * Static listener that is handed to the Google and Facebook login activities when they are
	 * relaunched from the verify page.
	 */
	private static MidListener loginListener;
	private ImageView iconView;

	private final int confirmBtnWidth;
	private final int confirmBtnHeight;
	private final int dialogWidth;
	private final int dialogHeight;

	/**
	 * A byte holds at most 127, so the 30-second countdown fits. The send-code callback can also
	 * reset it from a network thread.
	 */
	private byte countdownSeconds;

	/**
	 * Index 1 is filled by EmailVerifyView.buildVerifyForm, so the array must exist with at least
	 * two slots before that page is built.
	 */
	private TextView[] sendCodeViews;

	// 用于恢复账号
	int recoveryViewId;

	private Context context3;

	/**
	 * Verification page shown before logoff. An email account enters a code that is sent by mail.
	 * A Google or Facebook account reruns that login with the isLogoff flag set.
	 */
	private class EmailVerifyView extends CenterPopView {

		private LinearLayout rootLayout;
		private final int panelWidth = 280;
		private final int panelHeight = 210;

		private final int buttonWidth = 65;
		private final int buttonHeight = 30;
		private EditText codeInput;
		private String loginType;

		public EmailVerifyView(Context context, int nextPage, Map<String, Object> stateData) {
			super(context, nextPage, stateData);
		}


		private void addButtons() {
			RelativeLayout buttonRow = new RelativeLayout(context);
			buttonRow.setGravity(16);

			// The row is 150dp wide and holds two 65dp buttons pinned left and right, leaving a
			// 20dp gap (150 - 2 * 65).
			RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(dipToPx(150), -2);

			TextView label;
			RelativeLayout.LayoutParams labelParams;

			RelativeLayout noButton = new RelativeLayout(context3);
			noButton.setGravity(17);
			noButton.setBackground(getDrawableByName("cancel.png"));

			label = new TextView(context3);
			label.setText(getLocalizedString("noagree"));
			label.setTextSize(1, placeholderTextSize);
			label.setTextColor(Color.parseColor("#2799da"));
			// The listener sits on the label, not the button layout, so only taps on the text are
			// handled.
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On this page, declining closes the whole dialog instead of moving to another
					// page.
					LoginDialog.this.dismiss();
				}
			});
			noButton.addView(label, new RelativeLayout.LayoutParams(-2, -2));

			labelParams = new RelativeLayout.LayoutParams(dipToPx(65), dipToPx(30));
			labelParams.topMargin = dipToPx(17);
			labelParams.addRule(9);
			buttonRow.addView(noButton, labelParams);

			RelativeLayout switchButton = new RelativeLayout(context3);
			switchButton.setGravity(17);
			switchButton.setBackground(getDrawableByName("continue.png"));

			label = new TextView(context3);
			label.setText(getLocalizedString("continue"));
			label.setTextSize(1, placeholderTextSize);
			label.setTextColor(-1);
			label.setOnClickListener(v -> {
				// loginType is read by buildVerifyForm, so init must build the form before the
				// buttons. A null cache value throws here.
				if (loginType.equals("email_login")) {
					String code = getFieldText(codeInput);
					// The request is sent only when the entered code passes checkFieldFilled.
					// Otherwise the tap does nothing.
					if (checkFieldFilled(code, (byte) 3)) {
						HYHttp.getInstance().logoffVerifyEmailCode(HYUser.getInstance().getFirstUserItem().name, code, new MidListener() {
							@Override
							public void onCallback(MidResult result) {
								// The page changes only on opt 0. Any other result leaves the user
								// on the verify page.
								if (result.opt == 0) {
									showPage(23, 24, null);
								}

							}
						});
					}
					// Return here so the email path never reaches the social-login branches below.
					return;
				}
				if (loginType.equals("gg_login")) {
					// The static listener is set before the activity starts, so the activity
					// reports its result to loginListener.
					GoogleLoginActivity.mListener = loginListener;
					Intent intent = new Intent();
					intent.putExtra("isLogoff", true);
					intent.setClass(context3, GoogleLoginActivity.class);
					safedkStartActivity(context3, intent);

				} else if (loginType.equals("fb_login")) {
					FacebookLoginActivity.mListener = loginListener;
					Intent intent = new Intent();
					intent.putExtra("isLogoff", true);
					intent.setClass(context3, FacebookLoginActivity.class);
					safedkStartActivity(context3, intent);

				}

			});
			switchButton.addView(label, new RelativeLayout.LayoutParams(-2, -2));

			labelParams = new RelativeLayout.LayoutParams(dipToPx(65), dipToPx(30));
			labelParams.topMargin = dipToPx(17);
			labelParams.addRule(11);
			buttonRow.addView(switchButton, labelParams);
			rootLayout.addView(buttonRow, rowParams);
		}

		@Override
		protected void init() {
			rootLayout = new LinearLayout(this.context);
			rootLayout.setOrientation(1);
			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(panelWidth), dipToPx(panelHeight)));
			rootLayout.setBackground(ShapeFactory.createRoundRect(Color.parseColor("#f7f7f7"), 17.0F));
			rootLayout.setGravity(17);
			// Order matters: buildVerifyForm sets loginType and codeInput, and addButtons' click
			// handler reads both.
			buildVerifyForm();
			addButtons();
			addView(rootLayout);
		}

		private void buildVerifyForm() {
			// The value is read on every build. If it is null, the equals calls below throw.
			loginType = MidCache.getString("loginType");
			MidLog.dumpD("安全管理loginType:"+loginType);
			String bottomTip = "";
			// iconName stays empty for email_login and for unrecognised types. The icon row is
			// only added for the non-email path.
			String iconName = "";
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

			LinearLayout container = new LinearLayout(context3);
			container.setOrientation(1);
			container.setGravity(1);

			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-2, -2);

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
			itemParams.topMargin = dipToPx(10);

			TextView safeTip = new TextView(context3);
			safeTip.setText(getLocalizedString("anquanyanzheng"));
			safeTip.setTextColor(Color.parseColor("#333333"));
			safeTip.setTextSize(1, placeholderTextSize);
			safeTip.setGravity(1);
			container.addView(safeTip, containerParams);

			TextView bottomTipTV = new TextView(context3);
			bottomTipTV.setText(bottomTip);
			bottomTipTV.setTextColor(Color.parseColor("#333333"));
			bottomTipTV.setTextSize(1, placeholderTextSize);
			bottomTipTV.setGravity(1);
			container.addView(bottomTipTV, itemParams);

			TextView loginTypeTV = new TextView(context3);
			// The account name is shown only on the email path, above the code row.
			loginTypeTV.setText(HYUser.getInstance().getFirstUserItem().name);
			loginTypeTV.setTextColor(Color.parseColor("#2799da"));
			loginTypeTV.setTextSize(1, placeholderTextSize);
			loginTypeTV.setGravity(1);

			LinearLayout iconRow = new LinearLayout(context3);
			iconRow.setOrientation(0);
			iconRow.setGravity(17);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);
			iconParams.topMargin = dipToPx(15);
			iconParams.bottomMargin = dipToPx(5);

			ImageView iconView = new ImageView(context3);
			iconView.setImageDrawable(getDrawableByName(iconName));


			iconRow.addView(iconView, new LinearLayout.LayoutParams(dipToPx(50), dipToPx(50)));
			TextView email = new TextView(context3);
			email.setText(HYUser.getInstance().getFirstUserItem().type);
			email.setTextColor(Color.parseColor("#333333"));
			email.setTextSize(1, placeholderTextSize);
			email.setGravity(17);
			LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(-2, dipToPx(50));
			emailParams.leftMargin = dipToPx(10);
			iconRow.addView(email, emailParams);
			HashMap<String, Object> inputProps = new HashMap<>();


			ImageView leftIcon = new ImageView(context);
			leftIcon.setImageDrawable(getDrawableByName("verification.png"));

			TextView sendBtn = new TextView(context);
			sendBtn.setText(getLocalizedString("huoquyanzhengma"));
			sendBtn.setTextColor(Color.WHITE);
			sendBtn.setTextSize(1, placeholderTextSize - 2);
			// The write is guarded by the class lock because other code reads the shared
			// sendCodeViews array.
			synchronized (LoginDialog.class) {
				sendCodeViews[1] = sendBtn;
			}

			sendBtn.setGravity(17);
			RelativeLayout sendCodeLayout = LoginDialog.this.wrapInLayout(context, sendBtn, 5, 25);
			sendCodeLayout.setGravity(17);
			sendCodeLayout.setClickable(true);
			// Both selector states use the same blue shape, so pressing does not change how the
			// button looks.
			sendCodeLayout.setBackground(ShapeFactory.createSelector(ShapeFactory.createRoundRect(Color.parseColor("#2799da"), 10.0F),
					ShapeFactory.createRoundRect(Color.parseColor("#2799da"), 10.0F)));
			sendCodeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HYHttp.getInstance().emailRetrieveSmsCode(HYUser.getInstance().getFirstUserItem().getName(), "4", new MidListener() {
						@Override
						public void onCallback(MidResult result) {
							// The countdown starts before this callback arrives. A failed request
							// (opt -1) sets the shared counter back to 0.
							if (result.opt == -1) {
								countdownSeconds = 0;
							}
						}
					});
					// The 30-second countdown starts right away on every tap. It does not wait for
					// the server's answer.
					LoginDialog.this.startCountdown((byte) 30, sendCodeLayout);
				}
			});

			inputProps.put("leftView", leftIcon);

			inputProps.put("hintText", getLocalizedString("qingshuruyuanzhengma"));

			InputRow registerInput = new InputRow(context, -1, inputProps);


			codeInput = registerInput.getEditText();
			codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

			RelativeLayout inputLayout = new RelativeLayout(context);

			// The 130dp input on the left plus the 90dp button on the right fit the 230dp row with
			// a 10dp gap (230 - 130 - 90).
			RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(dipToPx(130), dipToPx(35));
			inputParams.addRule(9);
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(dipToPx(90), dipToPx(35));
			btnParams.addRule(11);
			inputLayout.addView(registerInput, inputParams);
			inputLayout.addView(sendCodeLayout, btnParams);
			RelativeLayout.LayoutParams codeLayoutParams = new RelativeLayout.LayoutParams(dipToPx(230), dipToPx(35));
			codeLayoutParams.topMargin = dipToPx(10);
			inputLayout.setId(12290);
			// placed below the view with id 12289
			codeLayoutParams.addRule(3, 12289);
			// The email path shows the account name and the code row. Google and Facebook show the
			// provider icon and account type.
			if (loginType.equals("email_login")) {
				container.addView(loginTypeTV, itemParams);

				container.addView(inputLayout, codeLayoutParams);

			} else {
				container.addView(iconRow, iconParams);
			}


			LinearLayout.LayoutParams containerParams2 = new LinearLayout.LayoutParams(-2, -2);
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
	 * Final confirmation page. Continue calls logoff, and declining returns to the verify page.
	 */
	private class LogoffConfirmView extends CenterPopView {

		private LinearLayout rootLayout;
		private final int panelWidth = 280;
		private final int panelHeight = 240;

		private final int buttonWidth = 65;
		private final int buttonHeight = 30;

		public LogoffConfirmView(Context context, int nextPage, Map<String, Object> stateData) {
			super(context, nextPage, stateData);
		}

		private void buildTipText() {
			LinearLayout container = new LinearLayout(context3);
			container.setOrientation(1);
			container.setGravity(1);
			container.setPadding(dipToPx(10), 0, dipToPx(10), 0);

			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-2, -2);

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
			itemParams.topMargin = dipToPx(5);

			TextView titleTV = new TextView(context3);
			titleTV.setText(getLocalizedString("tongguoanquanyanzheng"));
			titleTV.setTextColor(Color.parseColor("#333333"));
			titleTV.setTextSize(1, placeholderTextSize);
			titleTV.setGravity(1);
			container.addView(titleTV, containerParams);

			TextView tipOne = new TextView(getContext());
			tipOne.setText(getLocalizedString("tongguoanquanyanzhengtipone"));
			tipOne.setTextColor(Color.parseColor("#333333"));
			tipOne.setTextSize(1, placeholderTextSize);
			tipOne.setGravity(1);
			container.addView(tipOne, itemParams);

			TextView tipTwo = new TextView(context3);
			tipTwo.setText(getLocalizedString("tongguoanquanyanzhengtiptwo"));
			tipTwo.setTextColor(Color.parseColor("#333333"));
			tipTwo.setTextSize(1, placeholderTextSize);
			tipTwo.setGravity(1);
			container.addView(tipTwo, itemParams);
			LinearLayout.LayoutParams containerParams2 = new LinearLayout.LayoutParams(-2, -2);
			rootLayout.addView(container, containerParams2);
		}

		private void addButtons() {
			RelativeLayout buttonRow = new RelativeLayout(context);
			buttonRow.setGravity(16);

			RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(dipToPx(150), -2);

			TextView label;
			RelativeLayout.LayoutParams labelParams;

			RelativeLayout noButton = new RelativeLayout(context3);
			noButton.setGravity(17);
			noButton.setBackground(getDrawableByName("cancel.png"));

			label = new TextView(context3);
			label.setText(getLocalizedString("noagree"));
			label.setTextSize(1, placeholderTextSize);
			label.setTextColor(Color.parseColor("#2799da"));
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Swaps the page pair that EmailVerifyView uses when it calls showPage(23, 24)
					// after a good code.
					showPage(24, 23, null);
				}
			});
			noButton.addView(label, new RelativeLayout.LayoutParams(-2, -2));

			labelParams = new RelativeLayout.LayoutParams(dipToPx(buttonWidth), dipToPx(buttonHeight));
			labelParams.topMargin = dipToPx(17);
			labelParams.addRule(9);
			buttonRow.addView(noButton, labelParams);

			RelativeLayout switchButton = new RelativeLayout(context3);
			switchButton.setGravity(17);
			switchButton.setBackground(getDrawableByName("continue.png"));

			label = new TextView(context3);
			label.setText(getLocalizedString("continue"));
			label.setTextSize(1, placeholderTextSize);
			label.setTextColor(-1);
			label.setOnClickListener(v -> HYHttp.getInstance().logoff(new MidListener() {
				@Override
				public void onCallback(MidResult result) {
					// On success the flag is cached before logout and login run, and the dialog is
					// dismissed before the fresh login starts. Any other opt leaves the dialog
					// open.
					if (result.opt == 0) {
						MidCache.putBoolean("hasGoInDelPage", true);
						Channel.getInstance(context3, MidSdk.getListener()).logout();
						LoginDialog.this.dismiss();
						MidUtils.showToast(context, getLocalizedString("success"));
						Channel.getInstance(context3, MidSdk.getListener()).login();
					}
				}
			}));
			switchButton.addView(label, new RelativeLayout.LayoutParams(-2, -2));

			labelParams = new RelativeLayout.LayoutParams(dipToPx(buttonWidth), dipToPx(buttonHeight));
			labelParams.topMargin = dipToPx(17);
			labelParams.addRule(11);
			buttonRow.addView(switchButton, labelParams);
			rootLayout.addView(buttonRow, rowParams);
		}

		@Override
		protected void init() {
			rootLayout = new LinearLayout(this.context);
			rootLayout.setOrientation(1);
			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(panelWidth), dipToPx(panelHeight)));
			rootLayout.setBackground(ShapeFactory.createRoundRect(Color.parseColor("#f7f7f7"), 17.0F));
			rootLayout.setGravity(17);
			buildTipText();
			addButtons();
			addView(rootLayout);
		}

		@Override
		public void refresh() {
		}
	}

	/**
	 * Page with the deletion notice, a close button and an account recovery button.
	 */
	private class DeleteAccountView extends CenterPopView {

		private LinearLayout rootLayout;
		private final int panelWidth = 300;
		private final int panelHeight = 230;

		private final int buttonWidth = 240;
		private final int buttonHeight = 40;

		public DeleteAccountView(Context context, int nextPage, Map<String, Object> stateData) {
			super(context, nextPage, stateData);
		}

		private void addLoginButton() {
			RelativeLayout loginRow = new RelativeLayout(context);
			loginRow.setBackground(getDrawableByName("btn_login.png"));
			loginRow.setGravity(17);

			// The id comes from recoveryViewId, which must be set before init runs. An unset int
			// field gives id 0.
			loginRow.setId(recoveryViewId);
			loginRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recovery is started without a listener, so this page never sees the result.
					HYHttp.getInstance().recoveryAccount();

				}
			});

            TextView label = new TextView(context3);
            label.setText(getLocalizedString("jixushiyongyoukedenglu"));
            label.setTextSize(1, placeholderTextSize);
            label.setTextColor(-1);

            loginRow.addView(label);

			// A 240dp by 40dp button with 15dp above and below it inside the 300dp-wide panel.
			RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(dipToPx(buttonWidth), dipToPx(buttonHeight));
			rowParams.topMargin = dipToPx(15);
			rowParams.bottomMargin = dipToPx(15);
			rootLayout.addView(loginRow, rowParams);
		}

		private void buildDeleteWarning() {
			LinearLayout container = new LinearLayout(context3);
			container.setOrientation(1);
			container.setGravity(1);

			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-2, -2);

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
			itemParams.topMargin = dipToPx(10);

			TextView greetingTV = new TextView(context3);
			greetingTV.setText(getLocalizedString("honey"));
			greetingTV.setTextColor(Color.parseColor("#333333"));
			greetingTV.setTextSize(1, placeholderTextSize);
			greetingTV.setGravity(1);
			container.addView(greetingTV, containerParams);

			TextView tipOne = new TextView(getContext());
			tipOne.setText(getLocalizedString("shanchuquerenqitipone"));
			tipOne.setTextColor(Color.parseColor("#333333"));
			tipOne.setTextSize(1, placeholderTextSize);
			tipOne.setGravity(1);
			container.addView(tipOne, itemParams);

			TextView tipTwo = new TextView(context3);
			tipTwo.setText(getLocalizedString("shanchuquerenqitiptwo"));
			tipTwo.setTextColor(Color.parseColor("#333333"));
			tipTwo.setTextSize(1, placeholderTextSize);
			tipTwo.setGravity(1);
			container.addView(tipTwo, itemParams);
			LinearLayout.LayoutParams containerParams2 = new LinearLayout.LayoutParams(-2, -2);
			containerParams2.leftMargin = dipToPx(20);
			containerParams2.rightMargin = dipToPx(20);
			rootLayout.addView(container, containerParams2);
		}

		private void addCloseButton() {
			RelativeLayout closeRow = new RelativeLayout(context3);
			RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(-1, -2);

			RelativeLayout closeButton = new RelativeLayout(context3);
			closeButton.setBackgroundColor(Color.BLUE);
			closeButton.setBackground(getDrawableByName("close.png"));

			closeButton.setPadding(dipToPx(10f), dipToPx(10f), dipToPx(10f), dipToPx(10f));

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing moves away from page 25 with 0 as the second argument.
					showPage(25, 0, null);
				}
			});

			// A 15 by 16dp close icon placed 15dp from the panel's top and right edges.
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(dipToPx(15f), dipToPx(16f));
			btnParams.addRule(11);
			btnParams.rightMargin = dipToPx(15f);
			btnParams.topMargin = dipToPx(15f);
			closeRow.addView(closeButton, btnParams);
			rootLayout.addView(closeRow, rowParams);
		}

		@Override
		protected void init() {
			rootLayout = new LinearLayout(context);
			rootLayout.setOrientation(1);
			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(panelWidth), dipToPx(panelHeight)));
			rootLayout.setBackground(ShapeFactory.createRoundRect(Color.parseColor("#f7f7f7"), 17.0F));
			rootLayout.setGravity(17);
			// The vertical layout follows the call order: close row on top, then the warning text,
			// then the recovery button.
			addCloseButton();
			buildDeleteWarning();
			addLoginButton();
			addView(rootLayout);
		}

		@Override
		public void refresh() {
		}
	}

}

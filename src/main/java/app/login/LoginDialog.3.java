package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.sdk.FacebookLoginActivity;
import com.hy.sdk.GoogleLoginActivity;
import com.hy.sdk.HYHttp;
import widget.ClickableLinkSpan;

/**
 * Login dialog. policyChecked and loginListener are static, so they are shared by every instance
 * and survive recreating the dialog.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

  /**
   * Mirrors the "isCheckPolicy" cache entry. Every change is written straight back, so the
   * in-memory value and the cached one always match.
   */
  private static boolean policyChecked;
  private static boolean firstGoIn;
  private static MidListener loginListener;

  private ImageView agreeCheckBox;

  private final int contextCode;
  private final int confirmButtonId;
  private final int itemWidth;
  private final int itemHeight;
  private final int dividerWidth;
  private final int dividerHeight;

  private int currentPage3;

  private View rootView;

  private byte flag;

  int agreeButtonId;
  int acceptButtonId;
  int backButtonId;

  private Context context3;

  /**
   * Panel with the account links, the other-login divider, the sign-in buttons and the policy
   * checkbox. Every sign-in path goes through policyChecked first.
   */
  private class AccountPanel extends BaseOverlayView {
    private String savedPassword;

    private LinearLayout container;

    private String email;

    private final int panelHeight;

    private final int fieldWidth;

    /**
     * Builds the 240dp row with the register link on the left edge and the forgot-password link on
     * the right edge, under the login fields in container.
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
          // Registration opens only once the policy is accepted; otherwise the same three-button
          // prompt as the other entry points is shown first.
          if (policyChecked) {
            showPage(0, 2, null);
          } else {
            // Policy not accepted yet: ask before going on
            final Dialog dialog = LoginDialog.this.createDialog(context);
            // These buttons are looked up in rootView, so createDialog must leave the prompt's
            // layout there with all three ids present. Each prompt sets the listeners again,
            // replacing the ones from any earlier prompt.
            rootView.findViewById(agreeButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                // The button under agreeButtonId leaves the policy unchecked and only closes the
                // prompt; nothing else happens.
                LoginDialog.policyChecked = false;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                // The checkbox image does not follow policyChecked by itself, so every change to
                // the flag repeats this refresh. agreeCheckBox is created in addTermsAgreement,
                // which must have run before any prompt button is pressed.
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
              }
            });
            // Accepting persists the flag and then continues to the page the user originally asked
            // for.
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
            // This button also marks the policy as accepted, but shows page 15, the same page the
            // terms link opens, instead of continuing.
            rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                policyChecked = true;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
                showPage(10, 15, null);
                currentPage3 = 0;
              }
            });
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
          if (policyChecked) {
            showPage(0, 6, null);
          } else {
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
            rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                policyChecked = true;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
                showPage(0, 15, null);
                currentPage3 = 0;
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
      container.addView(layout, accountParams);
    }

    /**
     * Builds a 240dp-wide, 20dp-high divider: two 90dp lines with a 60dp label between them (90 +
     * 60 + 90 = 240). The 10dp top margin puts each 1dp line about halfway down the row.
     */
    private void addOtherLoginDivider() {
      RelativeLayout other = new RelativeLayout(context3);

      ImageView left = new ImageView(context3);
      left.setBackgroundColor(Color.parseColor("#b2b2b2"));
      RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(dipToPx(90),
          dipToPx(1));
      leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      leftParams.topMargin = dipToPx(10);
      other.addView(left, leftParams);

      TextView text = new TextView(context3);
      text.setText(getLocalizedString("qitazhanghaodenglu"));
      text.setTextColor(Color.parseColor("#b2b2b2"));
      text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
      text.setGravity(Gravity.CENTER_HORIZONTAL);
      text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(dipToPx(60),
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      other.addView(text, textParams);

      ImageView right = new ImageView(context3);
      right.setBackgroundColor(Color.parseColor("#b2b2b2"));
      RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(dipToPx(90),
          dipToPx(1));
      rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      rightParams.topMargin = dipToPx(10);
      other.addView(right, rightParams);

      RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(dipToPx(240), dipToPx(20));
      container.addView(other, otherParams);
    }

    /**
     * Builds the row of 25dp sign-in buttons. Each one checks policyChecked when tapped, not when
     * the row is built, so accepting later takes effect without rebuilding the row.
     */
    private void addLoginButtons() {
      LinearLayout icons = new LinearLayout(context3);
      icons.setGravity(Gravity.CENTER);

      LinearLayout fb = new LinearLayout(context3);
      fb.setBackground(getDrawableByName("btn_fb.png"));
      fb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener is handed over through a static field, because the intent carries no
          // extras. It must be set before startActivity.
          if (LoginDialog.policyChecked) {
            FacebookLoginActivity.mListener = LoginDialog.loginListener;
            Intent intent = new Intent();
            intent.setClass(context3, FacebookLoginActivity.class);
            context3.startActivity(intent);
          } else {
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
            rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                LoginDialog.policyChecked = true;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
                FacebookLoginActivity.mListener = LoginDialog.loginListener;
                Intent intent = new Intent();
                intent.setClass(context3, FacebookLoginActivity.class);
                context3.startActivity(intent);
              }
            });
            rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                policyChecked = true;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
                showPage(0, 15, null);
                currentPage3 = 0;
              }
            });
            dialog.show();
          }
        }
      });

      LinearLayout gg = new LinearLayout(context3);
      gg.setBackground(getDrawableByName("btn_gg.png"));
      gg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (policyChecked) {
            GoogleLoginActivity.mListener = LoginDialog.loginListener;
            Intent intent = new Intent();
            intent.setClass(context3, GoogleLoginActivity.class);
            context3.startActivity(intent);
          } else {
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
            rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                LoginDialog.policyChecked = true;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
                GoogleLoginActivity.mListener = LoginDialog.loginListener;
                Intent intent = new Intent();
                intent.setClass(context3, GoogleLoginActivity.class);
                context3.startActivity(intent);
              }
            });
            rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                policyChecked = true;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
                showPage(0, 15, null);
                currentPage3 = 0;
              }
            });
            dialog.show();
          }
        }
      });

      LinearLayout guest = new LinearLayout(context3);
      guest.setBackground(getDrawableByName("btn_guest.png"));
      guest.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The first-use flag is read on every tap, before the policy check, so the accept branch
          // below uses the value from this tap.
          firstGoIn = MidCache.getBoolean("isFirstGoIn");
          if (policyChecked) {
            if (!firstGoIn) {
              // The flag is stored before the login request starts, so a guest login counts as
              // used even if that request fails. Later guest taps show page 13 instead.
              MidCache.putBoolean("isFirstGoIn", true);
              HYHttp.getInstance().login("", "", loginListener);
            } else {
              showPage(0, 13, null);
              currentPage3 = 0;
            }
          } else {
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
            rootView.findViewById(acceptButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                LoginDialog.policyChecked = true;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
                if (!firstGoIn) {
                  MidCache.putBoolean("isFirstGoIn", true);
                  HYHttp.getInstance().login("", "", loginListener);
                } else {
                  showPage(0, 13, null);
                  currentPage3 = 0;
                }
              }
            });
            rootView.findViewById(backButtonId).setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                policyChecked = true;
                MidCache.putBoolean("isCheckPolicy", policyChecked);
                agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
                    : "checkbox_normal.png"));
                showPage(0, 15, null);
                currentPage3 = 0;
              }
            });
            dialog.show();
          }
        }
      });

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

      LinearLayout.LayoutParams iconsParams = new LinearLayout.LayoutParams(dipToPx(130),
          dipToPx(25));
      iconsParams.bottomMargin = dipToPx(10);
      iconsParams.topMargin = dipToPx(10);
      container.addView(icons, iconsParams);
    }

    /**
     * Builds the policy row: a 17dp checkbox followed by the terms text, whose trailing part is a
     * clickable link.
     */
    private void addTermsAgreement() {
      LinearLayout contain = new LinearLayout(getContext());

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dipToPx(280), dipToPx(20));
      contain.setGravity(Gravity.CENTER);
      contain.setOrientation(LinearLayout.HORIZONTAL);

      RelativeLayout.LayoutParams pp =
          new RelativeLayout.LayoutParams(dipToPx(17), dipToPx(17));
      agreeCheckBox = new ImageView(context);
      // The initial image comes from the static flag, so a panel built after an earlier acceptance
      // starts checked.
      agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
          : "checkbox_normal.png"));
      agreeCheckBox.setScaleType(ImageView.ScaleType.FIT_CENTER);
      contain.addView(agreeCheckBox, pp);

      TextView textView = new TextView(getContext());
      // The color spans below cover every character, 0 to the offset and the offset to the end, so
      // this base color shows nowhere in the text.
      textView.setTextColor(0x55EF0707);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

      ClickableLinkSpan service = new ClickableLinkSpan();
      UnderlineSpan underSpan = new UnderlineSpan();
      SpannableString hyperlink = new SpannableString(getLocalizedString("termsofservice"));
      // The link part of the text starts after a language-dependent prefix
      if (MidCache.Language.equals("en_US")) {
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
      // This movement method delivers taps on the text to clickable spans; without it the link
      // listener is never called.
      textView.setMovementMethod(LinkMovementMethod.getInstance());

      RelativeLayout.LayoutParams cc =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dipToPx(20));
      cc.leftMargin = dipToPx(2);
      contain.addView(textView, cc);

      service.setClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showPage(0, 15, null);
          currentPage3 = 0;
        }
      });

      agreeCheckBox.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Tapping the checkbox toggles the static flag, so the change applies to every open
          // panel and persists through MidCache. Only this handler and the prompts' buttons change
          // it.
          policyChecked = !policyChecked;
          MidCache.putBoolean("isCheckPolicy", policyChecked);
          MidLog.dumpD("isCheckPolicy:" + MidCache.getBoolean("isCheckPolicy"));
          agreeCheckBox.setImageDrawable(getDrawableByName(policyChecked ? "checkbox_pressed.png"
              : "checkbox_normal.png"));
        }
      });
      container.addView(contain, params);
    }
  }
}

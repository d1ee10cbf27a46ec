/*
 * Robolectric tests that drive the game activity through login and payment, using the test billing
 * store and a local account server. They check the last answer the game received, the POST
 * requests the server logged since the test began, and how many purchases the store still holds
 * unconsumed. Screen settles the looper, taps and types into dialogs, and records the game's
 * answers in order.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cocos.game.AppActivity;
import com.hy.mid.MidConfig;
import com.hy.sdk.Channel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AccountServer;
import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The game's pay request. Price 0.99 is sent as cents, and the product id must match what a
     * test registers in the store.
     */
    private static final String PAY = "{\"productId\":\"gem60\",\"productName\":\"60 gems\",\"orderId\":\"G1\",\"price\":0.99,"
            + "\"buyCount\":1,\"serverId\":3,\"roleId\":\"r1\"}";
    private static final String FAIL = "Android79u.onPayFail()";
    private static final String SUCC = "Android79u.onPaySucc()";

    /** Requests before this index were made by earlier tests in this JVM. */
    private static int since;

    @Before
    public void clearStore() throws Exception {
        BillingClient.clearTestState();
        // The server's request log is not reset, so each test notes its length, and requested()
        // reads only the requests that follow.
        since = Screen.server().requests().size();
    }

    @Test
    public void payFromEmailAccountOrdersThenGooglePlayAnswersUnpaid() throws Exception {
        AppActivity app = loginByEmail("unpaid@example.com");
        AccountServer.Account account = Screen.server().account("unpaid@example.com");

        // No purchase is set in the store, so the store answers unpaid after both order requests
        // have gone out.
        app.pay(PAY);
        Screen.settle();

        assertEquals(FAIL, last());
        // The order id request names the user by a token made of tok-, the account uid and a dash.
        assertTrue(requested("/API/generateOrderId", "UserId=tok-" + account.uid + "-"));
        assertTrue(requested("/charge/create_order", "uid=" + account.uid));
        // 0.29 * 100.0 is 28.999999999999996: the order is for 29 cents all the same.
        app.pay(PAY.replace("0.99", "0.29"));
        Screen.settle();
        assertTrue(requested("/API/generateOrderId", "ChargeMoney=29"));

        // Pay type 17 brings up a method chooser, whose texts are checked next.
        Screen.server().setPayType("17");
        app.pay(PAY);
        Screen.settle();
        assertEquals(Arrays.asList("Name:  60 gems\nPrice:  $0.99", "       Please select a payment method:", "<#1>"), Screen.texts());
        Screen.tap("#1");
        Screen.settle();
        assertEquals(Arrays.asList(FAIL, FAIL), Screen.game().subList(Screen.game().size() - 2, Screen.game().size()));
    }

    @Test
    public void paidPurchaseIsPostedConsumedAndReportedOnlyWhenTheServerTakesIt() throws Exception {
        AppActivity app = loginByEmail("paid@example.com");
        // The price is in micros, so 990000 is 0.99 USD.
        BillingClient.registerTestProduct("gem60", 990000, "USD", "$0.99");
        String receipt = "{\"orderId\":\"GPA.1\",\"productId\":\"gem60\",\"purchaseToken\":\"pt-1\"}";
        // The next purchase flow for gem60 returns this receipt and signature.
        BillingClient.setTestPurchase("gem60", new Purchase(receipt, "c2ln+/="));

        app.pay(PAY);
        Screen.settle();

        assertEquals(SUCC, last());
        // The receipt and signature reach the server unchanged, including the signature's +, / and
        // =.
        assertTrue(requested("/callback/google", "receipt=" + receipt));
        assertTrue(requested("/callback/google", "signature=c2ln+/="));
        assertEquals(0, owned(app));

        // The same receipt again: the server refuses it, so it stays unconsumed.
        BillingClient.setTestPurchase("gem60", new Purchase(receipt, "c2ln+/="));
        app.pay(PAY);
        Screen.settle();
        assertEquals(FAIL, last());
        assertEquals(1, owned(app));
    }

    @Test
    public void unconsumedPurchaseIsSettledBeforeANewOneStarts() throws Exception {
        AppActivity app = loginByEmail("earlier@example.com");
        BillingClient.registerTestProduct("gem60", 990000, "USD", "$0.99");
        BillingClient.setTestPurchase("gem60", new Purchase("{\"productId\":\"gem60\",\"purchaseToken\":\"pt-2\"}", "s"));
        String callback = MidConfig.URL_SDK_GPORDER;
        // Port 0 picks a free port, and the socket is closed before pay runs. The callback URL
        // therefore points at a port nothing listens on, and the post fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            MidConfig.URL_SDK_GPORDER = "http://127.0.0.1:" + closed.getLocalPort() + "/callback/google";
        }
        try {
            app.pay(PAY);
            Screen.settle();
        } finally {
            // The URL is a static field, so it is restored for the later tests in this JVM.
            MidConfig.URL_SDK_GPORDER = callback;
        }
        assertEquals(FAIL, last());
        // The failed post leaves pt-2 unconsumed for the next pay to find.
        assertEquals(1, owned(app));

        BillingClient.setTestPurchase("gem60", new Purchase("{\"productId\":\"gem60\",\"purchaseToken\":\"pt-3\"}", "s"));
        int before = Screen.game().size();
        app.pay(PAY);
        Screen.settle();

        // The held pt-2 is settled first, and pt-3 never reaches the server.
        assertEquals(Arrays.asList(FAIL, SUCC), Screen.game().subList(before, Screen.game().size()));
        assertTrue(requested("/callback/google", "pt-2"));
        assertFalse(requested("/callback/google", "pt-3"));
        assertEquals(0, owned(app));
    }

    @Test
    public void guestIsWarnedAndPaysLater() throws Exception {
        AppActivity app = loginAsGuest();

        app.pay(PAY);
        Screen.settle();
        // The guest sees a warning with two buttons, bracketed as tappable.
        assertEquals(Arrays.asList(Screen.text("honey"), Screen.text("tour_charge_tips"), "<" + Screen.text("lijibangding") + ">",
                "<" + Screen.text("xiacizaishuo") + ">"), Screen.texts());

        // The answer is checked without a settle, so choosing later reaches the game at once.
        Screen.tap(Screen.text("xiacizaishuo"));
        assertEquals(FAIL, last());
        assertTrue(requested("/charge/create_order", "pid=gem60"));
    }

    @Test
    public void guestBindsAnEmailAndThePaymentGoesOn() throws Exception {
        AppActivity app = loginAsGuest();
        app.pay(PAY);
        Screen.settle();

        Screen.tap(Screen.text("lijibangding"));
        Screen.tap("#4");
        Screen.type("Email", "bound@example.com");
        Screen.tap("Get code");
        // The server hands back the code it mailed, so the test can type it.
        Screen.type("Verification code", Screen.server().mailCode("bound@example.com", "1"));
        Screen.type("Password", "secret12");
        Screen.tap("Register");
        Screen.tap("Agree");

        // Registering from the bind flow carries isbind=true, and the order follows once the
        // account is bound.
        assertTrue(requested("/user/register", "isbind=true"));
        assertTrue(requested("/charge/create_order", "pid=gem60"));
        // No store purchase is set, so the resumed payment still answers FAIL.
        assertTrue(Screen.game().contains(FAIL));
    }

    @Test
    public void productDetailsReachTheGameAsAPriceList() throws Exception {
        Screen.launch(true);
        BillingClient.registerTestProduct("gem60", 990000, "USD", "$0.99");
        Channel channel = Channel.getInstance(null, null);

        // Three queries: one known and one unknown id, an empty list, and an unknown id alone.
        channel.querySkuDetails(Arrays.asList("gem60", "nope"));
        channel.querySkuDetails(Collections.<String>emptyList());
        channel.querySkuDetails(Collections.singletonList("nope"));
        Screen.settle();

        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTTest")) {
            // Keeps only the answer lines from the TTTest log tag, which start with one of these
            // two prefixes.
            if (item.msg.startsWith("skuDetails: ") || item.msg.startsWith("code: 19")) {
                answers.add(item.msg);
            }
        }
        // Three queries give two answers, so one of them logs nothing; the list itself serves as
        // the failure message.
        assertEquals(answers.toString(), 2, answers.size());
        // The unknown id is left out, so gem60 is the first entry.
        JSONObject price = new JSONArray(answers.get(0).substring("skuDetails: ".length())).getJSONObject(0);
        assertEquals("gem60 990000 USD $0.99", price.getString("productId") + " " + price.getLong("priceAmountMicros") + " "
                + price.getString("priceCurrencyCode") + " " + price.getString("formattedPrice"));
        assertEquals("code: 19, data: ", answers.get(1));
    }

    private static AppActivity loginAsGuest() throws Exception {
        AppActivity app = Screen.launch(true);
        app.login();
        Screen.settle();
        // The token is taken from the game's latest answer, which is the login result.
        app.verifyResult(token());
        return app;
    }

    /** Logs in on page 0 with an email account made earlier, after the first start's guest. */
    private static AppActivity loginByEmail(String email) throws Exception {
        Screen.server().addEmailAccount(email, "secret12");
        AppActivity app = Screen.launch(true);
        app.login();
        Screen.settle();
        // The first login makes the guest, and logging out and in again shows the page with Switch
        // account.
        app.logOut();
        app.login();
        Screen.settle();
        Screen.tap("Switch account");
        Screen.type("Email", email);
        Screen.type("Password", "secret12");
        Screen.tap("Log in");
        Screen.tap("Agree");
        app.verifyResult(token());
        return app;
    }

    private static String token() throws Exception {
        String call = last();
        // The text between the first ( and the last ) is wrapped in brackets and parsed as a JSON
        // array. Its first element is a string of JSON, which is parsed again for its token. So a
        // call f(s), with s the quoted text {"token":"t"}, yields t.
        String json = new JSONArray("[" + call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')) + "]").getString(0);
        return new JSONObject(json).getString("token");
    }

    private static String last() {
        return Screen.game().get(Screen.game().size() - 1);
    }

    private static boolean requested(String path, String part) throws Exception {
        List<String> requests = Screen.server().requests();
        for (String request : requests.subList(since, requests.size())) {
            // The space after the path stops a longer path with the same start from matching, and
            // only POST requests count.
            if (request.startsWith("POST " + path + " ") && request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The purchases the store still holds unconsumed, as another client of it sees them. */
    private static int owned(AppActivity app) {
        // A second client with an empty listener, so the query does not go through the activity's
        // own client.
        BillingClient client = BillingClient.newBuilder(app).setListener((result, list) -> { }).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        Screen.settle();
        // Stays -1 if the query never answers, which fails any count assertion.
        int[] count = {-1};
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (result, list) -> count[0] = list.size());
        Screen.settle();
        return count[0];
    }
}

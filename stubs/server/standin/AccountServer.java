/*
 * Each request runs through handle, which parses its parameters, logs them and then, under the
 * server's lock, sends them by path to one endpoint method that reads and changes the shared
 * in-memory maps. Answers are JSON objects with Code, Message and usually Data, where Code 0 means
 * success; paths with no endpoint get a small HTML page. Endpoints depend on each other through
 * that shared state. A mail code stored by /user/mailcode is used up by register, modify_password
 * or checkMailCode. A token from verifySdkUser is turned back into a uid by generateOrderId. An
 * order from create_order is later marked by the Google callback with the receipt's purchase
 * token. Tests drive and inspect the server through the public synchronized setters and getters.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game's account and order servers (SDK_IP and MID_IP), for tests and the start
 * example: an HTTP server on 127.0.0.1 that keeps accounts, mail codes, tokens and orders in
 * memory, checks passwords (md5) and signatures with the app key, and answers each endpoint the
 * app calls with the fields it reads.
 */
public class AccountServer {
    /**
     * A day in seconds, to match now() and logoffTime; logoff uses 30 * DAY = 2,592,000 seconds as
     * the deletion delay.
     */
    private static final long DAY = 24 * 3600;

    /** One account: email accounts have a name, third-party ones an id, guests a device. */
    public static class Account {
        public final String uid;
        public String email;
        public String md5Password;
        public String device;
        public String googleId;
        public String facebookToken;
        /** Seconds since the epoch when deletion was asked for; 0 when it was not. */
        public long logoffTime;
        /**
         * A non-empty value freezes the account: login then answers Code -1141 with this text.
         * Nothing in the server sets it, so only code that writes the field directly can.
         */
        public String sealedMsg = "";
        /**
         * Reported as isnew "1" by the first loggedIn answer only, which then clears it;
         * addEmailAccount and guest binding clear it beforehand.
         */
        boolean isNew = true;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private final String appId;
    private final String appKey;
    private final String midId;
    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    /**
     * Keyed by uid; lookups by email, device or third-party id scan all values.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> mailCodes = new HashMap<>();
    /**
     * Token given by verifySdkUser, mapped to its uid; tokens never expire, and one uid can have
     * many.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Order id mapped to {uid, product id, purchase token}; the token stays null until the Google
     * callback accepts a receipt.
     */
    private final Map<String, String[]> orders = new HashMap<>();
    private final Map<String, String> appConfig = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<Map<String, String>> roleInfo = new ArrayList<>();
    /**
     * nextOrder feeds both "M" ids (generateOrderId) and "S" ids (createOrder), so the numbers
     * interleave: M1, then S2.
     */
    private int nextUid = 10001;
    private int nextOrder = 1;
    private String payType = "16";
    private String noticeUrl = "";
    private int unread;

    public AccountServer(int port, String appId, String appKey, String midId) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        this.midId = midId;
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Reads the port actually bound, so base is correct even when port 0 was passed.
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // These URLs point back at this server, and no endpoint handles them, so opening them gets
        // the HTML fallback page.
        appConfig.put("CustomerUrl", base + "/cs");
        appConfig.put("CustomerApiHost", base);
        appConfig.put("FBFansUrl", base + "/fb/fans");
        appConfig.put("FBGroupUrl", base + "/fb/group");
        appConfig.put("ProtocolUrl", base + "/protocol");
        appConfig.put("SafeCenter", "1");
        // One context at "/" sends every path to handle. The server starts only after appConfig is
        // filled, so no request can see a partial config.
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server on the port, app id, key and middle-platform id of the app's own
     * configuration (assets midsdk.txt: SDK_IP, HY_APPID, HY_APPKEY, HY_MIDID).
     */
    public static AccountServer forAppConfig(String midsdkJson) throws Exception {
        JSONObject config = new JSONObject(midsdkJson);
        // URI.getPort gives -1 when SDK_IP has no explicit port, and InetSocketAddress rejects -1,
        // so SDK_IP must carry a port.
        int port = java.net.URI.create(config.getString("SDK_IP")).getPort();
        return new AccountServer(port, config.getString("HY_APPID"), config.getString("HY_APPKEY"), config.getString("HY_MIDID"));
    }

    public void stop() {
        // A delay of 0 closes at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    /** Sets one field of the app config answer; null leaves it out, which the app rejects. */
    public synchronized void setAppConfig(String key, String value) {
        if (value == null) {
            appConfig.remove(key);
        } else {
            appConfig.put(key, value);
        }
    }

    /** The pay type create_order answers: 16 pays with Google Play at once. */
    public synchronized void setPayType(String type) {
        payType = type;
    }

    /** A non-empty URL makes the notice show. */
    public synchronized void setNotice(String url) {
        noticeUrl = url;
    }

    public synchronized void setUnread(int count) {
        unread = count;
    }

    public synchronized Account account(String email) {
        // Accounts with no email never match; email itself must not be null, because equals is
        // called on it.
        for (Account account : accounts.values()) {
            if (email.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account accountByUid(String uid) {
        return accounts.get(uid);
    }

    /** Registers an email account directly, as if it had been made earlier. */
    public synchronized Account addEmailAccount(String email, String password) {
        Account account = newAccount();
        account.email = email;
        // Stores the MD5 of the plain password, which is the form login compares the password
        // parameter against, so clients must send the hash.
        account.md5Password = md5(password);
        // Cleared so that the first login of this prepared account reports isnew "0".
        account.isNew = false;
        return account;
    }

    /** The last mail code sent to the address for the type (1 register, 2 password, 4 logoff). */
    public synchronized String mailCode(String email, String type) {
        return mailCodes.get(type + ":" + email);
    }

    /** Every request path with its parameters, in order ("POST /user/register"). */
    public synchronized List<String> requests() {
        // A copy, so the caller can iterate while handler threads keep appending.
        return new ArrayList<>(requests);
    }

    public synchronized List<Map<String, String>> roleInfo() {
        return new ArrayList<>(roleInfo);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        // The body is always read, even for GET, where it is ignored.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // GET takes parameters from the raw query string and every other method from the body, so
        // the query string of a POST is ignored.
        Map<String, String> params = parse("GET".equals(exchange.getRequestMethod()) ? query : body);
        String answer;
        String type = "application/json; charset=utf-8";
        // Same lock as the public synchronized methods, so endpoint logic and test accessors never
        // interleave; reading the body and writing the response happen outside it.
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + " " + params);
            System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + params);
            try {
                JSONObject json = answer(path, params);
                if (json == null) {
                    answer = "<html><body>" + path + "</body></html>";
                    type = "text/html; charset=utf-8";
                } else {
                    answer = json.toString();
                }
            } catch (JSONException e) {
                // Only JSONException is turned into an answer here: Code -1, still sent with HTTP
                // status 200. This covers a LoginInfo or receipt that is not JSON.
                answer = "{\"Code\":-1,\"Message\":\"" + e.getMessage() + "\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The status is always 200; failures show only in Code. The length is known, so the body
        // is sent with a fixed length.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/appConfig/config":
                // The config endpoint checks the AppId parameter against appId, while
                // saveUserGameInfo and verifySdkUser check it against midId.
                if (!appId.equals(p.get("AppId"))) {
                    return fail(1, "unknown app");
                }
                // Copies the current map, so later setAppConfig calls change only later answers.
                return ok(new JSONObject(appConfig));
            case "/oauth2/authorize":
                return login(p);
            case "/user/register":
                return register(p);
            case "/user/mailcode":
                return mailCode(p);
            case "/user/modify_password":
                return modifyPassword(p);
            case "/user/thirdBind":
                return thirdBind(p);
            case "/user/logoffUser":
            case "/user/delete":
            case "/user/logoffUser/cancel":
                return logoff(path, p);
            case "/user/checkMailCode":
                return checkMailCode(p);
            case "/oauth2/checkThird":
                return checkThird(p);
            case "/get/notice":
                // show_notice is 1 only when setNotice gave a non-empty URL.
                return ok(new JSONObject().put("show_notice", noticeUrl.isEmpty() ? 0 : 1).put("notice_url", noticeUrl)
                        .put("qqgroup", "").put("qqnum", ""));
            case "/API/verifySdkUser":
                return verifySdkUser(p);
            case "/API/generateOrderId":
                return generateOrderId(p);
            case "/charge/create_order":
                return createOrder(p);
            case "/callback/google":
                return googleCallback(p);
            case "/API/saveUserGameInfo":
                if (!midId.equals(p.get("AppId"))) {
                    return fail(1, "unknown app");
                }
                // Keeps the whole parameter map, including AppId, for roleInfo().
                roleInfo.add(p);
                return ok(new JSONObject());
            case "/Api/UserWork/GetUserUnRead":
                // Data is a bare number here, not an object, so ok() is not used.
                return new JSONObject().put("Code", 0).put("Message", "ok").put("Data", unread);
            case "/Api/UserWork/GetIsBlacklist":
                return new JSONObject().put("Code", 0).put("Message", "ok").put("Data", 0);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String type = p.get("type");
        String username = p.get("username");
        String udid = p.get("udid");
        // The signed text is appid + udid, and for an email login (no type) also username +
        // password. For example "A", "U", "x@y" and "h" sign "AUx@yh". A missing part is
        // concatenated as "null".
        String signed = p.get("appid") + udid;
        if (type == null) {
            signed += username + p.get("password");
        }
        // The app id and signature are both checked before any account is looked up.
        if (!appId.equals(p.get("appid")) || !sig(signed).equals(p.get("signature"))) {
            return fail(1, "bad signature");
        }
        Account account;
        if (type == null) {
            account = account(username);
            if (account == null) {
                return fail(2, "The account does not exist");
            }
            // The password parameter must equal the stored hash exactly; no hashing happens here.
            if (!account.md5Password.equals(p.get("password"))) {
                return fail(3, "Wrong password");
            }
        } else if ("device".equals(type)) {
            // The first guest login from a udid creates an account, and later logins from that
            // udid get the same uid.
            account = findBy("device", udid);
            if (account == null) {
                account = newAccount();
                account.device = udid;
            }
        } else if ("google".equals(type)) {
            // Third-party logins also create an account on first use. A Facebook account is keyed
            // by the access token itself, so a new token makes a new account.
            account = thirdAccount("google", p.get("id"));
        } else if ("facebook".equals(type)) {
            account = thirdAccount("facebook", p.get("accessToken"));
        } else {
            return fail(4, "unknown login type");
        }
        // Checked after the account is resolved, so a frozen answer can follow the creation of a
        // new account. The answer carries ExtraData but no Data.
        if (!account.sealedMsg.isEmpty()) {
            return new JSONObject().put("Code", -1141).put("Message", "frozen")
                    .put("ExtraData", new JSONObject().put("SealedMsg", account.sealedMsg));
        }
        return loggedIn(account);
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String email = p.get("username");
        String udid = p.get("udid");
        // Signs appid + udid + email + password, the same order as an email login.
        if (!appId.equals(p.get("appid")) || !sig(p.get("appid") + udid + email + p.get("password")).equals(p.get("signature"))) {
            return failWithData(1, "bad signature");
        }
        // Only a code from a type 1 (register) mail-code request is accepted.
        String code = mailCodes.get("1:" + email);
        if (code == null || !code.equals(p.get("smscode"))) {
            return failWithData(5, "Wrong verification code");
        }
        if (account(email) != null) {
            return failWithData(6, "This email is already registered");
        }
        Account account = null;
        // With isbind "true", the guest account of this udid becomes the email account. Clearing
        // its device means the next guest login from that device makes a fresh account.
        if ("true".equals(p.get("isbind"))) {
            account = findBy("device", udid);
            if (account == null) {
                return failWithData(7, "No guest account to bind");
            }
            account.device = null;
            account.isNew = false;
        }
        // Without binding, a new account keeps isNew, so loggedIn reports "1"; a bound guest
        // account reports "0".
        if (account == null) {
            account = newAccount();
        }
        // The code is removed only on success, so a failed attempt leaves it usable.
        mailCodes.remove("1:" + email);
        account.email = email;
        // The password is stored exactly as sent, which is the hash login later compares against.
        account.md5Password = p.get("password");
        return loggedIn(account);
    }

    private JSONObject mailCode(Map<String, String> p) throws JSONException {
        String type = p.get("type");
        // Type 2 (password reset) names the address in username; the other types use mail. The
        // signature covers appid + email.
        String email = "2".equals(type) ? p.get("username") : p.get("mail");
        if (!appId.equals(p.get("appid")) || !sig(p.get("appid") + email).equals(p.get("signature"))) {
            return fail(1, "bad signature");
        }
        if (email == null || !email.contains("@")) {
            return fail(8, "Please enter a valid email");
        }
        Account account = account(email);
        // Type 1 needs an unused address, and types 2 and 4 need an existing account; other type
        // values pass both checks.
        if ("1".equals(type) && account != null) {
            return failWithData(6, "This email is already registered");
        }
        if (("2".equals(type) || "4".equals(type)) && account == null) {
            return fail(2, "The account does not exist");
        }
        // A password reset is refused while deletion is pending: Code 9, with the uid and
        // logoffTime in Data.
        if ("2".equals(type) && account.logoffTime != 0) {
            return new JSONObject().put("Code", 9).put("Message", "This account is being deleted")
                    .put("Data", new JSONObject().put("uid", account.uid).put("logoffTime", String.valueOf(account.logoffTime)));
        }
        // Always six digits, 100000 to 999999.
        String code = String.valueOf(100000 + random.nextInt(900000));
        mailCodes.put(type + ":" + email, code);
        // Printed so that someone testing by hand can read the code without a mailbox.
        System.out.println("[server] mail code for " + email + " (type " + type + "): " + code);
        return ok(new JSONObject());
    }

    private JSONObject modifyPassword(Map<String, String> p) throws JSONException {
        String email = p.get("username");
        // Signs appid + email + mailcode; the new password is not part of the signed text.
        if (!appId.equals(p.get("appid")) || !sig(p.get("appid") + email + p.get("mailcode")).equals(p.get("signature"))) {
            return fail(1, "bad signature");
        }
        String code = mailCodes.get("2:" + email);
        Account account = account(email);
        // A missing account and a wrong or absent code give the same answer, Code 5.
        if (account == null || code == null || !code.equals(p.get("mailcode"))) {
            return fail(5, "Wrong verification code");
        }
        mailCodes.remove("2:" + email);
        account.md5Password = p.get("password");
        return ok(new JSONObject());
    }

    private JSONObject thirdBind(Map<String, String> p) throws JSONException {
        String type = p.get("type");
        // Google binds by id; any other type binds by accessToken, and findBy reads facebookToken
        // for it as well.
        String third = "google".equals(type) ? p.get("id") : p.get("accessToken");
        // Only appid + udid is signed here, not the third-party id.
        if (!appId.equals(p.get("appid")) || !sig(p.get("appid") + p.get("udid")).equals(p.get("signature"))) {
            return failWithData(1, "bad signature");
        }
        Account bound = third == null ? null : findBy(type, third);
        // The pending-deletion check comes before the already-bound check, so an id on an account
        // being deleted gets Code 9 rather than 10.
        if (bound != null && bound.logoffTime != 0) {
            return fail(9, "This account is being deleted").put("Data",
                    new JSONObject().put("uid", bound.uid).put("logoffTime", String.valueOf(bound.logoffTime)));
        }
        if (third == null || third.isEmpty() || findBy(type, third) != null) {
            return failWithData(10, "This account is already bound");
        }
        // Binding needs the guest account of this udid; clearing its device turns it into the
        // third-party account.
        Account account = findBy("device", p.get("udid"));
        if (account == null) {
            return failWithData(7, "No guest account to bind");
        }
        account.device = null;
        account.isNew = false;
        if ("google".equals(type)) {
            account.googleId = third;
        } else {
            account.facebookToken = third;
        }
        return loggedIn(account);
    }

    private JSONObject logoff(String path, Map<String, String> p) throws JSONException {
        Account account = accounts.get(p.get("uid"));
        // The sign is MD5 of t + appId + appKey + uid. Note the parameter here is appId, not
        // appid.
        if (!appId.equals(p.get("appId")) || !md5(p.get("t") + p.get("appId") + appKey + p.get("uid")).equals(p.get("sign"))) {
            return fail(1, "bad signature");
        }
        if (account == null) {
            return fail(2, "The account does not exist");
        }
        // /user/logoffUser starts the delay, or restarts it if one is already pending; cancel
        // clears it. Delete removes the account only after the delay: with logoffTime 1,000,000,
        // only when now() passes 3,592,000.
        if ("/user/logoffUser".equals(path)) {
            account.logoffTime = now();
        } else if ("/user/logoffUser/cancel".equals(path)) {
            account.logoffTime = 0;
        } else if (account.logoffTime == 0 || now() - account.logoffTime <= 30 * DAY) {
            return fail(11, "The account can not be deleted yet");
        } else {
            accounts.remove(account.uid);
        }
        return ok(new JSONObject());
    }

    private JSONObject checkMailCode(Map<String, String> p) throws JSONException {
        String email = p.get("mail");
        String code = p.get("code");
        // The sign is MD5 of t + appid + email + appKey + code + uid.
        if (!md5(p.get("t") + p.get("appid") + email + appKey + code + p.get("uid")).equals(p.get("sign"))) {
            return fail(1, "bad signature");
        }
        Account account = accounts.get(p.get("uid"));
        // The address must belong to this uid, and the code must come from a type 4 (logoff)
        // mail-code request. The code is used up on success.
        if (account == null || !email.equals(account.email) || !code.equals(mailCodes.get("4:" + email))) {
            return fail(5, "Wrong verification code");
        }
        mailCodes.remove("4:" + email);
        return ok(new JSONObject());
    }

    private JSONObject checkThird(Map<String, String> p) throws JSONException {
        String type = p.get("type");
        // The sign is MD5 of t + type + appid + uid + appKey.
        if (!md5(p.get("t") + type + p.get("appid") + p.get("uid") + appKey).equals(p.get("sign"))) {
            return fail(1, "bad signature");
        }
        // Passes only when the Google id or Facebook token belongs to the given uid.
        Account account = findBy(type, "google".equals(type) ? p.get("id") : p.get("accessToken"));
        if (account == null || !account.uid.equals(p.get("uid"))) {
            return fail(12, "This is not the account's login");
        }
        return ok(new JSONObject());
    }

    private JSONObject verifySdkUser(Map<String, String> p) throws JSONException {
        if (!midId.equals(p.get("AppId"))) {
            return fail(1, "unknown app");
        }
        // LoginInfo is a JSON string; a missing uid gives "", which matches no account.
        String uid = new JSONObject(p.get("LoginInfo")).optString("uid");
        if (!accounts.containsKey(uid)) {
            return fail(2, "The account does not exist");
        }
        // For example "tok-10001-" plus a random hex value. Each call makes a new token, and older
        // ones stay valid.
        String token = "tok-" + uid + "-" + Integer.toHexString(random.nextInt());
        tokens.put(token, uid);
        return ok(new JSONObject().put("Token", token)
                .put("ExtraData", new JSONObject().put("access_token", "at-" + token).toString()));
    }

    /** UserId is the token the game got at login, which it hands back through verifyResult. */
    private JSONObject generateOrderId(Map<String, String> p) throws JSONException {
        // UserId must be a token from verifySdkUser; it is turned back into the SDK uid.
        String uid = tokens.get(p.get("UserId"));
        if (!midId.equals(p.get("AppId")) || uid == null) {
            return fail(2, "Unknown user");
        }
        String orderId = "M" + nextOrder++;
        return ok(new JSONObject().put("OrderId", orderId).put("ChangeType", 0).put("SdkUserId", uid)
                .put("UserGameInfo", p.get("ExtraInfo") == null ? "" : p.get("ExtraInfo")));
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        // Signs appid + uid + ooid + pid; ooid is not kept.
        String signed = p.get("appid") + p.get("uid") + p.get("ooid") + p.get("pid");
        if (!appId.equals(p.get("appid")) || !sig(signed).equals(p.get("signature"))) {
            return fail(1, "bad signature");
        }
        if (!accounts.containsKey(p.get("uid"))) {
            return fail(2, "The account does not exist");
        }
        String oid = "S" + nextOrder++;
        orders.put(oid, new String[]{p.get("uid"), p.get("pid"), null});
        // type is whatever setPayType last set; "16" by default.
        return ok(new JSONObject().put("type", payType).put("oid", oid));
    }

    private JSONObject googleCallback(Map<String, String> p) throws JSONException {
        String[] order = orders.get(p.get("oid"));
        if (!appId.equals(p.get("appid")) || order == null) {
            return fail(13, "Unknown order");
        }
        // A receipt that is not JSON throws, and handle turns that into Code -1.
        JSONObject receipt = new JSONObject(p.get("receipt"));
        // The receipt's productId must equal the order's pid; a missing productId gives "", which
        // does not match.
        if (!order[1].equals(receipt.optString("productId"))) {
            return fail(14, "The receipt is for another product");
        }
        String purchaseToken = receipt.optString("purchaseToken");
        // Every order is scanned, this one included, so sending the same receipt twice fails with
        // Code 15 even for the same order.
        for (String[] other : orders.values()) {
            if (purchaseToken.equals(other[2])) {
                return fail(15, "This receipt was already used");
            }
        }
        order[2] = purchaseToken;
        return ok(new JSONObject());
    }

    private JSONObject loggedIn(Account account) throws JSONException {
        // logoffTime is "" when no deletion is pending, and otherwise the seconds as text.
        JSONObject data = new JSONObject().put("uid", account.uid).put("isnew", account.isNew ? "1" : "0")
                .put("logoffTime", account.logoffTime == 0 ? "" : String.valueOf(account.logoffTime))
                .put("auth_code", "").put("id_auth", "").put("id_auth_time", "").put("phone", "");
        // Cleared after it is reported, so only the first login answer says isnew "1".
        account.isNew = false;
        return ok(data).put("ExtraData", new JSONObject().put("SealedMsg", ""));
    }

    private Account thirdAccount(String type, String id) {
        Account account = findBy(type, id);
        if (account == null) {
            account = newAccount();
            if ("google".equals(type)) {
                account.googleId = id;
            } else {
                account.facebookToken = id;
            }
        }
        return account;
    }

    private Account findBy(String kind, String value) {
        for (Account account : accounts.values()) {
            // Any kind other than "device" or "google" reads facebookToken.
            String own = "device".equals(kind) ? account.device
                    : "google".equals(kind) ? account.googleId : account.facebookToken;
            // A null value never matches, so a third-party login without an id makes a new account
            // each time.
            if (value != null && value.equals(own)) {
                return account;
            }
        }
        return null;
    }

    private Account newAccount() {
        // Uids count up from "10001"; the uid of a deleted account is never given out again.
        Account account = new Account(String.valueOf(nextUid++));
        accounts.put(account.uid, account);
        return account;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("Code", 0).put("Message", "ok").put("Data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("Code", code).put("Message", message);
    }

    /**
     * Register, bind and register mail code failures carry an empty Data, which the app reads
     * before the message.
     */
    private static JSONObject failWithData(int code, String message) throws JSONException {
        // Data has an empty uid and logoffTime, so the app finds the field it reads before the
        // message.
        return fail(code, message).put("Data", new JSONObject().put("uid", "").put("logoffTime", ""));
    }

    private static long now() {
        // Seconds, not milliseconds, to match logoffTime and DAY.
        return System.currentTimeMillis() / 1000L;
    }

    /** SHA1 of Base64(s) and the app key, in hex: the signature the SDK server checks. */
    private String sig(String s) {
        // For example, sig("AU") hashes "QVU=" followed by appKey, giving 40 lowercase hex
        // characters.
        return hex("SHA-1", Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)) + appKey);
    }

    /**
     * Package-private, so tests in package standin can build password hashes and signs the way the
     * app does; gives 32 hex characters.
     */
    static String md5(String s) {
        return hex("MD5", s);
    }

    private static String hex(String algorithm, String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                // A negative byte is formatted as its unsigned value, so -1 becomes "ff" and every
                // byte gives two characters.
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5 and SHA-1, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }

    /** The app writes "k=v&k=v" URL-encoded; a bare key is a null value. */
    private static Map<String, String> parse(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        // "a=1&b&c=x%40y" gives a=1, b=null and c=x@y. Only the first '=' splits, a repeated key
        // keeps its last value, and split drops trailing empty pieces.
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? null : pair.substring(eq + 1);
            params.put(decode(key), value == null ? null : decode(value));
        }
        return params;
    }

    private static String decode(String value) {
        try {
            // A '+' decodes to a space; malformed escapes such as "%zz" throw, and the raw text is
            // kept instead.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}

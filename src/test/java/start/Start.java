package start;

import com.cocos.game.AppActivity;
import com.cocos.game.SubCocosHelper;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Base64;

import standin.AccountServer;

/**
 * Starts the app the way Android does, with Robolectric as the host, beside the stand-in servers,
 * then reads commands from standard input: the calls the game script makes through the bridge,
 * and what a person sees and does on the screen. Every script string the game receives is
 * printed as "[game] ...".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * JUnit, with the Robolectric runner named on the class, calls run; the exit status is 0 only
     * when it passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            // runClasses prints nothing itself, so failures are reported here with their stack
            // traces.
            System.out.println("[start] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("[start] servers on " + Screen.server().baseUrl());
        // The privacy prompt is left on screen for a "tap" command to answer.
        AppActivity activity = Screen.launch(false);
        System.out.println("[start] " + activity.getClass().getName() + " is up; commands: enter, init?, login, verify ID, "
                + "userinfo JSON, pay JSON, ads PLAYER PLACEMENT, event NAME JSON, exit, logout, hidesplash, "
                + "screen, tap TEXT|#N, drag TEXT|#N X Y, type HINT TEXT, wait SECONDS, shot FILE.png, google [ID EMAIL], "
                + "facebook [TOKEN], notice URL, seal EMAIL|UID MESSAGE, unread N");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // One command per line until standard input ends, after which the test returns and passes.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Echoes the command so the printed log reads as a transcript.
            System.out.println("> " + line);
            try {
                run(activity, line);
            } catch (Exception e) {
                // A failing command is printed and the session goes on; "wait soon" prints a
                // NumberFormatException and the next line is read as usual.
                System.out.println("[start] " + e);
            }
            // Runs even after a failure, so work the command posted lands before the toast and
            // intents are read.
            Screen.settle();
            // Only the newest toast since the previous command is printed.
            String toast = Screen.newToast();
            if (toast != null) {
                System.out.println("[toast] " + toast);
            }
            for (android.content.Intent intent : Screen.newIntents()) {
                // toUri(0) writes the intent, extras included, as a single URI string.
                System.out.println("[intent] " + intent.toUri(0));
            }
        }
    }

    private static void run(AppActivity activity, String line) throws Exception {
        // Splits once at the first space, so "tap Log in" passes the whole "Log in" to Screen.tap;
        // command words match case-sensitively.
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "enter":
                SubCocosHelper.enterGameFlag();
                break;
            case "init?":
                System.out.println("[start] sdk init: " + SubCocosHelper.isSdkInit());
                break;
            case "login":
                SubCocosHelper.sdkLogin();
                break;
            case "verify":
                SubCocosHelper.sdkVerifyResult(rest);
                break;
            case "userinfo":
                SubCocosHelper.sdkSubmitUserInfo(rest);
                break;
            case "pay":
                SubCocosHelper.sdkPay(rest);
                break;
            case "ads": {
                // The placement is the rest of the line after the player and may be empty.
                String[] args = rest.split(" ", 2);
                SubCocosHelper.sdkPlayAds(args[0], args.length > 1 ? args[1] : "");
                break;
            }
            case "event": {
                String[] args = rest.split(" ", 2);
                // Without JSON the event is sent with an empty object.
                SubCocosHelper.sdkEvent(args[0], args.length > 1 ? args[1] : "{}");
                break;
            }
            case "exit":
                SubCocosHelper.sdkExit();
                break;
            case "logout":
                activity.logOut();
                break;
            case "hidesplash":
                AppActivity.hideSplash();
                break;
            case "screen":
                for (String text : Screen.texts()) {
                    System.out.println("  | " + text);
                }
                // texts() is read a second time only to see whether the window showed any text.
                if (Screen.texts().isEmpty()) {
                    System.out.println("  | (the game view, no text)");
                }
                break;
            case "tap":
                Screen.tap(rest);
                break;
            case "type": {
                // The hint is the first word only, which works because find matches hints by
                // substring; the text may hold spaces.
                String[] args = rest.split(" ", 2);
                Screen.type(args[0], args.length > 1 ? args[1] : "");
                break;
            }
            case "wait":
                Screen.waitSeconds(Integer.parseInt(rest));
                break;
            case "shot":
                Screen.shot(rest);
                System.out.println("[start] saved " + rest);
                break;
            case "drag": {
                // Split at every space, so TEXT must be one word or #N; fewer than three parts
                // throws and is printed.
                String[] args = rest.split(" ");
                Screen.drag(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                break;
            }
            case "unread":
                // The customer service's unread replies for the player, on the stand-in server.
                Screen.server().setUnread(Integer.parseInt(rest));
                break;
            case "google": {
                // The account the stand-in Google sign-in picks; none makes it answer cancelled.
                String[] args = rest.split(" ", 2);
                // Builds an ID token of three dot-joined parts whose middle part is base64 JSON
                // with sub set to ID and exp one hour after now, in seconds; "google 42" gives sub
                // 42 and an empty email.
                String payload = Base64.getEncoder().encodeToString(
                        ("{\"sub\":\"" + args[0] + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes("UTF-8"));
                GoogleSignIn.setSignInAccount(rest.isEmpty() ? null
                        : new GoogleSignInAccount(args[0], args.length > 1 ? args[1] : "", "eyJhbGciOiJSUzI1NiJ9." + payload + ".sig"));
                break;
            }
            case "facebook":
                // An empty rest clears the account; otherwise the rest of the line becomes the
                // token.
                LoginManager.setAccount(rest.isEmpty() ? null : new AccessToken(rest));
                break;
            case "notice":
                // An empty rest is passed on as an empty URL.
                Screen.server().setNotice(rest);
                break;
            case "seal": {
                String[] args = rest.split(" ", 2);
                // Looks the first word up as an account key, then as a uid; with neither found the
                // assignment throws NullPointerException, printed like any failure.
                AccountServer.Account account = Screen.server().account(args[0]);
                account = account != null ? account : Screen.server().accountByUid(args[0]);
                // The message is the rest of the line, empty when none is given.
                account.sealedMsg = args.length > 1 ? args[1] : "";
                break;
            }
            default:
                // Unknown words are reported, not thrown, so the loop goes on.
                System.out.println("[start] unknown command: " + words[0]);
        }
    }
}

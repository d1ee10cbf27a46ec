/*
 * Drives MidHttp and its request factory against the AccountServer from Screen, and against a
 * throwaway local server that always answers 500. The tests check that form values with reserved
 * and non-ASCII characters reach the server intact by POST and by GET. They also check that
 * parameters merge with a query already in the URL and that an empty form is still sent. Further
 * checks cover an answer reaching its handler when the request starts on a thread with no looper,
 * and headers and a cookie set on MidRequestData being sent.
 */
package com.hy.mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hy.mid.request.IMidRequestHandler;
import com.hy.mid.request.MidAbstractRequestFactory;
import com.hy.mid.request.model.MidHttpResult;
import com.hy.mid.request.requests.MidAsyncRequest;
import com.hy.mid.request.requests.MidRequestData;
import com.hy.mid.request.requests.MidResponse;
import com.hy.mid.request.requests.MidResponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.login.JsResultListener;
import standin.AccountServer;
import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class MidHttpTest {
    /**
     * Mixes the form delimiters &, = and +, a space and a non-ASCII character, so sending any of
     * them unescaped or escaping them twice changes the value the server records.
     */
    private static final String NAME = "Tom & Jerry=1+1 \u4e2d";

    @Test
    public void postAndGetSendTheirFormEncodedAsTheyAreAndReportAnHttpError() throws Exception {
        AccountServer server = Screen.server();
        Screen.launch(true);
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        JsResultListener listener = new JsResultListener() {
            @Override
            public void onMessage(String message) {
                answers.add("message " + message);
            }

            @Override
            public void onJsonResult(String result) {
                answers.add(result);
            }
        };

        Map<String, String> role = new HashMap<>();
        role.put("AppId", MidUtils.getMidId());
        role.put("PlayerName", NAME);
        // Each call runs on its own thread and is joined before the next starts; the assertions
        // below expect the three answers at indexes 0, 1 and 2 in that order.
        onThread(() -> MidHttp.getInstance().postRequest(MidConfig.URL_MID_USERINFO, role, "utf-8", listener));
        Map<String, String> player = new HashMap<>();
        player.put("playerId", NAME);
        onThread(() -> MidHttp.getInstance().getRequest(server.baseUrl() + "/Api/UserWork/GetIsBlacklist", player, "utf-8", listener));
        HttpServer failing = failingServer(new ArrayList<>());
        try {
            // The failing server listens on a port the system picked, so the URL is built from its
            // bound address.
            String url = "http://127.0.0.1:" + failing.getAddress().getPort() + "/callback/google";
            onThread(() -> MidHttp.getInstance().postRequest(url, role, "utf-8", listener));
        } finally {
            // Stopped in finally so the port is released even when a call throws.
            failing.stop(0);
        }
        // Answers can arrive after the calling threads have ended, so nothing is asserted before
        // Screen.settle.
        Screen.settle();

        // The latest roleInfo entry must hold NAME exactly, which shows the form decoded back to
        // the same text.
        assertEquals(NAME, server.roleInfo().get(server.roleInfo().size() - 1).get("PlayerName"));
        assertEquals("GET /Api/UserWork/GetIsBlacklist {playerId=" + NAME + "}", last(server));
        assertEquals(3, answers.size());
        assertEquals(0, new JSONObject(answers.get(0)).getInt("Code"));
        assertEquals(0, new JSONObject(answers.get(1)).getInt("Code"));
        // A 500 reaches onMessage rather than onJsonResult, and the message names status=500.
        assertTrue(answers.get(2), answers.get(2).startsWith("message ") && answers.get(2).contains("status=500"));
    }

    @Test
    public void registersSendEncodedParametersAnEmptyFormAndToAQueryAndAnswerOnAThreadWithoutLooper() throws Exception {
        AccountServer server = Screen.server();
        Screen.launch(true);
        MidAbstractRequestFactory factory = MidHttp.getInstance().getHttpRequest();
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        // Two GETs on the main looper, then the POST from a thread without one.
        CountDownLatch done = new CountDownLatch(3);
        // Only OnFinish counts the latch down, so it reaches zero after three sends whatever their
        // outcome; answers records a success by its body and a failure by its exception.
        IMidRequestHandler<MidHttpResult> handler = new IMidRequestHandler<MidHttpResult>() {
            @Override
            public void OnSuccess(MidHttpResult resp) {
                answers.add(resp.getStr());
            }

            @Override
            public void OnFail(Exception ex) {
                answers.add("fail " + ex);
            }

            @Override
            public void OnFinish() {
                done.countDown();
            }
        };

        Map<String, String> role = new HashMap<>();
        role.put("AppId", MidUtils.getMidId());
        role.put("PlayerName", NAME);
        // submitUserInfo takes no handler, so it is checked only through what the server recorded.
        MidHttp.getInstance().submitUserInfo(MidConfig.URL_MID_USERINFO, role);
        Screen.settle();
        assertEquals(NAME, server.roleInfo().get(server.roleInfo().size() - 1).get("PlayerName"));

        Map<String, String> player = new HashMap<>();
        player.put("playerId", NAME);
        // The URL already carries appid=7 and the server must see it beside playerId, so the form
        // is merged into the existing query rather than replacing it.
        factory.getRequest("MidGetRegister").send(new String[]{server.baseUrl() + "/Api/UserWork/GetIsBlacklist?appid=7"}, player, MidHttpResult.class, handler);
        Screen.settle();
        assertEquals("GET /Api/UserWork/GetIsBlacklist {appid=7, playerId=" + NAME + "}", last(server));
        // The overload without a parameter map must still send the request, with no fields at all.
        factory.getRequest("MidGetRegister").send(new String[]{server.baseUrl() + "/Api/UserWork/GetIsBlacklist"}, MidHttpResult.class, handler);
        Screen.settle();
        assertEquals("GET /Api/UserWork/GetIsBlacklist {}", last(server));

        // A POST with no parameters, from a thread that has no looper: the answer comes all the same.
        answers.clear();
        // The worker is joined, but the answer is awaited on the latch because it can come after
        // the worker thread has ended.
        Thread worker = new Thread(() -> factory.getRequest("MidPostRegister").send(new String[]{MidConfig.URL_SDK_APP_CONFIG}, MidHttpResult.class, handler));
        worker.start();
        worker.join();
        // A false result after ten seconds means one of the three OnFinish calls never came.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("POST /appConfig/config {}", last(server));
        // answers was cleared after the GETs, so index 0 is this POST's body.
        assertEquals(1, new JSONObject(answers.get(0)).getInt("Code"));
    }

    @Test
    public void requestHeadersAndCookieReachTheServer() throws Exception {
        Screen.launch(true);
        List<Map<String, List<String>>> seen = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = failingServer(seen);
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Game", "hero");
            // get() selects the GET method; the header map and cookie set after it are what the
            // server must receive.
            MidRequestData data = new MidRequestData().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/page").get()
                    .addHeader(headers).setCookie("session=1");
            new MidAsyncRequest().send(data, new MidResponseHandler() {
                @Override
                public void onSuccess(MidResponse response) {
                }

                @Override
                public void onFail(Exception e) {
                }

                @Override
                public void onFinish() {
                }
            });
            // Polls up to 200 times at 25 ms, about five seconds, because the response handler is
            // empty and gives no signal of its own.
            for (int i = 0; i < 200 && seen.isEmpty(); i++) {
                Thread.sleep(25);
            }
        } finally {
            server.stop(0);
        }
        // The JDK's Headers class stores a name with its first letter upper case and the rest
        // lower case, so X-Game is looked up as X-game.
        assertEquals(Collections.singletonList("hero"), seen.get(0).get("X-game"));
        assertEquals(Collections.singletonList("session=1"), seen.get(0).get("Cookie"));
    }

    /** A server on a free port that answers every request 500 and keeps its headers. */
    private static HttpServer failingServer(List<Map<String, List<String>>> seen) throws Exception {
        // Port 0 lets the system choose a free port, which callers read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before answering so the client's upload completes.
            exchange.getRequestBody().readAllBytes();
            // The headers are copied into a HashMap with their normalised names, so they can still
            // be read after the exchange is closed.
            seen.add(new HashMap<>(exchange.getRequestHeaders()));
            // A length of -1 sends the status line and headers with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the call on a thread of its own, as the app's pay callback does, and waits for it. */
    private static void onThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        // join returns when the call itself returns, not when its answer arrives.
        thread.join();
    }

    private static String last(AccountServer server) {
        // Each entry reads as method, path and decoded parameters, as in "GET /path {a=1}"; an
        // empty list would throw here.
        return server.requests().get(server.requests().size() - 1);
    }
}

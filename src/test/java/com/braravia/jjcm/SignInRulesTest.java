/*
 * Checks three rules the sign-in paths rely on. A LoginGigyaRequest must yield the token only when
 * the JSON answer carries one, and throw with the error field otherwise.
 * LocalCacheManager.setSessionExpired must expire only a login that holds a token.
 * AppUtil.getSpiceRequestExceptionMsg must turn each failure kind into its message. Each test
 * starts AppHost first, and the static expiry flag is cleared after each one.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.request.LoginGigyaRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponseException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/** Rules the sign-in and session paths rest on. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    @Before
    public void host() throws Exception {
        AppHost.start();
    }

    @After
    public void forgetExpiry() {
        Login.setIsSessionExpired(false);
    }

    @Test
    public void signInAnswerWithAnErrorIsNoToken() throws Exception {
        // Binding port 0 lets the system pick a free port. The handler always answers 200 and puts
        // the error in the body, so the request has to read the JSON to tell a token from a
        // refusal: a query with uid=good gets the token "t1", any other query gets the
        // uid_required error.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getQuery().contains("uid=good") ? "{\"token\":\"t1\"}".getBytes(StandardCharsets.UTF_8)
                    : "{\"error\":\"uid_required\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // apiAt points the request's base URL at this local server instead of the app's
            // configured one.
            Context api = apiAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertEquals("t1", new LoginGigyaRequest(api, "good", "").loadDataFromNetwork());
            try {
                // If the call returns, fail reports the value that would have been stored.
                // AssertionError is an Error, not an Exception, so the catch below does not
                // swallow it; only a thrown refusal reaches the message check.
                fail("stored as a token: " + new LoginGigyaRequest(api, "", "").loadDataFromNetwork());
            } catch (Exception refused) {
                assertEquals("uid_required", refused.getMessage());
            }
        } finally {
            // Stopped in finally so the server thread and port are released even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void sessionExpiryForgetsTheToken() {
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        LocalCacheManager.saveLoginData(app, login); // a login without a token: not an expired session
        LocalCacheManager.setSessionExpired(app);
        assertFalse(Login.isSessionExpired());
        login.setToken("t1");
        LocalCacheManager.saveLoginData(app, login);
        // With a token present, expiry sets the static flag, clears the token but keeps the login
        // record (getLoginData is still non-null), and marks the app as signed out.
        LocalCacheManager.setSessionExpired(app);
        assertTrue(Login.isSessionExpired());
        assertNull(LocalCacheManager.getLoginData(app).getToken());
        assertEquals("not logged in", ((DataController) app).loginStatus);
    }

    @Test
    public void requestFailuresBecomeMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mapping rules: a 400 becomes "token_not_provided", a 404 the generic error, a timeout
        // cause the connection-timeout text. A 401 whose body says invalid_credentials becomes
        // readable text, while an unrecognised error body such as uid_required on a 422 is
        // returned raw.
        assertEquals("token_not_provided", msg(new HttpClientErrorException(HttpStatus.BAD_REQUEST, "Bad Request")));
        assertEquals(app.getString(R.string.msg_error_generic), msg(new HttpClientErrorException(HttpStatus.NOT_FOUND, "Not Found")));
        assertEquals(app.getString(R.string.msg_error_connection_timeout), msg(new ResourceAccessException("slow", new SocketTimeoutException())));
        assertEquals("Login credentials are invalid", msg(new HttpResponseException.Builder(401, "Unauthorized", new HttpHeaders())
                .setContent("{\"error\":\"invalid_credentials\"}").build()));
        assertEquals("{\"error\":\"uid_required\"}", msg(new HttpResponseException.Builder(422, "Unprocessable", new HttpHeaders())
                .setContent("{\"error\":\"uid_required\"}").build()));
    }

    /**
     * Wraps each cause in a SpiceException, the form in which request failures reach the app.
     */
    private static String msg(Exception cause) {
        return AppUtil.getSpiceRequestExceptionMsg(RuntimeEnvironment.getApplication(), new SpiceException("failed", cause));
    }

    /** The app's context with base_api_url pointing elsewhere. */
    private static Context apiAt(String base) {
        Application app = RuntimeEnvironment.getApplication();
        Resources r = app.getResources();
        Resources other = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.base_api_url ? base : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return other;
            }
        };
    }
}

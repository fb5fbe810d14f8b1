/*
 * Tests how ClientConnectionCallback and SignInHandler react to connection and sign-in results,
 * using a fake ApiClient that records the service request, disconnect calls and the disconnect
 * reason. Failures reported through the manager entry keyed by the callback's apiKey are collected
 * as status codes in failures. Each test therefore checks both the client's recorded state and
 * that list.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;

import android.os.Binder;

import com.velmetra.libs.account.*;
import com.velmetra.libs.apiclient.ApiClient;
import com.velmetra.libs.apimanager.*;
import com.velmetra.libs.apistatus.ConnectionStatus;
import com.velmetra.libs.futures.TaskRunner;
import com.velmetra.libs.response.SignInResult;
import com.velmetra.libs.signin.SignInHandler;
import com.velmetra.libs.tasks.TaskRunnable;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiConnectionTest {
    static final Set<String> SCOPES = Set.of("profile");

    /**
     * getRemoteService throws the preset failure if one is set. Otherwise it records the accessor
     * and scopes as a two-element list, so tests can compare by equality.
     */
    static class Client implements ApiClient {
        boolean signIn;
        int disconnects;
        RuntimeException failure;
        List<Object> service;
        String reason;
        public boolean requiresSignIn() { return signIn; }
        public Set getScopes() { return SCOPES; }
        public void disconnect(String r) { reason = r; }
        public void disconnect() { disconnects++; }
        public void getRemoteService(IAccountAccessor a, Set s) {
            if (failure != null) throw failure;
            service = Arrays.asList(a, s);
        }
    }

    final Client client = new Client();
    final ApiManager manager = new ApiManager();
    final List<Integer> failures = new ArrayList<>();
    final ClientConnectionCallback callback = new ClientConnectionCallback(client, manager, new ApiKey());

    {
        // Only the shared callback's apiKey is registered, so a callback created with a fresh
        // ApiKey has no entry here; connectFailures relies on this.
        manager.connections.put(callback.apiKey, (s, e) -> failures.add(s.statusCode));
    }

    /**
     * Wraps the status in a ConnectionStatus and runs case 4 against the callback synchronously.
     */
    static void connect(int status, ClientConnectionCallback cb) {
        new TaskRunner(4, new ConnectionStatus(status), cb).run();
    }

    /**
     * Builds a SignInResult from an outer status plus a resolution made of its own status and a
     * binder, then runs it through a new SignInHandler for the shared callback and client.
     */
    void signIn(int status, int resolution, Binder binder, Set scopes) {
        new TaskRunnable(4, new SignInResult(new ConnectionStatus(status),
                new AccountResolution(new ConnectionStatus(resolution), binder)),
                new SignInHandler(callback, client, scopes)).run();
    }

    @Test
    public void connectedSignInClientGetsService() {
        client.signIn = true;
        callback.accountAccessor = () -> null;
        callback.scopes = SCOPES;
        connect(0, callback);
        assertTrue(callback.connected);
        assertEquals(Arrays.asList(callback.accountAccessor, SCOPES), client.service);
    }

    @Test
    public void connectFailures() {
        // The first connect reports status 7 through failures. The second hits the
        // SecurityException from getRemoteService, which sets the reason text and reports code 10.
        connect(7, callback);
        client.failure = new SecurityException();
        connect(0, callback);
        assertEquals("Failed to get service from broker.", client.reason);
        assertEquals(List.of(7, 10), failures);
        ClientConnectionCallback other = new ClientConnectionCallback(client, manager, new ApiKey());
        // The other callback's key is not in manager.connections, so it stays unconnected.
        connect(0, other);
        assertFalse(other.connected);
    }

    @Test
    public void signInStoresAccessorAndScopes() {
        callback.connected = true;
        Binder binder = new Binder();
        signIn(0, 0, binder, SCOPES);
        assertSame(binder, callback.accountAccessor.asBinder());
        assertEquals(Arrays.asList(callback.accountAccessor, SCOPES), client.service);
        // Even a successful sign-in ends with exactly one disconnect() call.
        assertEquals(1, client.disconnects);
    }

    @Test
    public void signInFailuresDisconnect() {
        // Each failing sign-in disconnects once: a resolution status of 8, an outer status of 6,
        // and null scopes, which is reported as 4.
        signIn(0, 8, null, SCOPES);
        signIn(6, 0, null, SCOPES);
        signIn(0, 0, new Binder(), null);
        assertEquals(List.of(8, 6, 4), failures);
        assertEquals(3, client.disconnects);
    }
}

/*
 * Checks two paths of the app's REST layer against a server started once for the class and stopped
 * after it. The first test checks the version loader's result as the server's stored version
 * changes. The second checks that a refused login reaches the caller as a RestException carrying
 * the server's error code and message.
 */
package com.zalvidor.ecapi;

import com.zalvidor.StandInServer;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.loader.home.VersionLoader;
import com.zalvidor.model.function.VersionHelper;
import com.zalvidor.rest.RestException;
import com.zalvidor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RestApiTest {
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    /**
     * Calls loadInBackground directly, so the request runs on the test thread without the loader
     * framework.
     */
    private static LoadResult<VersionHelper> checkVersion() {
        return new VersionLoader.UpdateLoader(RuntimeEnvironment.getApplication()).loadInBackground();
    }

    @Test
    public void versionLoaderGetsTheVersionTheServerComputes() {
        // The second argument is the must-update flag; a stored version of 6.3.0 yields no new
        // version for the app.
        server.store.setVersion("6.3.0", false);
        LoadResult<VersionHelper> same = checkVersion();
        assertTrue(same.isOK());
        assertFalse(same.data.hasNewVersion);

        // A higher version with the flag set is reported as new and mandatory, and its number is
        // passed through unchanged.
        server.store.setVersion("6.4.1", true);
        LoadResult<VersionHelper> newer = checkVersion();
        assertTrue(newer.data.hasNewVersion && newer.data.mustUpdate);
        assertEquals("6.4.1", newer.data.number);
    }

    @Test
    public void errorResponseReachesTheCallerWithTheServersCodeAndMessage() {
        try {
            // The client is built with an empty user name and token because no one is signed in
            // when logging in.
            new ECMemberAuthAPI(RuntimeEnvironment.getApplication(), "", "")
                    .loginByAccount("android1", "zhangsan", "wrong-md5", null);
            fail("a wrong password must be refused");
        } catch (RestException e) {
            // Both the code 3101 and the message text come from the server's error body, not from
            // the client.
            assertEquals(3101, e.getErrorCode());
            assertEquals("用户名或密码错误", e.getMessage());
        }
    }
}

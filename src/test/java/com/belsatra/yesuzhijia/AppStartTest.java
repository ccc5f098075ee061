/*
 * Checks under Robolectric that application start registers push with an alias built from the
 * install id. It waits, limit 5000, for a log line containing that alias, then requires a non-null
 * device token.
 */
package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertNotNull;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.util.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The push registration at the application's start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationRegistersPushWithTheInstallAlias() {
        String alias = "installId" + Installation.id(RuntimeEnvironment.getApplication()) + "成功";
        TestSupport.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(alias)), 5000);
        assertNotNull(BaseApplication.deviceToken);
    }
}

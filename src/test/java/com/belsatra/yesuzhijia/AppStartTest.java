package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belsatra.yesuzhijia.database.shelf.Book;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.TrStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J1 and J24: the application's start and the push registration. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationRunsEverySetUpStep() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertEquals(Static.API, TrStatic.API);
        assertEquals(Static.PACKAGENAME, TrStatic.PACKAGENAME);
        assertTrue(TrStatic.baseMethod instanceof Mehod);

        Book book = new Book();
        book.path_md5 = "b1";
        book.title = "约翰福音";
        BaseApplication.dbBook.save(book);
        assertEquals("约翰福音", BaseApplication.dbBook.findById(Book.class, "b1").title);

        assertEquals(Static.TengxunAdAPPID, BaseApplication.txAdKey.getTengxunAdAPPID());
        assertEquals(Static.ToutiaoappId, BaseApplication.ttAdKey.getToutiaoappId());

        String alias = "installId" + Installation.id(app) + "成功";
        TestSupport.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(alias)), 5000);
        assertNotNull(BaseApplication.deviceToken);
    }
}

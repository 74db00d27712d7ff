package com.torrono.ott.lib.universal.web.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteListModuleTest {

    @Test
    public void listIsStoredReadClearedAndFilters() {
        Context context = RuntimeEnvironment.getApplication();
        WhiteListModule module = new WhiteListModule(context);
        assertNull(module.getWhiteListr());
        assertTrue(module.isCanLoad(context, "http://examplevendor.cn/a.html"));
        assertFalse(module.isCanLoad(context, "http://other.cn/a.html"));

        String json = "{\"WhiteDomainName\":[\"trusted.cn\"],\"whiteStr\":[\"#ok\"]}";
        module.addWhiteList(json);
        assertEquals(json, module.getWhiteListr());
        assertTrue(WhiteFilter.getInstance().isCanLoad(context, "http://trusted.cn/a.html"));
        assertTrue(WhiteFilter.getInstance().isCanLoad(null, "http://x.cn/#ok"));

        module.cleaWhiteListr();
        assertNull(module.getWhiteListr());
        assertEquals("javascript:Epg.filterUrl('http://a/\\'b')", module.urlLoadCallback("http://a/'b"));
    }
}

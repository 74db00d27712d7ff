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
        // the domain counts in the host alone, and a listed filter string blocks the URL
        assertFalse(module.isCanLoad(context, "http://other.cn/examplevendor.cn/a.html"));
        assertFalse(module.isCanLoad(context, "http://examplevendor.cn/a.html?q=%3Cscript%3E"));

        // a list may leave out one of its two fields
        String json = "{\"WhiteDomainName\":[\"trusted.cn\"]}";
        module.addWhiteList(json);
        assertEquals(json, module.getWhiteListr());
        assertTrue(WhiteFilter.getInstance().isCanLoad(context, "http://www.trusted.cn/a.html"));
        assertFalse(WhiteFilter.getInstance().isCanLoad(context, "http://untrusted.cn/a.html"));

        module.cleaWhiteListr();
        assertNull(module.getWhiteListr());
        // the page gets the URL as it was: the javascript: URL's decoding leaves %27 as it is
        assertEquals("javascript:Epg.filterUrl('http://a/\\'b\\u002527')", module.urlLoadCallback("http://a/'b%27"));
    }
}

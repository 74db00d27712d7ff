/*
 * Turns each track call into a UserActionData record and passes it to the facade's network manager
 * for reporting. The singleton keeps the SdkContext and DataSource from the first getInstance
 * call. Ad events take their page sid from AppUtils, and all others take it from SdkContext's
 * current page sid.
 */
package com.dalnorix.data.acquisition.manager2.event;

import com.dalnorix.data.acquisition.beanInternal.UserActionData;
import com.dalnorix.data.acquisition.data2.SdkContext;
import com.dalnorix.data.acquisition.data2.cache.DataSource;
import com.dalnorix.data.acquisition.facade.AcquisitionFacade;
import com.dalnorix.data.acquisition.util.AppUtils;
import com.dalnorix.data.acquisition.manager2.BaseReporter;

import java.util.HashMap;
import java.util.Map;

public class EventReporter extends BaseReporter implements EventLogger {
    private static volatile EventReporter instance;

    private EventReporter(SdkContext sdkContext, DataSource dataSource) {
        super(sdkContext, dataSource);
    }

    /**
     * Arguments passed after the first successful call are ignored, because the existing instance
     * is returned unchanged.
     */
    public static EventReporter getInstance(SdkContext sdkContext, DataSource dataSource) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(sdkContext, dataSource);
                }
            }
        }
        return instance;
    }

    @Override
    public void track(String event_name, String event_source, String event_target, Map<String, Object> params) {

        // A null or empty params map simply adds no extra values to the record.
        Map<String, Object> event_value = new HashMap<>();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> map : params.entrySet()) {
                event_value.put(map.getKey(), map.getValue());
            }
        }
        UserActionData actionData = new UserActionData();
        actionData.event_name = event_name;
        actionData.event_source = event_source;
        actionData.event_target = event_target;
        // Milliseconds since the epoch, written as decimal text.
        actionData.event_time = String.valueOf(System.currentTimeMillis());

        // Only the exact names "show_ad" and "click_ad" use the ad page sid. Any other name,
        // including null, uses the SDK's page sid.
        if ("show_ad".equals(event_name) || "click_ad".equals(event_name)) {
            actionData.page_sid = AppUtils.getAdPageSid();
        } else {
            actionData.page_sid = getSdkContext().getPageSid2();
        }

        actionData.event_value.putAll(event_value);
        AcquisitionFacade.getInstance().getNetworkManager().report(actionData);
    }
}

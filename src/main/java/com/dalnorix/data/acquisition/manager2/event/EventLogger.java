/*
 * Contract for recording one named event with source, target and parameters.
 */
package com.dalnorix.data.acquisition.manager2.event;

import java.util.Map;

public interface EventLogger {
    void track(String event_name, String event_source, String event_target, Map<String, Object> params);
}

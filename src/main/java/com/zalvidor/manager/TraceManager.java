/*
 * Buffers TraceHelper records in a static list and later sends each one to LaunchTraceService as
 * its own service start. Each start carries the record's action and its JSON form under extra keys
 * that the caller chooses. Both methods synchronize on the class, so inserts never interleave with
 * a flush.
 */
package com.zalvidor.manager;

import android.content.Context;
import android.content.Intent;

import com.zalvidor.model.function.TraceHelper;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class TraceManager {

    public static List<TraceHelper> list_trace;

    public synchronized static void executeExist(Context context, String actionKey, String traceKey)
            throws Exception {
        // Nothing is sent when no record was inserted since the last flush.
        if (list_trace != null) {
            for (int i = 0; i < list_trace.size(); i++) {
                TraceHelper helper = list_trace.get(i);
                Intent intent = new Intent(context, LaunchTraceService.class);
                intent.putExtra(actionKey, helper.action);
                intent.putExtra(traceKey, JSONUtils.toJson(helper));
                context.startService(intent);
            }
            // The buffer is dropped only after every record has been started. If toJson or
            // startService throws partway, the list stays in place.
            list_trace = null;
        }
    }

    public synchronized static void insertTrace(TraceHelper helper) {
        if (list_trace == null) {
            list_trace = new ArrayList<TraceHelper>();
        }
        list_trace.add(helper);
    }
}

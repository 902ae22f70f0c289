// Stand-in for the app's backend: the launch, cart and search traces and the device registration, kept as received.
package com.zalvidor.stubserver;

import com.zalvidor.stubserver.StubServer.Handler;

import java.util.LinkedHashMap;

class TraceHandlers {

    static void register(final StubServer s) {
        final Store st = s.store;
        for (final String kind : new String[]{"trace", "trace.cart", "trace.search"}) {
            s.register("POST", "1.0/ec." + kind, new Handler() {
                public Object handle(Req r) {
                    st.traces.add(new String[]{kind, r.p("trace", "")});
                    return Req.obj("code", "ok", "message", "");
                }
            });
        }

        s.register("POST", "1.0/ec.device", new Handler() {
            public Object handle(Req r) {
                st.devices.add(new LinkedHashMap<String, String>(r.params));
                return Req.obj("code", "ok", "message", "");
            }
        });
    }
}

// Stand-in for the Tingyun APM marker interface added to instrumented classes.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}

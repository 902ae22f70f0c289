package com.zalvidor.activity.login.event;

public class LoginEvent {
    /**
     * 512 + 1 = 513 means login in; CODE_OUT, 514, means login out.
     */
    public static final int CODE_IN = (1 << 9) + 1;
    public static final int CODE_OUT = (1 << 9) + 2;
    /**
     * {@link #CODE_IN} for login in<br>
     * {@link #CODE_OUT} for login out<br>
     */
    public int event_code;

    /**
     * A LoginEvent created without a code means login in.
     */
    public LoginEvent() {
        this(CODE_IN);
    }

    public LoginEvent(int code) {
        event_code = code;
    }
}

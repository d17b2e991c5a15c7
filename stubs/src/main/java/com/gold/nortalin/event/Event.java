// Stand-in for the maker's framework class of this name: only what the event module calls.
package com.gold.nortalin.event;

public class Event {
    private final String code;
    private final Object data;

    public Event(String code, Object data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}

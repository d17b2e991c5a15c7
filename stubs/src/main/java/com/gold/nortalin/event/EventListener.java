// Stand-in for the maker's framework interface of this name: only what the event module calls.
package com.gold.nortalin.event;

public interface EventListener<T> {
    String eventCode();

    void onEvent(T data);
}

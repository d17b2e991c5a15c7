/*
 * Delivers a message in-process to every MessageObjectHandler bean, relying on each handler to
 * ignore messages it does not support.
 */
package cn.nortalin.event.listener.local;

import cn.nortalin.event.listener.handler.MessageObject;
import cn.nortalin.event.listener.handler.MessageObjectHandler;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalListener {
    /**
     * With no handler beans, injection is skipped and the empty list stays, so handle does
     * nothing.
     */
    @Autowired(required = false)
    private List<MessageObjectHandler> messageObjectHandlerList = new ArrayList<>();

    public void handle(MessageObject messageObject){
        messageObjectHandlerList.forEach(item -> {
            item.handler(messageObject);
        });
    }
}

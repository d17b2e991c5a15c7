/*
 * Deprecated listener base that forwards a message to all injected handlers when the message's
 * module equals the subclass's event code. In every other case it throws.
 */
package cn.nortalin.event.listener.rabbitmq;

import cn.nortalin.event.listener.handler.MessageObject;
import cn.nortalin.event.listener.handler.MessageObjectHandler;

import com.gold.nortalin.event.EventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 【功能描述：RabbitMQ 统一接口】
 *
 */
@Deprecated
public abstract class RabbitMQListener implements EventListener<MessageObject> {

    @Autowired(required = false)
    private List<MessageObjectHandler> messageObjectHandlerList = new ArrayList<>();

    @Override
    public void onEvent(MessageObject messageObject) {
        // An atomic holder is used because a lambda cannot assign a local. It is set as soon as
        // any handler is called, whether or not that handler accepts the message.
        AtomicBoolean haveHandler = new AtomicBoolean(false);
        if (eventCode().equals(messageObject.getModuleName())){
            messageObjectHandlerList.forEach(item -> {
                haveHandler.set(true);
                item.handler(messageObject);
            });
        }
        // Thrown to the caller of onEvent when the module differs from eventCode or no handler
        // beans exist.
        if (!haveHandler.get()) {
            throw new RuntimeException("在"+messageObject.getModuleName()+"中未找到匹配"+messageObject.getAction()+"的Handler。");
        }
    }
}

/*
 * Logs each order/created message it receives, showing its module, action and data through the
 * logger inherited from AbstractMessageObjectHandler.
 */
package cn.nortalin.event.example;

import cn.nortalin.event.annotation.EventHandler;
import cn.nortalin.event.listener.handler.AbstractMessageObjectHandler;
import cn.nortalin.event.listener.handler.MessageObject;

@EventHandler(moduleCode = "order", actionName = "created")
public class OrderCreatedHandler extends AbstractMessageObjectHandler {

    @Override
    protected void doHandler(MessageObject messageObject) {
        logger.info("收到事件 " + messageObject.getModuleName() + "/" + messageObject.getAction() + ": " + messageObject.getData());
    }
}

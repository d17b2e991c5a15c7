/*
 * Contract for message handlers. Dispatchers call handler on every implementation for each message
 * and leave filtering to the handler.
 */
package cn.nortalin.event.listener.handler;

public interface MessageObjectHandler {
    /**
     * 模块名称
     * 弃用
     */
    @Deprecated
    String getModuleName();

    /**
     * 操作名称
     * 弃用
     */
    @Deprecated
    String getActionName();

    void handler(MessageObject messageObject);
}

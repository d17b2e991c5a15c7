package cn.nortalin.event.publisher;

import cn.nortalin.event.ObjectEvent;

/**
 * Nortalin4j
 * 描述：消息发布服务
 * 类名：PublishService
 */
public interface PublishService<T extends ObjectEvent> {

    /**
     * <p>方法名称: [publish] 方法描述: [服务发布消息]</p>
     * 返回类型: void
     *
     * @param objectEvent
     */
    void publish(T objectEvent);

}

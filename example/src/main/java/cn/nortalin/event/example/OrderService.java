/*
 * Gives the order module one publishing service per publish type, all under module code "order".
 * Each created call therefore sends action "created" with the order as data over the route its
 * subclass's @EventPublish names. OrderController chooses which one to use.
 */
package cn.nortalin.event.example;

import cn.nortalin.event.annotation.EventPublish;
import cn.nortalin.event.annotation.EventService;
import cn.nortalin.event.publisher.AbstractPublishEventService;

/**
 * 订单模块的事件发布服务，每种发布类型一个
 */
public abstract class OrderService extends AbstractPublishEventService {

    /**
     * The action is fixed as "created" and the order object becomes the message's data unchanged.
     */
    public void created(Object order) {
        publishEvent("created", order);
    }

    @EventService(moduleName = "localOrderService", moduleCode = "order")
    @EventPublish(type = EventPublish.Type.local)
    public static class Local extends OrderService {
    }

    @EventService(moduleName = "oneOnManyOrderService", moduleCode = "order")
    @EventPublish(type = EventPublish.Type.oneOnMany)
    public static class OneOnMany extends OrderService {
    }

    @EventService(moduleName = "oneOnOneOrderService", moduleCode = "order")
    @EventPublish(type = EventPublish.Type.oneOnOne)
    public static class OneOnOne extends OrderService {
    }
}

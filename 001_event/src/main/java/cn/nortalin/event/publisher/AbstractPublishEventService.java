/*
 * Base for services that publish their own events through the Spring application context. Because
 * it extends AbstractEventListener2, the same bean also receives each ObjectEvent2 it publishes
 * and routes it to a publish service.
 */
package cn.nortalin.event.publisher;

import cn.nortalin.event.publisher.listener.AbstractEventListener2;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * 
 * @ClassName:  AbstractPublishEventService   
 * @Description:用于Service主动向外界推送消息，继承该类
 */
public abstract class AbstractPublishEventService extends AbstractEventListener2<ObjectEvent2> {
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * @Description:推送消息
     * @param objectEvent
     */
    @Deprecated
    protected void publishEvent(ObjectEvent objectEvent) {
    	applicationContext.publishEvent(objectEvent);
    }

    protected void publishEvent(String actionName, Object eventData) {
        // getClass() becomes the event source, which AbstractEventListener2 compares with its own
        // class to choose the EventPublish type and EventService module code.
        applicationContext.publishEvent(new ObjectEvent2<>(getClass(), actionName, eventData));
    }

}

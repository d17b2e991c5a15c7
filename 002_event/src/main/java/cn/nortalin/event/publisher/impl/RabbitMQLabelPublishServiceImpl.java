/*
 * Forwards events to an EventPublisher, passing name and payload unchanged into an Event without
 * serialising them here. The bean exists only when the AMQP admin class is on the classpath.
 */
package cn.nortalin.event.publisher.impl;

import cn.nortalin.event.ObjectEvent;
import cn.nortalin.event.publisher.PublishService;

import com.goldgov.nortalin.event.Event;
import com.goldgov.nortalin.event.EventPublisher;

import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * Nortalin4j
 * 类名：RabbitMQLabelPublishServiceImpl
 */
@Service
@ConditionalOnClass(AmqpAdmin.class)
@Order(20)
public class RabbitMQLabelPublishServiceImpl implements PublishService<ObjectEvent> {
    @Autowired
    private EventPublisher eventPublisher;

    @Override
    public void publish(ObjectEvent objectEvent) {
        // A null event name or payload is passed through unchanged.
        eventPublisher.publish(new Event(objectEvent.getEvntName(), objectEvent.getData()));
    }
}

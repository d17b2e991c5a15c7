/*
 * Publish service for the oneOnOne and oneOnMany types. It wraps the module name and the transfer
 * map in an Event and passes it to the injected EventPublisher. The bean is registered only when
 * the RabbitMQ ConnectionFactory class is on the classpath, and @Order(20) sorts it ahead of the
 * local service.
 */
package cn.nortalin.event.publisher.impl;

import cn.nortalin.event.annotation.EventPublish;
import cn.nortalin.event.publisher.ObjectEvent;
import cn.nortalin.event.publisher.PublishService;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gold.nortalin.event.Event;
import com.gold.nortalin.event.EventPublisher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 *
 * @ClassName: RabbitMQPublishServiceImpl
 * @Description: 通过mq方式发送消息
 */
@ConditionalOnClass(name = "org.springframework.amqp.rabbit.connection.ConnectionFactory")
@Order(20)
@Service
public class RabbitMQPublishServiceImpl implements PublishService<ObjectEvent> {

    protected final  Log log =  LogFactory.getLog(getClass());
    @Autowired
    private EventPublisher eventPublisher;

    /*
     * (non-Javadoc)
     *
     * @see cn.nortalin.event.publisher.PublishService#supportType(cn.nortalin.event.annotation.EventPublish.Type)
     */
    @Override
    public boolean supportType(EventPublish.Type type) {
        return EventPublish.Type.oneOnMany.equals(type) || EventPublish.Type.oneOnOne.equals(type);
    }

    private ObjectMapper objectMapper = new ObjectMapper();
    /*
     * (non-Javadoc)
     *
     * @see
     * cn.nortalin.event.publisher.PublishService#publish(cn.nortalin.event.publisher
     * .ObjectEvent)
     */
    @Override
    public void publish(ObjectEvent objectEvent) {
        try {
            // The Event is built twice, once for this log line and once for sending.
            // getTransferData runs each time and refills the same map, and its asserts can throw
            // before anything is sent.
            log.info(objectMapper.writeValueAsString(new Event(objectEvent.getModuleName(),objectEvent.getTransferData())));
        } catch (JsonProcessingException e) {
            // A serialization failure only prints the stack trace; the send that follows still
            // runs.
            e.printStackTrace();
        }
        eventPublisher.publish(new Event(objectEvent.getModuleName(),objectEvent.getTransferData()));
    }

}

/*
 * Fallback publisher that does no delivery: it serialises the event payload to JSON and logs it at
 * warn level. Its @Order of 5 is the lowest of the three publishers, so it sorts first wherever
 * Spring orders them.
 */
package cn.nortalin.event.publisher.impl;

import cn.nortalin.event.ObjectEvent;
import cn.nortalin.event.publisher.PublishService;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * Nortalin4j
 * 描述：默认消息打印
 * 类名：DefaultLabelPublishServiceImpl
 */
@Service
@Order(5)
public class DefaultLabelPublishServiceImpl implements PublishService<ObjectEvent> {
    private final static Logger log = LoggerFactory.getLogger(DefaultLabelPublishServiceImpl.class);


    @Override
    public void publish(ObjectEvent objectEvent) {
        ObjectMapper objectMapper = new ObjectMapper();
        // Stays null only if serialisation throws, and that path rethrows before the log line.
        String info = null;
        try {
            info = objectMapper.writeValueAsString(objectEvent.getData());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // Only the payload is logged; the event name is not included.
        log.warn("事件无任何实现：" + info);
    }
}

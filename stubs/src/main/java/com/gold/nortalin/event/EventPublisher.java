// Stand-in for the maker's framework class of this name: delivers in process, with no broker, to
// every EventListener bean whose eventCode() is the event's code, the data converted by Jackson to
// the listener's type argument as it would be read off the wire.
package com.gold.nortalin.event;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;

public class EventPublisher implements ApplicationContextAware {
    private final ObjectMapper objectMapper = new ObjectMapper();
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void publish(Event event) {
        for (EventListener listener : applicationContext.getBeansOfType(EventListener.class).values()) {
            if (event.getCode().equals(listener.eventCode())) {
                Class<?> type = ResolvableType.forClass(EventListener.class, ClassUtils.getUserClass(listener))
                        .getGeneric(0).resolve(Object.class);
                listener.onEvent(objectMapper.convertValue(event.getData(), type));
            }
        }
    }
}

/*
 * Event type that carries a payload of any type plus an event name, so listeners and publishers
 * can pass both together; the constructor sets only the payload, and the name is set separately.
 */
package cn.nortalin.event;

import org.springframework.context.ApplicationEvent;

/**
 * Nortalin4j
 * 描述：自定义ApplicationEvent以封装传递的信息
 * 类名：ObjectEvent
 *
 */
public class ObjectEvent<T> extends ApplicationEvent {
    /**
     * 监听器监听到事件后需要使用到的数据
     */
    private T data;

    /**
     * 事件名
     */
    private String evntName;

    public String getEvntName() {
        return evntName;
    }

    /**
     * Publishers use this name as a lookup key, so set it before publishing.
     */
    public void setEvntName(String evntName) {
        this.evntName = evntName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * @param source     最初发生事件的对象
     * @param dataObject 对象封装数据
     */
    public ObjectEvent(Object source, T dataObject) {
        // The source must be non-null, since ApplicationEvent rejects null.
        super(source);
        this.data = dataObject;
    }

}

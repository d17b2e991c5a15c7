/*
 * Variant of the deprecated listener whose event handling is marked @Async, so with Spring async
 * support enabled, matching and publishing run off the publishing thread.
 */
package cn.nortalin.event.publisher.listener;

import cn.nortalin.event.publisher.ObjectEvent;

import org.springframework.scheduling.annotation.Async;

/**
 * 
 * @ClassName:  AsynAbstractEventListener   
 * @Description:监听消息的类，该类中会异步触发消息发送功能，该类继承自AbstractEventListener<ObjectEvent>
 * @param <O> 泛型为ObjectEvent
 */
public abstract class AsynAbstractEventListener<O extends ObjectEvent> extends AbstractEventListener<ObjectEvent> {
	
	@Override
	@Async
	public void onApplicationEvent(ObjectEvent event) {
		super.onApplicationEvent(event);
	}

}

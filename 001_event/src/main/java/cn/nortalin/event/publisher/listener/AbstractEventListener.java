/*
 * Deprecated listener that receives every ObjectEvent. When the event's exact class matches
 * getObjectEventType, it sends the event through the first publish service whose supportType
 * accepts the type in the event class's EventPublish annotation.
 */
package cn.nortalin.event.publisher.listener;

import cn.nortalin.event.annotation.EventPublish;
import cn.nortalin.event.publisher.ObjectEvent;
import cn.nortalin.event.publisher.PublishService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;

/**
 * 
 * @ClassName:  AbstractEventListener<O> 已废弃，请使用AbstractEventListener2
 * @Description:需要监听消息时的默认消息监听类，在该类中将抓捕消息并通过消息中设定的类型进行发送
 * @param <O> 泛型为ObjectEvent
 * @see cn.nortalin.event.publisher.listener.AbstractEventListener2
 */
@Deprecated
public abstract class AbstractEventListener<O extends ObjectEvent> implements ApplicationListener<ObjectEvent> {

    protected final  Log log =  LogFactory.getLog(getClass());

	@Autowired
	private List<PublishService> publishServiceList;
	/**
	 * @Description:给定需要监听的类型
	 * @return
	 */
	public abstract Class getObjectEventType();
	/**
	 * @Description:事件触发时会调用
	 * @param event 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onApplicationEvent(ObjectEvent event) {
		// Class names are compared, so subclasses of the declared type do not match.
		if(event.getClass().getName().equals(getObjectEventType().getName())){//简易比较

			// If the event class lacks EventPublish, this is null, and annotation.type() below
			// throws inside the try, which is then rethrown as a RuntimeException.
			EventPublish annotation = event.getClass().getAnnotation(EventPublish.class);

			for(PublishService publishService:publishServiceList){
				try {
					if(!publishService.supportType(annotation.type())){
						continue;
					}
					publishService.publish(event);
				}catch (Exception e){
					log.error("消息发送失败："+publishService.getClass().getName());
					throw  new RuntimeException(e.getMessage());
				}
				// This is reached only after a successful publish, so at most one service sends
				// each event. A failure logs the service name and rethrows a RuntimeException
				// carrying only the message.
				break;
			}
		}
	}

	

}

/*
 * Listener base that every ObjectEvent2 reaches. When the event source is this listener's own
 * class, it reads the publish type from this class's EventPublish annotation and stamps the module
 * code from the source class's EventService annotation onto the event. It then hands the event to
 * the first publish service that supports that type.
 */
package cn.nortalin.event.publisher.listener;

import cn.nortalin.event.annotation.EventPublish;
import cn.nortalin.event.annotation.EventService;
import cn.nortalin.event.publisher.ObjectEvent2;
import cn.nortalin.event.publisher.PublishService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * 
 * @ClassName:  AbstractEventListener2 <T>
 * @Description:需要监听消息时的默认消息监听类，在该类中将抓捕消息并通过消息中设定的类型进行发送
 * @param <O> 泛型为ObjectEvent2
 */
public abstract class AbstractEventListener2<O extends ObjectEvent2> implements ApplicationListener<ObjectEvent2> {

    protected final  Log log =  LogFactory.getLog(getClass());

	@Autowired
	private List<PublishService> publishServiceList;

	/**
	 * @Description:事件触发时会调用
	 * @param event 
	 */
	@Override
	public void onApplicationEvent(ObjectEvent2 event) {
		EventPublish.Type publishType = null;
		// The source is cast to Class, so events must be created with a Class as their source, as
		// AbstractPublishEventService does. For any other listener the type stays null and is
		// passed to supportType as null.
		if(getClass().getTypeName().equals(((Class)(event.getSource())).getTypeName())){
			EventPublish eventPublishAnnotation = getClass().getAnnotation(EventPublish.class);
			if(eventPublishAnnotation==null){
				throw new RuntimeException("EventService:"+getClass()+" 未配置EventPublish注解。");
			}else {
				EventService eventServiceAnnotation = AnnotationUtils.findAnnotation((Class)(event.getSource()),EventService.class);
				event.setModuleCode(eventServiceAnnotation.moduleCode());
			}
			publishType = eventPublishAnnotation.type();

		}
		for(PublishService publishService : publishServiceList){
			try {
				if(!publishService.supportType(publishType)){
					continue;
				}
				publishService.publish(event);
			}catch (Exception e){
				log.error("消息发送失败："+publishService.getClass().getName());
				throw  new RuntimeException(e.getMessage());
			}
			break;
		}

	}

}

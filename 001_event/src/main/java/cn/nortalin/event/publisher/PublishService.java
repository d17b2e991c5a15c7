package cn.nortalin.event.publisher;

import cn.nortalin.event.annotation.EventPublish;

/**
 * 
 * @ClassName:  PublishService   
 * @Description:数据发送接口类
 * @param <T> 泛型为ObjectEvent
 */
public interface PublishService <T extends ObjectEvent>{



	/**
	 * 
	 * @Description:和@EventPublish中的Type相互对应，用于区分发送类型
	 * @param type
	 * @return
	 */
	public boolean supportType(EventPublish.Type type);
	/**
	 * @Description:发布消息
	 * @param objectEvent
	 */
	public void publish(T objectEvent);
}

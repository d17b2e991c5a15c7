/*
 * Publish service for the local event type. It logs the event's transfer map as JSON, then copies
 * the action, data and module name into a MessageObject and hands it to the LocalListener bean in
 * the same call. @Order(30) sorts it after lower-ordered beans when Spring injects the list of
 * publish services.
 */
package cn.nortalin.event.publisher.impl;

import cn.nortalin.event.annotation.EventPublish;
import cn.nortalin.event.listener.handler.MessageObject;
import cn.nortalin.event.listener.local.LocalListener;
import cn.nortalin.event.publisher.ObjectEvent;
import cn.nortalin.event.publisher.PublishService;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName:  DefaultPublishServiceImpl   
 * @Description:默认消息处理类
 */
@Order(30)
@Service
public class DefaultPublishServiceImpl implements PublishService<ObjectEvent> {

	protected final Log log = LogFactory.getLog(getClass());

	@Autowired
	private LocalListener localListener;

	/* (non-Javadoc)
	 * @see cn.nortalin.event.publisher.PublishService#supportType(cn.nortalin.event.annotation.EventPublish.Type)
	 */
	@Override
	public boolean supportType(EventPublish.Type type) {
		return EventPublish.Type.local.equals(type);
	}

	/* (non-Javadoc)
	 * @see cn.nortalin.event.publisher.PublishService#publish(cn.nortalin.event.publisher.ObjectEvent)
	 */
	@Override
	public void publish(ObjectEvent objectEvent) {
		ObjectMapper om = new ObjectMapper();
        try {

			// getTransferData asserts non-null fields, so a missing action, data or module name
			// throws IllegalArgumentException here, which this catch does not cover.
			String message = om.writeValueAsString(objectEvent.getTransferData());

			log.info("发布local事件："+message);
		} catch (JsonProcessingException e) {
			// A JSON failure only prints the stack trace; local delivery below still happens.
			e.printStackTrace();
		}

		MessageObject messageObject = new MessageObject();
		messageObject.setAction(objectEvent.getActionName());
		messageObject.setData(objectEvent.getData());
		messageObject.setModuleName(objectEvent.getModuleName());

		localListener.handle(messageObject);
	}

}

/*
 * Handles each SNS message that is not a subscription confirmation. It rebuilds a MessageObject
 * from the raw JSON and offers it to all handler beans.
 */
package cn.nortalin.event.listener.sns.impl;

import cn.nortalin.event.listener.handler.MessageObject;
import cn.nortalin.event.listener.handler.MessageObjectHandler;
import cn.nortalin.event.listener.sns.AbstractSnsMessageHandleService;
import cn.nortalin.event.listener.sns.SnsMessage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 【功能描述：处理AWS后的实现】
 *
 */
@Service
@Order(10)
public class SnsMessageHandleServiceImpl extends AbstractSnsMessageHandleService {

    @Autowired(required = false)
    private List<MessageObjectHandler> messageObjectHandlerList = new ArrayList<>();

    @Override
    public boolean supportType(String type) {
        // Accepts null, empty and every type except SubscriptionConfirmation, which is the only
        // type the subscription service takes.
        return StringUtils.isEmpty(type) || !"SubscriptionConfirmation".equals(type);
    }

    @Override
    protected void doHandleMessage(SnsMessage snsMessage) {
        MessageObject messageObject = new MessageObject();
        // Parses the full original JSON, not just the extracted fields.
        messageObject.valueOf(snsMessage.getAllParamJson());
        // Each handler filters by module and action itself; with no handler beans, the message
        // goes nowhere.
        messageObjectHandlerList.forEach(item -> {
            item.handler(messageObject);
        });
    }
}

/*
 * Polls the queue named from the prefix and "order"; with prefix evt the queue is evt-order.
 */
package cn.nortalin.event.example;

import cn.nortalin.event.listener.sqs.SqsListener;

import org.springframework.stereotype.Component;

/**
 * 轮询SQS队列 aws.sqs.sqs-name-prefix + "-order"
 */
@Component
public class OrderQueueListener extends SqsListener {

    @Override
    public String getQueueName() {
        return "order";
    }
}

/*
 * Abstract base whose subclasses must each return a queue name as a string.
 */
package cn.nortalin.event.listener.sqs;

public abstract class SqsListener {

    public abstract String getQueueName();

}

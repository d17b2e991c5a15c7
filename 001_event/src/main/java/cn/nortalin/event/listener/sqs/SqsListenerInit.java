/*
 * Runs a background poll that pulls messages from one SQS queue per SqsListener bean and hands
 * each message body to every MessageObjectHandler. If any listeners are injected, init submits a
 * single task to the shared Executor, and that task calls receiveMessage repeatedly until its
 * thread is interrupted. In each pass every listener's queue is ensured and its URL looked up. Up
 * to three messages are long-polled, and each one is passed to all handlers and then deleted.
 * Every AWS call uses a fresh SqsClient built from the configured credentials in CN_NORTHWEST_1
 * and closed straight after use.
 */
package cn.nortalin.event.listener.sqs;

import cn.nortalin.event.config.EventConfig;
import cn.nortalin.event.listener.handler.MessageObject;
import cn.nortalin.event.listener.handler.MessageObjectHandler;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.CreateQueueRequest;
import software.amazon.awssdk.services.sqs.model.DeleteMessageRequest;
import software.amazon.awssdk.services.sqs.model.GetQueueUrlRequest;
import software.amazon.awssdk.services.sqs.model.GetQueueUrlResponse;
import software.amazon.awssdk.services.sqs.model.Message;
import software.amazon.awssdk.services.sqs.model.ReceiveMessageRequest;

@Component
@ConditionalOnClass(name = "software.amazon.awssdk.services.sqs.SqsClient")
public class SqsListenerInit {
    private final Log logger = LogFactory.getLog(getClass());

    @Autowired private Executor executor;
    @Autowired private EventConfig eventConfig;

    @Autowired(required = false)
    private List<SqsListener> sqsListenerList;

    @Autowired(required = false)
    private List<MessageObjectHandler> messageObjectHandlerList;

    @PostConstruct
    public void init() {

        // With required = false, Spring leaves the list null when no SqsListener beans exist, so
        // both null and empty mean nothing is polled and no task is submitted.
        if(sqsListenerList == null || sqsListenerList.isEmpty()) {
            return;
        }

        execute();
    }

    /**
     * 使用线程池开启获取消息的轮询
     */
    public void execute() {

        // One task serves all listeners in turn. The interrupt flag is only checked between
        // passes, so stopping can wait for a receive in progress of up to 20 seconds per listener.
        executor.execute(() -> {
            // 线程池关闭时线程被中断，轮询结束
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    receiveMessage();
                } catch (RuntimeException e) {
                    logger.error("SQS消息轮询失败", e);
                }
            }
        });
    }

    private void receiveMessage(){

        sqsListenerList.stream()
                .forEach(sqsListener -> {

                    // For example, prefix "dev" and listener queue "order" give "dev-order".
                    String queueName = eventConfig.awsProperties().getSqs().getSqsNamePrefix() + "-" +  sqsListener.getQueueName();

                    // Runs on every pass, so the queue exists before it is read.
                    String queueUrl = createQueue(queueName);

                    // Long polling returns as soon as messages arrive, or an empty list after 20
                    // seconds, so the loop does not spin on an empty queue.
                    ReceiveMessageRequest receiveMessageRequest =
                            ReceiveMessageRequest.builder().queueUrl(queueUrl).maxNumberOfMessages(3).waitTimeSeconds(20).build();

                    // 获取队列中的信息
                    List<Message> messages;
                    try (SqsClient sqsClient = getSqsClient()) {
                        messages = sqsClient.receiveMessage(receiveMessageRequest).messages();
                    }

                    messages.forEach(message -> {

                        AtomicBoolean haveHandler = new AtomicBoolean(false);

                        // Each handler gets its own MessageObject built from the same body string.
                        messageObjectHandlerList.forEach(item -> {
                            haveHandler.set(true);

                            //TODO 需要完善AWS对象转换方式 目前传递json string
                            String body = message.body();

                            item.handler(new MessageObject().valueOf(body));
                        });

                        // Deletion comes only after all handlers return. If one throws, the
                        // message is not deleted and SQS makes it visible again after its
                        // visibility timeout.
                        DeleteMessageRequest deleteMessageRequest = DeleteMessageRequest.builder()
                                .queueUrl(queueUrl)
                                .receiptHandle(message.receiptHandle())
                                .build();
                        try (SqsClient sqsClient = getSqsClient()) {
                            sqsClient.deleteMessage(deleteMessageRequest);
                        }

                    });




                });
    }

    /**
     * Returns a new client on each call, and callers own it and must close it; every caller here
     * does so with try-with-resources.
     */
    private SqsClient getSqsClient(){

        // 设置要连接的 Amazon Web Services 区域
        Region region = Region.CN_NORTHWEST_1;

        // 创建 SqsClient 对象
        AwsBasicCredentials awsCreds = AwsBasicCredentials.create(eventConfig.awsProperties().getAwsId(), eventConfig.awsProperties().getAwsKey());
        return SqsClient.builder()
                .credentialsProvider(StaticCredentialsProvider.create(awsCreds))
                .region(region)
                .build();
    }

    private String createQueue(String queueName){

        // Creates the queue by name and then resolves its URL with the same client, returning the
        // URL that receive and delete requests need.
        try (SqsClient sqsClient = getSqsClient()) {

            // 创建队列
            CreateQueueRequest createQueueRequest = CreateQueueRequest.builder()
                    .queueName(queueName)
                    .build();
            sqsClient.createQueue(createQueueRequest);

            // 返回队列 URL
            GetQueueUrlResponse getQueueUrlResponse = sqsClient.getQueueUrl(GetQueueUrlRequest.builder()
                    .queueName(queueName)
                    .build());
            return getQueueUrlResponse.queueUrl();
        }

    }
}

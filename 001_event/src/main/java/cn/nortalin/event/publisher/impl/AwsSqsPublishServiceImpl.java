/*
 * Sends an ObjectEvent's transfer data as JSON to an AWS SQS queue, for events of the oneOnOne
 * publish type. The queue name is the configured prefix, a hyphen and the module name. Before each
 * send, the queue is created by that name and its URL is looked up, and then the message goes to
 * that URL. The create step and the send step each open and close their own SqsClient in
 * CN_NORTHWEST_1, using the configured id and key. The bean is registered only when the SqsClient
 * class is present, and it is ordered 40.
 */
package cn.nortalin.event.publisher.impl;

import cn.nortalin.event.annotation.EventPublish;
import cn.nortalin.event.config.EventConfig;
import cn.nortalin.event.publisher.ObjectEvent;
import cn.nortalin.event.publisher.PublishService;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.CreateQueueRequest;
import software.amazon.awssdk.services.sqs.model.GetQueueUrlRequest;
import software.amazon.awssdk.services.sqs.model.GetQueueUrlResponse;
import software.amazon.awssdk.services.sqs.model.SendMessageRequest;

@Service
@ConditionalOnClass(name = "software.amazon.awssdk.services.sqs.SqsClient")
@Order(40)
public class AwsSqsPublishServiceImpl implements PublishService<ObjectEvent> {

    @Autowired
    private EventConfig eventConfig;

    @Override
    public boolean supportType(EventPublish.Type type) {
        return EventPublish.Type.oneOnOne.equals(type);
    }

    @Override
    public void publish(ObjectEvent objectEvent) {
        // 创建ObjectMapper对象
        ObjectMapper objectMapper = new ObjectMapper();
        // The variable starts as null only because it is assigned inside the try block. The catch
        // always throws, so message is set whenever it is used below.
        String message = null;
        try {
            // 将对象重新映射为字符串
            message = objectMapper.writeValueAsString(objectEvent.getTransferData());

        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // For example, prefix "app" and module "order" give the queue name "app-order".
        String queueName = eventConfig.awsProperties().getSqs().getSqsNamePrefix()+"-"+objectEvent.getModuleName();

        // Creation runs on every publish, so the queue does not have to exist beforehand.
        String queueUrl = createQueue(queueName);

        SendMessageRequest  sendMessageRequest = SendMessageRequest.builder()
                .queueUrl(queueUrl)
                .messageBody(message)
                .build();

        // This is a second client, separate from the one used in createQueue, and it is closed
        // right after the send.
        try (SqsClient sqsClient = getSqsClient()) {
            sqsClient.sendMessage(sendMessageRequest);
        }

    }

    private SqsClient getSqsClient(){
        //SQS服务所在的AWS区域
        Region region = Region.CN_NORTHWEST_1;
        AwsBasicCredentials awsCreds = AwsBasicCredentials.create(eventConfig.awsProperties().getAwsId(),eventConfig.awsProperties().getAwsKey());
        return SqsClient.builder()
                .credentialsProvider(StaticCredentialsProvider.create(awsCreds))
                .region(region)
                .build();
    }



    /**
     * Creates the queue and then returns its URL, all on one client that is closed on return. When
     * a queue of that name already exists with the same attributes, SQS returns that queue instead
     * of failing. Any SDK exception from either call is passed on to publish, so no message is
     * sent.
     */
    private String createQueue(String queueName) {
        try (SqsClient sqsClient = getSqsClient()) {

            CreateQueueRequest request = CreateQueueRequest.builder()
                    .queueName(queueName)
                    .build();
            sqsClient.createQueue(request);

            // The URL comes from a second lookup by name; the response of createQueue is not read.
            GetQueueUrlRequest getQueueRequest = GetQueueUrlRequest.builder()
                    .queueName(queueName)
                    .build();

            GetQueueUrlResponse getQueueUrlResponse =
                    sqsClient.getQueueUrl(getQueueRequest);
            return getQueueUrlResponse.queueUrl();
        }
    }

}

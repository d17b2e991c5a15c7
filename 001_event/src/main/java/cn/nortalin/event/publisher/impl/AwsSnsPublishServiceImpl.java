/*
 * Publishes an ObjectEvent's transfer data as JSON to an AWS SNS topic, for events of the
 * oneOnMany publish type. The topic ARN joins the configured ARN prefix and the topic mapped to
 * the event's module name with a colon. Each publish builds its own SnsClient in region
 * CN_NORTHWEST_1 from the configured id and key, and closes it once the request is sent. The bean
 * is registered only when the SNS client class is on the classpath, and it is ordered 10 among
 * publishers.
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
import software.amazon.awssdk.services.sns.SnsClient;
import software.amazon.awssdk.services.sns.model.PublishRequest;

@Service
@ConditionalOnClass(name = "software.amazon.awssdk.services.sns.SnsClient")
@Order(10)
public class AwsSnsPublishServiceImpl implements PublishService<ObjectEvent> {

    @Autowired
    private EventConfig eventConfig;

    @Override
    public boolean supportType(EventPublish.Type type) {
        // The constant is on the left, so a null type gives false instead of throwing.
        return EventPublish.Type.oneOnMany.equals(type);
    }

    @Override
    public void publish(ObjectEvent objectEvent) {
        // 创建ObjectMapper对象
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // 将对象重新映射为字符串
            String message = objectMapper.writeValueAsString(objectEvent.getTransferData());

            // For example, prefix "P" and a module whose mapped topic is "T" give the ARN "P:T".
            PublishRequest request = PublishRequest.builder()
                    .message(message)
                    .topicArn(eventConfig.awsProperties().getSns().getArn()+":"+eventConfig.awsProperties().getSns().getTopic().get(objectEvent.getModuleName()))
                    .build();
            // Try-with-resources closes the client after this single publish, so no client is
            // reused between calls.
            try (SnsClient snsClient = getSnsClient()) {
                snsClient.publish(request);
            }
        } catch (JsonProcessingException e) {
            // A serialization failure is printed and then rethrown unchecked, so no request is
            // built and the caller sees the error.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }


    private SnsClient getSnsClient() {
        //SNS服务所在的AWS区域
        Region region = Region.CN_NORTHWEST_1;
        AwsBasicCredentials awsCreds = AwsBasicCredentials.create(eventConfig.awsProperties().getAwsId(),eventConfig.awsProperties().getAwsKey());
        return SnsClient.builder()
                .credentialsProvider(StaticCredentialsProvider.create(awsCreds))
                .region(region)
                .build();
    }
}

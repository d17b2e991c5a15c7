/*
 * Sends an event's payload to Amazon SNS as JSON. publish serialises the data, picks the topic ARN
 * by the event's name from the properties map, and builds a fresh SNS client for that one call,
 * which is closed afterward. The bean exists only when the SNS client class is on the classpath.
 */
package cn.nortalin.event.publisher.impl;

import cn.nortalin.event.ObjectEvent;
import cn.nortalin.event.config.AWSProperties;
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

/**
 * Nortalin4j
 * 描述：AWS 消息发布
 * 类名：AwsSnsLabelPublishServiceImpl
 */
@Service
@ConditionalOnClass(SnsClient.class)
@Order(10)
public class AwsSnsLabelPublishServiceImpl implements PublishService<ObjectEvent> {

    @Autowired
    private AWSProperties awsProperties;

    @Override
    public void publish(ObjectEvent objectEvent) {
        // 解析对应参数
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Only the payload is sent; the event name just selects the topic.
            String message = objectMapper.writeValueAsString(objectEvent.getData());
            PublishRequest request = PublishRequest.builder()
                    .message(message)
                    .topicArn(awsProperties.getTopicArn().get(objectEvent.getEvntName()))
                    .build();
            // 实例AwsSnsClient
            try (SnsClient snsClient = getSnsClient()) {
                snsClient.publish(request);
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // Serialisation failures reach the caller unchecked.
            throw new RuntimeException(e);
        }
    }

    private SnsClient getSnsClient() {
        // The region is fixed, not read from configuration.
        Region region = Region.CN_NORTHWEST_1;
        // The key is decoded again on each call, once per publish.
        AwsBasicCredentials awsCreds = AwsBasicCredentials.create(awsProperties.getAwsId(), awsProperties.getAwsKey());
        return SnsClient.builder()
                .credentialsProvider(StaticCredentialsProvider.create(awsCreds))
                .region(region)
                .build();
    }

}

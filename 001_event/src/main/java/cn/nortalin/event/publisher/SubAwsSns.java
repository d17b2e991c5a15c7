/*
 * At application start, subscribes the configured HTTP callback endpoint to each configured SNS
 * topic that it is not yet subscribed to. run walks the topic map and builds each topic ARN as the
 * configured ARN prefix plus ":" plus the topic name. isNeedSubscribe creates the topic and scans
 * its subscriptions for the endpoint, and a subscription with raw message delivery is sent only
 * when no match is found. Each step builds its own SnsClient with static credentials in
 * CN_NORTHWEST_1.
 */
package cn.nortalin.event.publisher;

import cn.nortalin.event.config.EventConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sns.SnsClient;
import software.amazon.awssdk.services.sns.model.CreateTopicRequest;
import software.amazon.awssdk.services.sns.model.ListSubscriptionsByTopicRequest;
import software.amazon.awssdk.services.sns.model.ListSubscriptionsByTopicResponse;
import software.amazon.awssdk.services.sns.model.SubscribeRequest;
import software.amazon.awssdk.services.sns.model.Subscription;

@Component
@Order(100)
@ConditionalOnClass(name = "software.amazon.awssdk.services.sns.SnsClient")
public class SubAwsSns implements ApplicationRunner {
    protected final Log log = LogFactory.getLog(getClass());
    @Autowired
    private EventConfig eventConfig;
    @Override
    public void run(ApplicationArguments args) throws Exception {
        // Only the topic value of each map entry is used to build names and ARNs.
        eventConfig.awsProperties().getSns().getTopic().forEach((module,topic) -> {
            String arn = eventConfig.awsProperties().getSns().getArn();

            log.info("判断是否需要订阅："+topic);
            // The endpoint is the configured callback domain name followed by
            // "/open/aws/subscription", and it is shared by all topics.
            String endpoint = eventConfig.awsProperties().getSns().getCallbackDomainName()+"/open/aws/subscription";
            // This return only leaves the lambda, so the loop moves on to the next topic instead
            // of ending run.
            if(!isNeedSubscribe(endpoint,arn,topic)){
                return;
            }
            log.info("需要订阅："+topic);
            // 获得 SnsClient 实例
            SnsClient snsClient = getSnsClient();

            // RawMessageDelivery set to "true" makes SNS post the published body as is, rather
            // than wrapped in its JSON envelope.
            Map<String, String> map = new HashMap<>();
            map.put("RawMessageDelivery", "true");

            // 创建订阅请求
            SubscribeRequest request = SubscribeRequest.builder()
                    .protocol("http")
                    .endpoint(endpoint)
                    .returnSubscriptionArn(true)
                    .topicArn(arn+":"+topic)
                    .attributes(map)
                    .build();

            // 发送订阅请求
            snsClient.subscribe(request);
            log.info("发送订阅请求成功");
        });

    }



    private SnsClient getSnsClient(){

        // 设置要连接的 Amazon Web Services 区域
        Region region = Region.CN_NORTHWEST_1;

        // 创建 SnsClient 对象
        AwsBasicCredentials awsCreds = AwsBasicCredentials.create(eventConfig.awsProperties().getAwsId(), eventConfig.awsProperties().getAwsKey());
        return SnsClient.builder()
                .credentialsProvider(StaticCredentialsProvider.create(awsCreds))
                .region(region)
                .build();
    }

    /**
     * Returns false as soon as one subscription's endpoint string equals the given endpoint
     * exactly, and true otherwise, including when the topic has no subscriptions.
     */
    private boolean isNeedSubscribe(String endpoint,String arn,String topic){
        // 获得 SnsClient 实例
        SnsClient snsClient = getSnsClient();

        CreateTopicRequest createTopicRequest = CreateTopicRequest.builder().name(topic).build();
        // Creating the topic first means listing does not fail for a topic that is new. The ARN
        // used below comes from configuration, so its prefix must match the region and account
        // this client creates the topic in.
        snsClient.createTopic(createTopicRequest);

        // 调用 SNS 客户端的 listSubscriptionsByTopic 方法来获取指定主题的所有订阅信息
        ListSubscriptionsByTopicRequest request = ListSubscriptionsByTopicRequest.builder().topicArn(arn+":"+topic).build();
        ListSubscriptionsByTopicResponse result = snsClient.listSubscriptionsByTopic(request);

        // 获取订阅信息列表
        List<Subscription> allSubs = result.subscriptions();

        // 判断指定URL是否已经订阅了主题
        for (Subscription sub : allSubs) {
            // The comparison is exact string equality, so an endpoint that differs only by case or
            // a trailing slash counts as not subscribed.
            if (sub.endpoint().equals(endpoint)) {
                log.info("已订阅，无需订阅");
                return false;
            }
        }

        return true;
    }
}

/*
 * Confirms SNS subscriptions. For a SubscriptionConfirmation message, it checks that the
 * confirmation link points at the SNS service host and then sends a GET to that link. The host
 * comes from an SDK client built for a fixed region, honoring any endpoint override.
 */
package cn.nortalin.event.listener.sns.impl;

import cn.nortalin.event.listener.sns.AbstractSnsMessageHandleService;
import cn.nortalin.event.listener.sns.SnsMessage;

import com.gold.nortalin.web.json.JsonObject;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sns.SnsClient;

/**
 * 【功能描述：订阅 AWS Topic】
 *
 */
@Service
@Order(20)
public class SubSnsMessageHandleServiceImpl extends AbstractSnsMessageHandleService {
    private final Log logger = LogFactory.getLog(getClass());

    @Override
    public boolean supportType(String type) {
        return "SubscriptionConfirmation".equals(type);
    }

    @Override
    protected void doHandleMessage(SnsMessage snsMessage) {
        logger.info("接收到订阅请求确认");
        // 只请求 SNS 服务地址上的订阅确认链接
        if (!snsHost().equalsIgnoreCase(URI.create(snsMessage.getSubscribeURL()).getHost())) {
            throw new IllegalArgumentException("订阅确认地址不是SNS服务地址：" + snsMessage.getSubscribeURL());
        }
        // The response body is mapped to JsonObject and discarded. An HTTP error status raises an
        // exception from RestTemplate's default error handler.
        sendGetRequest(snsMessage.getSubscribeURL());
        logger.info("订阅请求已确认");
    }

    public void sendGetRequest(String url){
        // A new RestTemplate with default settings is built for each call.
        RestTemplate client = new RestTemplate();
        client.exchange(url, HttpMethod.GET, null, JsonObject.class);
    }

    /**
     * SNS 服务地址的主机名，与 SubAwsSns 订阅时所用的区域和地址设置一致
     */
    private String snsHost() {
        Region region = Region.CN_NORTHWEST_1;
        // try-with-resources closes the client once the host is read, and a new client is built
        // for every confirmation.
        try (SnsClient snsClient = SnsClient.builder().region(region).build()) {
            // endpointOverride is empty unless configured, so the host normally comes from the
            // region's service metadata.
            return snsClient.serviceClientConfiguration().endpointOverride()
                    .orElse(URI.create("https://" + SnsClient.serviceMetadata().endpointFor(region)))
                    .getHost();
        }
    }
}

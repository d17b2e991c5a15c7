/*
 * Holds AWS credentials and event-name-to-topic ARN mappings bound from properties under the aws
 * prefix, with the secret key stored encoded and decoded on every read.
 */
package cn.nortalin.event.config;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Nortalin4j
 * 描述：AWS properties配置
 * 类名：AWSProperties
 */
@ConfigurationProperties(prefix = "aws")
@Validated
@RequestScope
public class AWSProperties {

    private String awsId;

    private String awsKey;

    /**
     * Keys are event names; values are the SNS topic ARNs that publishers look up.
     */
    private Map<String,String> topicArn = new HashMap<>();

    public String getAwsId() {
        return awsId;
    }

    public void setAwsId(String awsId) {
        this.awsId = awsId;
    }

    public String getAwsKey() {
        // The stored key is Base64-encoded twice, so it is decoded twice; a null or malformed
        // value throws here.
        byte[] decode = Base64.getMimeDecoder().decode(awsKey);
        byte[] decodeAwsKey = Base64.getMimeDecoder().decode(decode);
        // Converts with the platform default charset.
        return new String(decodeAwsKey);
    }

    public void setAwsKey(String awsKey) {
        this.awsKey = awsKey;
    }

    public Map<String, String> getTopicArn() {
        return topicArn;
    }

    public void setTopicArn(Map<String, String> topicArn) {
        this.topicArn = topicArn;
    }
}

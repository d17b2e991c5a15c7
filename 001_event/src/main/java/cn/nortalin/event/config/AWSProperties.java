/*
 * Binds settings under the aws prefix into credentials plus nested SNS and SQS groups, filled
 * through the setters during property binding. The key getter returns a decoded value rather than
 * the stored text, so the value the binder writes differs from the one callers read.
 */
package cn.nortalin.event.config;

import io.micrometer.core.instrument.util.StringUtils;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.annotation.RequestScope;

@ConfigurationProperties(prefix = "aws")
@RequestScope
@Configuration
public class AWSProperties {
    public static class Sns{
        /**
         * Initialized so getTopic returns an empty map rather than null when no topic entries are
         * configured.
         */
        private Map<String,String> topic = new HashMap<>();
        private String callbackDomainName;
        private String arn;
        public Map<String, String> getTopic() {
            return topic;
        }

        public void setTopic(Map<String, String> topic) {
            this.topic = topic;
        }
        public String getCallbackDomainName() {
            return callbackDomainName;
        }

        public void setCallbackDomainName(String callbackDomainName) {
            this.callbackDomainName = callbackDomainName;
        }
        public String getArn() {
            return arn;
        }

        public void setArn(String arn) {
            this.arn = arn;
        }
    }
    public static class Sqs{
        private String sqsNamePrefix;
        public String getSqsNamePrefix() {
            return sqsNamePrefix;
        }

        public void setSqsNamePrefix(String sqsNamePrefix) {
            this.sqsNamePrefix = sqsNamePrefix;
        }
    }
    private String awsId;
    private String awsKey;
    /**
     * Sns and sqs stay null unless configuration supplies the matching nested properties, so
     * callers should check before dereferencing.
     */
    private Sns sns;
    private Sqs sqs;

    public Sns getSns() {
        return sns;
    }

    public void setSns(Sns sns) {
        this.sns = sns;
    }

    public Sqs getSqs() {
        return sqs;
    }

    public void setSqs(Sqs sqs) {
        this.sqs = sqs;
    }

    public String getAwsId() {
        return awsId;
    }

    public void setAwsId(String awsId) {
        this.awsId = awsId;
    }

    public String getAwsKey() {
        // A null or empty stored key yields null instead of a decoding error.
        if (StringUtils.isEmpty(awsKey)){
            return null;
        }
        // 配置中的密钥经过两次Base64编码
        byte[] decode = Base64.getMimeDecoder().decode(awsKey);
        byte[] decodeAwsKey = Base64.getMimeDecoder().decode(decode);
        // The decoded bytes become text in the platform default charset.
        return new String(decodeAwsKey);
    }

    /**
     * Stores the encoded form as given; decoding is repeated on every get.
     */
    public void setAwsKey(String awsKey) {
        this.awsKey = awsKey;
    }
}

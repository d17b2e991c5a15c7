/*
 * Binds the aws.* settings in a bare context built from TestApplication and reads them back
 * through EventConfig.awsProperties(). Kebab-case keys map to camel-case getters, so aws-id reads
 * as getAwsId and sqs-name-prefix as getSqsNamePrefix. aws.sns.topic.order becomes the map entry
 * order → order-events. getAwsKey returns the plain form the assertion expects, not the encoded
 * AWS_KEY that was configured. The static ThreadPoolConfiguration.getExecutor() must hand back the
 * very bean named threadPoolExecutor.
 */
package cn.nortalin.event;

import static org.assertj.core.api.Assertions.assertThat;

import cn.nortalin.event.config.AWSProperties;
import cn.nortalin.event.config.EventConfig;
import cn.nortalin.event.config.ThreadPoolConfiguration;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/** The aws.* settings and the shared executor (a context runner starts no SNS subscription). */
class SettingsTest {

    @Test
    void awsSettingsBindAndTheKeyReadsBackPlain() {
        new ApplicationContextRunner().withUserConfiguration(TestApplication.class).withPropertyValues(
                "aws.aws-id=test-id", "aws.aws-key=" + TestApplication.AWS_KEY,
                "aws.sns.arn=arn:aws:sns:cn-northwest-1:000000000000", "aws.sns.topic.order=order-events",
                "aws.sns.callback-domain-name=http://127.0.0.1:8080", "aws.sqs.sqs-name-prefix=evt").run(context -> {
            AWSProperties properties = context.getBean(EventConfig.class).awsProperties();

            assertThat(properties.getAwsId()).isEqualTo("test-id");
            assertThat(properties.getAwsKey()).isEqualTo("secret");
            assertThat(properties.getSns().getArn()).isEqualTo("arn:aws:sns:cn-northwest-1:000000000000");
            assertThat(properties.getSns().getTopic()).isEqualTo(Map.of("order", "order-events"));
            assertThat(properties.getSns().getCallbackDomainName()).isEqualTo("http://127.0.0.1:8080");
            assertThat(properties.getSqs().getSqsNamePrefix()).isEqualTo("evt");
            assertThat(ThreadPoolConfiguration.getExecutor()).isSameAs(context.getBean("threadPoolExecutor"));
        });
    }
}

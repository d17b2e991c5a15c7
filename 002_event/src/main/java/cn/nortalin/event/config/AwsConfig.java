/*
 * Registers the AWS properties bean only when the AWS credentials class is on the classpath.
 */
package cn.nortalin.event.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;

/**
 * Nortalin4j
 * 描述：AWS配置
 * 类名：AwsConfig
 */
@Configuration
public class AwsConfig {

    @Bean
    @ConditionalOnClass(AwsBasicCredentials.class)
    public AWSProperties awsProperties() {
        // Property binding fills this instance after construction.
        return new AWSProperties();
    }

}

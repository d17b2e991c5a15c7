/*
 * Exposes AWSProperties and EventProperties as Spring beans through factory methods, the first
 * guarded by a ConditionalOnBean condition with no types named. The class carries order 999.
 */
package cn.nortalin.event.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

@Configuration
@Order(999)
public class EventConfig{

    @Bean
    @ConditionalOnBean
    public AWSProperties awsProperties(){
        return new AWSProperties();
    }

    @Bean
    public EventProperties eventProperties(){
        return new EventProperties();
    }
}

/*
 * Provides a Spring thread pool bean and enables @Async handling, and gives static lookup of that
 * bean by name for code that is not injected.
 */
package cn.nortalin.event;

import com.goldgov.nortalin.utils.SpringBeanUtils;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Nortalin4j
 * 描述：线程池配置
 * 类名：ThreadPoolConfiguration
 */
@Configuration
@EnableAsync
public class ThreadPoolConfiguration {
    /**
     * 初始化线程
     */
    @Bean
    public Executor threadPoolExecutor() {
        ThreadPoolTaskExecutor poolTE = new ThreadPoolTaskExecutor();
        // Ten core threads take tasks first; extra tasks queue up to fifty, and only then does the
        // pool grow toward one hundred threads.
        poolTE.setCorePoolSize(10);
        poolTE.setMaxPoolSize(100);
        poolTE.setQueueCapacity(50);
        poolTE.initialize();
        return poolTE;
    }

    public static Executor getExecutor() {
        // The lookup name must match the bean method name.
        return (Executor)SpringBeanUtils.getBean("threadPoolExecutor");
    }
}

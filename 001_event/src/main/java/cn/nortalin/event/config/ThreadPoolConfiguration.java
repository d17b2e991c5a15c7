/*
 * Turns on Spring's async support and defines the shared task executor, plus a static lookup for
 * code that cannot have it injected.
 */
package cn.nortalin.event.config;

import com.gold.nortalin.utils.SpringBeanUtils;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
@EnableAsync
public class ThreadPoolConfiguration {
    /**
     * 通用监听器缓存大小池
     */
    @Bean
    public Executor threadPoolExecutor() {
        ThreadPoolTaskExecutor poolTE = new ThreadPoolTaskExecutor();
        // Up to 10 threads run before tasks queue. Only once 50 tasks wait do extra threads start,
        // up to 100; beyond that, Spring's default abort policy rejects new tasks.
        poolTE.setCorePoolSize(10);
        poolTE.setMaxPoolSize(100);
        poolTE.setQueueCapacity(50);
        poolTE.initialize();
        return poolTE;
    }

    public static Executor getExecutor(){
        // The bean name is the factory method's name, so renaming threadPoolExecutor breaks this
        // lookup.
        return (Executor) SpringBeanUtils.getBean("threadPoolExecutor");
    }
}

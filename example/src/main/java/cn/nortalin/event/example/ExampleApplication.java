/*
 * Boots the example with component scanning widened to cn.nortalin.event, so both the event
 * module's beans and this package's beans are found.
 */
package cn.nortalin.event.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用：使用事件模块的服务
 */
@SpringBootApplication(scanBasePackages = "cn.nortalin.event")
public class ExampleApplication {
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}

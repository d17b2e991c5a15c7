/*
 * Marks a handler class with the module code and action it serves; the @Component meta-annotation
 * makes each class carrying it a Spring bean under component scanning.
 */
package cn.nortalin.event.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 事件处理模块使用此注解，放置在Handler类中
 * @Title EventHandler
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface EventHandler {
    String moduleCode();
    String actionName();
}

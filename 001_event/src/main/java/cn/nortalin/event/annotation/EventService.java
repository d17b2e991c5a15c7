/*
 * Marks an event module class. Because it is meta-annotated with Component, component scanning
 * registers each annotated class as a Spring bean.
 */
package cn.nortalin.event.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * 事件推送模块使用此注解
 * @Title EventService
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface EventService {
    // Aliased to Component's value, so the module name also becomes the bean name and must be
    // unique among beans.
    @AliasFor(annotation = Component.class,attribute = "value")
    String moduleName();
    // Required, with no default.
    String moduleCode();
    /**
     *弃用
     */
    @Deprecated
    Class eventClass() default Void.class;
}

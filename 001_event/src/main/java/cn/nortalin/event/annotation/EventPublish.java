/*
 * Runtime marker for publisher classes that is inherited by subclasses and picks one of three
 * delivery modes. Since type has no default, every use must name one.
 */
package cn.nortalin.event.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件发布注解，放置在发布类中
 * @Title EventPublish
 */
@Documented
@Target({ElementType.TYPE})
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface EventPublish {
    public static enum Type{
        /**
         * 一对一
         */
        oneOnOne,
        /**
         * 一对多
         */
        oneOnMany,
        /**
         * 本地只针对本模块
         */
        local;
    }
    // Required attribute, read by reflection at runtime.
    Type type();
}

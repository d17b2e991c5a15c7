/*
 * Covers local and oneOnOne publishing while spring-rabbit is on the test class path, plus the
 * deprecated ObjectEvent classes with their listeners. No RabbitMQListener bean is registered
 * here, so each publish must yield exactly one record. The deprecated path is checked for thread
 * use as well: the synchronous listener runs on the publishing thread and the asynchronous one on
 * the shared executor.
 */
package cn.nortalin.event;

import static org.assertj.core.api.Assertions.assertThat;

import cn.nortalin.event.TestApplication.LocalOrderService;
import cn.nortalin.event.TestApplication.OneOrderService;
import cn.nortalin.event.TestApplication.Received;
import cn.nortalin.event.annotation.EventPublish;
import cn.nortalin.event.publisher.ObjectEvent;
import cn.nortalin.event.publisher.impl.RabbitMQPublishServiceImpl;
import cn.nortalin.event.publisher.listener.AbstractEventListener;
import cn.nortalin.event.publisher.listener.AsynAbstractEventListener;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * local and oneOnOne publishing (spring-rabbit is on the test class path) and the deprecated event
 * classes; no AWS topic is configured.
 */
@SpringBootTest(classes = {TestApplication.class, PublishTest.LegacyListener.class, PublishTest.AsyncLegacyListener.class},
        properties = "aws.sns.arn=arn:aws:sns:cn-northwest-1:000000000000")
class PublishTest {

    // A deprecated-style event with action "created". getModuleName supplies module "order", so
    // the event reaches the same handlers as OrderService.created.
    @EventPublish(type = EventPublish.Type.local)
    static class LegacyEvent extends ObjectEvent<Object> {
        LegacyEvent(Object source, Object data) {
            super(source, "created", data);
        }

        @Override
        public String getModuleName() {
            return "order";
        }
    }

    // A separate class so that AsyncLegacyListener's getObjectEventType can name it apart from
    // LegacyEvent.
    static class AsyncLegacyEvent extends LegacyEvent {
        AsyncLegacyEvent(Object source, Object data) {
            super(source, data);
        }
    }

    @Component
    static class LegacyListener extends AbstractEventListener<LegacyEvent> {
        @Override
        public Class getObjectEventType() {
            return LegacyEvent.class;
        }
    }

    @Component
    static class AsyncLegacyListener extends AsynAbstractEventListener<AsyncLegacyEvent> {
        @Override
        public Class getObjectEventType() {
            return AsyncLegacyEvent.class;
        }
    }

    @Autowired
    private ApplicationContext context;
    @Autowired
    private LocalOrderService localOrderService;
    @Autowired
    private OneOrderService oneOrderService;

    @BeforeEach
    void clear() {
        TestApplication.clear();
    }

    // Only CreatedHandler may record the message: CancelledHandler shares the module, and
    // nothingElse() proves it was skipped.
    @Test
    void localPublishReachesOnlyTheHandlerOfThatModuleAndAction() throws Exception {
        localOrderService.created(Map.of("id", 7));

        Received received = TestApplication.next();
        assertThat(received.handler()).isEqualTo("CreatedHandler");
        assertThat(received.message().getModuleName()).isEqualTo("order");
        assertThat(received.message().getAction()).isEqualTo("created");
        assertThat(received.message().getData()).isEqualTo(Map.of("id", 7));
        assertThat(TestApplication.nothingElse()).isTrue();
    }

    // With spring-rabbit present, exactly one RabbitMQPublishServiceImpl bean must exist. The
    // oneOnOne publish then reaches the handler once through the framework publisher.
    @Test
    void oneOnOneGoesThroughTheFrameworkWhenRabbitIsPresent() throws Exception {
        assertThat(context.getBeansOfType(RabbitMQPublishServiceImpl.class)).hasSize(1);

        oneOrderService.created(Map.of("id", 8));

        Received received = TestApplication.next();
        assertThat(received.handler()).isEqualTo("CreatedHandler");
        assertThat(received.message().getModuleName()).isEqualTo("order");
        assertThat(received.message().getData()).isEqualTo(Map.of("id", 8));
        assertThat(TestApplication.nothingElse()).isTrue();
    }

    @Test
    void deprecatedEventsAreRoutedByTheirListenersAndTheAsyncOneOnTheExecutor() throws Exception {
        localOrderService.publish(new LegacyEvent(this, Map.of("id", 9)));
        Received received = TestApplication.next();
        assertThat(received.message().getData()).isEqualTo(Map.of("id", 9));
        // Same thread name as the test proves the synchronous listener ran inline.
        assertThat(received.thread()).isEqualTo(Thread.currentThread().getName());
        assertThat(TestApplication.nothingElse()).isTrue();

        localOrderService.publish(new AsyncLegacyEvent(this, Map.of("id", 10)));
        received = TestApplication.next();
        assertThat(received.message().getData()).isEqualTo(Map.of("id", 10));
        // Thread names starting with "threadPoolExecutor" show that the async listener handed the
        // work to that executor bean.
        assertThat(received.thread()).startsWith("threadPoolExecutor");
    }
}

/*
 * Publishes through the framework's EventPublisher, which delivers an Event to each EventListener
 * bean whose eventCode() equals the event's code. With OrderRabbitListener added to the context,
 * one "order" event reaches CreatedHandler twice. An event whose data names another module makes
 * the Rabbit listener throw instead.
 */
package cn.nortalin.event;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cn.nortalin.event.listener.rabbitmq.RabbitMQListener;

import com.gold.nortalin.event.Event;
import com.gold.nortalin.event.EventPublisher;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Component;

/** The framework's EventPublisher hands events to handlers and to a deprecated RabbitMQListener. */
@SpringBootTest(classes = {TestApplication.class, FrameworkListenerTest.OrderRabbitListener.class},
        properties = "aws.sns.arn=arn:aws:sns:cn-northwest-1:000000000000")
class FrameworkListenerTest {

    @Component
    static class OrderRabbitListener extends RabbitMQListener {
        @Override
        public String eventCode() {
            return "order";
        }
    }

    @Autowired
    private EventPublisher eventPublisher;

    @BeforeEach
    void clear() {
        TestApplication.clear();
    }

    // Exactly two records must appear, one from each path, and nothingElse() afterwards rules out
    // a third.
    @Test
    void anEventOfTheCodeReachesTheHandlerItselfAndThroughTheRabbitListener() throws Exception {
        eventPublisher.publish(new Event("order", Map.of("action", "created", "data", Map.of("id", 1), "moduleName", "order")));

        // the handler listens for its module code itself, and the RabbitMQListener passes it on too
        for (int i = 0; i < 2; i++) {
            TestApplication.Received received = TestApplication.next();
            assertThat(received.handler()).isEqualTo("CreatedHandler");
            assertThat(received.message().getData()).isEqualTo(Map.of("id", 1));
        }
        assertThat(TestApplication.nothingElse()).isTrue();
    }

    // The event code is "order" but moduleName is "invoice", so the Rabbit listener finds no
    // handler for "created" in that module and throws. The publish call surfaces this message, and
    // no handler records anything.
    @Test
    void theRabbitListenerThrowsWhenTheEventIsOfAnotherModule() {
        Event event = new Event("order", Map.of("action", "created", "data", 1, "moduleName", "invoice"));

        assertThatThrownBy(() -> eventPublisher.publish(event)).hasMessageContaining("未找到匹配created的Handler");
        assertThat(TestApplication.nothingElse()).isTrue();
    }
}

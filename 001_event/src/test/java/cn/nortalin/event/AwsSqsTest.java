/*
 * Starts separate non-web contexts in which every org.springframework.amqp class is hidden, so no
 * RabbitMQPublishServiceImpl bean exists and a oneOnOne publish goes to SQS instead. An
 * SqsListener subclass polls the module's queue and hands each message to the matching handler.
 * One test checks that the message is delivered, deleted and leaves no extra connections; the
 * other checks that a handler's exception does not end the polling. Each test uses its own queue
 * name prefix, so the two never share a queue.
 */
package cn.nortalin.event;

import static org.assertj.core.api.Assertions.assertThat;

import cn.nortalin.event.TestApplication.OneOrderService;
import cn.nortalin.event.TestApplication.Received;
import cn.nortalin.event.annotation.EventHandler;
import cn.nortalin.event.listener.handler.MessageObject;
import cn.nortalin.event.listener.sqs.SqsListener;
import cn.nortalin.event.publisher.impl.RabbitMQPublishServiceImpl;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.stereotype.Component;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.QueueAttributeName;

/** oneOnOne without spring-rabbit and SQS polling, against the stand-in that AWS_ENDPOINT_URL names. */
class AwsSqsTest {

    @Component
    static class OrderQueueListener extends SqsListener {
        @Override
        public String getQueueName() {
            return "order";
        }
    }

    @EventHandler(moduleCode = "order", actionName = "failed")
    static class FailingHandler extends TestApplication.RecordingHandler {
        @Override
        protected void doHandler(MessageObject messageObject) {
            super.doHandler(messageObject);
            throw new IllegalStateException("handler failed");
        }
    }

    @BeforeEach
    void clear() {
        TestApplication.clear();
    }

    /**
     * FilteredClassLoader makes every class under org.springframework.amqp look absent to the
     * context, so conditions that test for spring-rabbit fail. WebApplicationType.NONE starts no
     * server, and each caller passes its own sqs-name-prefix. The returned context must be closed
     * by the caller, which each test does with try-with-resources.
     */
    private static ConfigurableApplicationContext startWithoutRabbit(String sqsNamePrefix, Class<?>... beans) {
        return new SpringApplicationBuilder(TestApplication.class).sources(beans)
                .resourceLoader(new DefaultResourceLoader(new FilteredClassLoader("org.springframework.amqp")))
                .web(WebApplicationType.NONE)
                .properties("aws.aws-id=test", "aws.aws-key=" + TestApplication.AWS_KEY,
                        "aws.sns.arn=arn:aws:sns:cn-northwest-1:000000000000", "aws.sqs.sqs-name-prefix=" + sqsNamePrefix)
                .run();
    }

    /**
     * A client for the test's own queue checks, separate from any client the application builds.
     */
    private static SqsClient sqsClient() {
        return SqsClient.builder().region(Region.CN_NORTHWEST_1)
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create("test", "secret"))).build();
    }

    @Test
    void withoutRabbitOneOnOneGoesToTheModulesQueueAndThePollerHandsItOnAndDeletesIt() throws Exception {
        // Taken before the context starts, so any socket the application still holds at the end
        // counts against the bound below.
        long sockets = TestApplication.openSockets();
        try (ConfigurableApplicationContext context = startWithoutRabbit("evt-test", OrderQueueListener.class);
             SqsClient sqs = sqsClient()) {
            assertThat(context.getBeansOfType(RabbitMQPublishServiceImpl.class)).isEmpty();

            context.getBean(OneOrderService.class).created(Map.of("id", 4));

            // The poller, not the publish call, produces this record: the message goes to the
            // queue and comes back through OrderQueueListener.
            Received received = TestApplication.next();
            assertThat(received.handler()).isEqualTo("CreatedHandler");
            assertThat(received.message().getModuleName()).isEqualTo("order");
            assertThat(received.message().getData()).isEqualTo(Map.of("id", 4));

            String queueUrl = sqs.getQueueUrl(r -> r.queueName("evt-test-order")).queueUrl();
            Map<QueueAttributeName, String> attributes = null;
            // Approximate counts lag behind the poller, so this checks every 100 ms for up to 50
            // rounds, about 5 s, until no message is in flight. A message the poller received but
            // never deleted would stay in one of the two counts, and the assertion after the loop
            // would fail.
            for (int i = 0; i < 50; i++) {
                attributes = sqs.getQueueAttributes(r -> r.queueUrl(queueUrl).attributeNames(QueueAttributeName.ALL)).attributes();
                if (attributes.get(QueueAttributeName.APPROXIMATE_NUMBER_OF_MESSAGES_NOT_VISIBLE).equals("0")) {
                    break;
                }
                Thread.sleep(100);
            }
            assertThat(attributes).containsEntry(QueueAttributeName.APPROXIMATE_NUMBER_OF_MESSAGES, "0")
                    .containsEntry(QueueAttributeName.APPROXIMATE_NUMBER_OF_MESSAGES_NOT_VISIBLE, "0");
            // Two more than at the start allows one open long poll of the listener and the test's
            // own client.
            assertThat(TestApplication.openSockets()).as("only the poll under way and this test's client are open")
                    .isLessThanOrEqualTo(sockets + 2);
        }
    }

    /**
     * Sends a message for action "failed" straight to the queue, waits until FailingHandler has
     * thrown on it, then publishes a normal created event and expects the same poller to deliver
     * it.
     */
    @Test
    void aHandlerThatThrowsDoesNotEndThePolling() throws Exception {
        try (ConfigurableApplicationContext context = startWithoutRabbit("evt-fail", OrderQueueListener.class, FailingHandler.class);
             SqsClient sqs = sqsClient()) {
            String queueUrl = sqs.createQueue(r -> r.queueName("evt-fail-order")).queueUrl();
            sqs.sendMessage(r -> r.queueUrl(queueUrl).messageBody("{\"action\":\"failed\",\"data\":{},\"moduleName\":\"order\"}"));
            assertThat(TestApplication.next().handler()).isEqualTo("FailingHandler");

            context.getBean(OneOrderService.class).created(Map.of("id", 5));

            Received received = TestApplication.next();
            // next() returns null after 30 s with nothing queued, so isNotNull is what fails when
            // polling has stopped.
            assertThat(received).as("the poller goes on after a handler's exception").isNotNull();
            assertThat(received.message().getData()).isEqualTo(Map.of("id", 5));
        }
    }
}

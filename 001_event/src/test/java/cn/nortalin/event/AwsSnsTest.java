/*
 * Boots TestApplication with aws.* properties that map module "order" to topic order-events and
 * give a callback domain, then checks the SNS path end to end. One test shows that a oneOnMany
 * publish lands on the topic. Another shows that the startup subscription registers the callback
 * exactly once with raw delivery. The last two show how bodies posted to the callback are routed,
 * either to a handler or as a subscription confirmation. Every test shares TestApplication's
 * static queue of deliveries, which is drained before each one.
 */
package cn.nortalin.event;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.nortalin.event.TestApplication.ManyOrderService;
import cn.nortalin.event.TestApplication.Received;
import cn.nortalin.event.publisher.SubAwsSns;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sns.SnsClient;
import software.amazon.awssdk.services.sns.model.Subscription;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;
import software.amazon.awssdk.services.sqs.model.QueueAttributeName;

/**
 * SNS publishing, the subscription at start and the callbacks, against the SNS stand-in that
 * AWS_ENDPOINT_URL names (stubs/aws/run.sh).
 */
@SpringBootTest(classes = TestApplication.class, properties = {
        "aws.aws-id=test", "aws.aws-key=" + TestApplication.AWS_KEY,
        "aws.sns.arn=arn:aws:sns:cn-northwest-1:000000000000", "aws.sns.topic.order=order-events",
        "aws.sns.callback-domain-name=http://127.0.0.1:8080"})
@AutoConfigureMockMvc
class AwsSnsTest {

    // Built from the configured aws.sns.arn plus ":" plus the topic that aws.sns.topic.order
    // names, giving arn:aws:sns:cn-northwest-1:000000000000:order-events. The test subscribes to
    // and lists this ARN, so it only passes if the publisher builds the same string.
    static final String TOPIC_ARN = "arn:aws:sns:cn-northwest-1:000000000000:order-events";
    // These credentials and the region CN_NORTHWEST_1 serve only the test's own SNS and SQS
    // clients, which match the region in the ARN.
    static final StaticCredentialsProvider CREDENTIALS = StaticCredentialsProvider.create(AwsBasicCredentials.create("test", "secret"));

    @Autowired
    private ManyOrderService manyOrderService;
    // The startup runner that subscribes the callback URL; the second test calls it again to prove
    // it does not subscribe twice.
    @Autowired
    private SubAwsSns subAwsSns;
    @Autowired
    private MockMvc mockMvc;

    // Drains deliveries left by earlier tests so that next() and nothingElse() only see this
    // test's messages.
    @BeforeEach
    void clear() {
        TestApplication.clear();
    }

    // Attaches an SQS queue to the topic as a second subscriber, publishes through the oneOnMany
    // service and reads back what SNS fanned out to the queue.
    @Test
    void oneOnManyPublishesTheTransferDataToTheModulesTopic() throws Exception {
        try (SnsClient sns = SnsClient.builder().region(Region.CN_NORTHWEST_1).credentialsProvider(CREDENTIALS).build();
             SqsClient sqs = SqsClient.builder().region(Region.CN_NORTHWEST_1).credentialsProvider(CREDENTIALS).build()) {
            String queueUrl = sqs.createQueue(r -> r.queueName("order-events-copy")).queueUrl();
            String queueArn = sqs.getQueueAttributes(r -> r.queueUrl(queueUrl).attributeNames(QueueAttributeName.QUEUE_ARN))
                    .attributes().get(QueueAttributeName.QUEUE_ARN);
            // RawMessageDelivery=true makes the queue body the published JSON itself rather than
            // an SNS envelope around it; without it the map comparison below fails.
            sns.subscribe(r -> r.topicArn(TOPIC_ARN).protocol("sqs").endpoint(queueArn).attributes(Map.of("RawMessageDelivery", "true")));

            // Counted after the test's own two clients are open, so only a connection the
            // publisher leaves behind can raise the number.
            long sockets = TestApplication.openSockets();
            manyOrderService.created(Map.of("id", 2));

            // Long-polls for up to 10 s, because the fan-out from topic to queue is not instant.
            List<Message> messages = sqs.receiveMessage(r -> r.queueUrl(queueUrl).waitTimeSeconds(10)).messages();
            assertThat(TestApplication.openSockets()).as("the publisher's client is closed").isLessThanOrEqualTo(sockets);
            assertThat(messages).hasSize(1);
            // The published body has the same three keys MessageObject.valueOf reads, and
            // moduleName is the moduleCode "order" rather than the service's moduleName.
            assertThat(new ObjectMapper().readValue(messages.get(0).body(), Map.class))
                    .isEqualTo(Map.of("action", "created", "data", Map.of("id", 2), "moduleName", "order"));
        }
    }

    @Test
    void startSubscribesTheCallbackOnceOverHttpWithRawDelivery() throws Exception {
        subAwsSns.run(null); // a second start finds the endpoint subscribed

        try (SnsClient sns = SnsClient.builder().region(Region.CN_NORTHWEST_1).credentialsProvider(CREDENTIALS).build()) {
            // Keeps only http subscriptions, because the first test may already have added an sqs
            // subscription to the same topic, and test order is not fixed.
            List<Subscription> subscriptions = sns.listSubscriptionsByTopic(r -> r.topicArn(TOPIC_ARN)).subscriptions().stream()
                    .filter(subscription -> subscription.protocol().equals("http")).toList();
            assertThat(subscriptions).extracting(Subscription::endpoint).containsExactly("http://127.0.0.1:8080/open/aws/subscription");
            // Raw delivery on the callback subscription is why the next test can post bare
            // transfer JSON to the controller.
            assertThat(sns.getSubscriptionAttributes(r -> r.subscriptionArn(subscriptions.get(0).subscriptionArn())).attributes())
                    .containsEntry("RawMessageDelivery", "true");
        }
    }

    // Posts a raw notification as plain text, the form raw delivery produces. Only CreatedHandler
    // may record it; CancelledHandler of the same module must not. Jackson reads the data as a map
    // holding Integer 3, so it compares equal to Map.of("id", 3).
    @Test
    void aRawNotificationPostedToTheCallbackReachesTheHandler() throws Exception {
        mockMvc.perform(post("/open/aws/subscription").contentType(MediaType.TEXT_PLAIN)
                .content("{\"action\":\"created\",\"data\":{\"id\":3},\"moduleName\":\"order\"}")).andExpect(status().isOk());

        Received received = TestApplication.next();
        assertThat(received.handler()).isEqualTo("CreatedHandler");
        assertThat(received.message().getData()).isEqualTo(Map.of("id", 3));
        assertThat(TestApplication.nothingElse()).isTrue();
    }

    // A local HTTP server on a free port records the method and URI of each request it gets and
    // answers 200 with a small JSON body. The SubscribeURL of a confirmation posted to the
    // callback should be fetched only when its host passes the handler's check.
    @Test
    void aSubscriptionConfirmationGetsItsSubscribeUrlAndReachesNoHandler() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/confirm", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String elsewhere = "http://localhost:" + server.getAddress().getPort() + "/confirm?Token=abc";
            // This URL differs from the accepted one below only by the host, localhost against
            // 127.0.0.1. The request fails with an IllegalArgumentException as root cause, and no
            // request reaches the server, so acceptance depends on the host as written.
            assertThatThrownBy(() -> mockMvc.perform(post("/open/aws/subscription").contentType(MediaType.TEXT_PLAIN)
                    .content("{\"Type\":\"SubscriptionConfirmation\",\"SubscribeURL\":\"" + elsewhere + "\"}")))
                    .hasRootCauseInstanceOf(IllegalArgumentException.class);
            assertThat(requests).as("only the SNS endpoint's host is asked").isEmpty();

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/confirm?Token=abc";
            mockMvc.perform(post("/open/aws/subscription").contentType(MediaType.TEXT_PLAIN)
                    .content("{\"Type\":\"SubscriptionConfirmation\",\"SubscribeURL\":\"" + url + "\"}")).andExpect(status().isOk());

            // Waits up to 10 s so that a confirmation fetched off the request thread still counts;
            // the exact path and query Token=abc must arrive unchanged.
            assertThat(requests.poll(10, TimeUnit.SECONDS)).isEqualTo("GET /confirm?Token=abc");
            // A confirmation is consumed by the SNS layer and reaches no @EventHandler.
            assertThat(TestApplication.nothingElse()).isTrue();
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }
}

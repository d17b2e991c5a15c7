/*
 * Serves as the application every test boots. It declares one order service per publish type and
 * handlers for order/created and order/cancelled that push a Received into a static blocking
 * queue. Tests drain the queue in @BeforeEach, take deliveries with next() and check for leftovers
 * with nothingElse(). Because the queue is static, contexts a test starts itself, as AwsSqsTest
 * does, record into the same queue.
 */
package cn.nortalin.event;

import cn.nortalin.event.annotation.EventHandler;
import cn.nortalin.event.annotation.EventPublish;
import cn.nortalin.event.annotation.EventService;
import cn.nortalin.event.listener.handler.AbstractMessageObjectHandler;
import cn.nortalin.event.listener.handler.MessageObject;
import cn.nortalin.event.publisher.AbstractPublishEventService;
import cn.nortalin.event.publisher.ObjectEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The application's part in the tests: a service of each publish type and two handlers of
 * module "order", all found by the scan of cn.nortalin.event.
 */
@SpringBootApplication
public class TestApplication {

    /**
     * Every test context passes this value as aws.aws-key.
     */
    public static final String AWS_KEY = "YzJWamNtVjA="; // "secret", Base64 twice

    /**
     * Records which handler class took a message, the message itself and the thread's name, so
     * tests can check routing and threading.
     */
    public record Received(String handler, MessageObject message, String thread) {
    }

    /**
     * Unbounded, thread-safe and shared by every context in the JVM, because handlers run on
     * request, poller and executor threads.
     */
    private static final BlockingQueue<Received> RECEIVED = new LinkedBlockingQueue<>();

    /**
     * Waits up to 30 s and returns null on timeout, so asynchronous deliveries by the poller or
     * executor have time to arrive.
     */
    public static Received next() throws InterruptedException {
        return RECEIVED.poll(30, TimeUnit.SECONDS);
    }

    public static void clear() {
        RECEIVED.clear();
    }

    /**
     * Checks once without waiting, so a delivery that arrives after the call is not caught.
     */
    public static boolean nothingElse() {
        return RECEIVED.isEmpty();
    }

    /** Sockets this JVM holds open now: an AWS client left open keeps its connection. */
    public static long openSockets() throws IOException {
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().startsWith("socket:");
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    public abstract static class OrderService extends AbstractPublishEventService {
        public void created(Object data) {
            publishEvent("created", data);
        }

        /**
         * Exposes the deprecated ObjectEvent path so PublishTest can publish legacy events through
         * a local service.
         */
        @SuppressWarnings("deprecation")
        public void publish(ObjectEvent<?> event) {
            publishEvent(event);
        }
    }

    /**
     * The three services differ only in publish type, so each test picks the route by which bean
     * it injects.
     */
    @EventService(moduleName = "localOrderService", moduleCode = "order")
    @EventPublish(type = EventPublish.Type.local)
    public static class LocalOrderService extends OrderService {
    }

    @EventService(moduleName = "manyOrderService", moduleCode = "order")
    @EventPublish(type = EventPublish.Type.oneOnMany)
    public static class ManyOrderService extends OrderService {
    }

    @EventService(moduleName = "oneOrderService", moduleCode = "order")
    @EventPublish(type = EventPublish.Type.oneOnOne)
    public static class OneOrderService extends OrderService {
    }

    /**
     * getClass().getSimpleName() records the concrete subclass, such as CreatedHandler or
     * FailingHandler, which is the name tests compare.
     */
    abstract static class RecordingHandler extends AbstractMessageObjectHandler {
        @Override
        protected void doHandler(MessageObject messageObject) {
            RECEIVED.add(new Received(getClass().getSimpleName(), messageObject, Thread.currentThread().getName()));
        }
    }

    @EventHandler(moduleCode = "order", actionName = "created")
    public static class CreatedHandler extends RecordingHandler {
    }

    /**
     * Shares the module with CreatedHandler, so tests can show that a "created" message is routed
     * by action and never reaches this handler.
     */
    @EventHandler(moduleCode = "order", actionName = "cancelled")
    public static class CancelledHandler extends RecordingHandler {
    }
}

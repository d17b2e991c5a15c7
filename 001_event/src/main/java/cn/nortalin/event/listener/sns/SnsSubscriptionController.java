/*
 * Receives each HTTP POST at /open/aws/subscription as raw text, parses it once into an SnsMessage
 * and hands that same object to every SnsMessageHandleService bean in list order. Any exception a
 * service throws stops the later ones and leaves the request unanswered.
 */
package cn.nortalin.event.listener.sns;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 【功能描述：接收AWS SNS推送到订阅地址的消息】
 */
@RestController
public class SnsSubscriptionController {

    @Autowired
    private List<SnsMessageHandleService> snsMessageHandleServiceList;

    @PostMapping("/open/aws/subscription")
    public void subscription(@RequestBody String body) {
        SnsMessage snsMessage = new SnsMessage();
        snsMessage.valueOf(body);
        // All services see one shared SnsMessage instance, so a change one service makes is
        // visible to the ones after it.
        snsMessageHandleServiceList.forEach(item -> item.handleMessage(snsMessage));
    }
}

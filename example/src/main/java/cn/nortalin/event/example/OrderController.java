/*
 * Exposes one HTTP endpoint that chooses among the OrderService beans by publish type and
 * publishes the request's JSON object as a created order event.
 */
package cn.nortalin.event.example;

import cn.nortalin.event.annotation.EventPublish;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * POST /orders/{type}：通过该发布类型（local、oneOnMany、oneOnOne）的服务发布 created 事件
 */
@RestController
public class OrderController {

    @Autowired
    private List<OrderService> orderServiceList;

    @PostMapping("/orders/{type}")
    public String create(@PathVariable String type, @RequestBody Map<String, Object> order) {
        // Compares the path segment with the enum constant's name exactly and case-sensitively:
        // "oneOnMany" matches the OneOnMany service, while "onemany" matches nothing and yields
        // 404. findFirst takes the first match in the injected list.
        OrderService orderService = orderServiceList.stream()
                .filter(item -> AnnotationUtils.findAnnotation(item.getClass(), EventPublish.class).type().name().equals(type))
                .findFirst()
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "no service of type " + type));
        orderService.created(order);
        return "published " + type + "\n";
    }
}

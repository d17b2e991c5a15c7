/*
 * Holds one event message, with module name, action and data, and fills itself from the JSON text
 * a listener receives. valueOf changes this object in place and returns it, so a caller can write
 * new MessageObject().valueOf(json).
 */
package cn.nortalin.event.listener.handler;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * 事件消息对象，字段与ObjectEvent.getTransferData()一致
 */
public class MessageObject {
    private String moduleName;
    private String action;
    private Object data;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Parses the JSON into a map and copies three keys into the fields; a missing key leaves that
     * field null. moduleName and action must be JSON strings or absent, else the cast throws
     * ClassCastException. When parsing fails, the stack trace is printed and the fields keep their
     * prior values. For the body {"action":"created","data":{"id":3},"moduleName":"order"}, data
     * becomes a map equal to Map.of("id", 3).
     */
    public MessageObject valueOf(String json){
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            Map<String,Object> paramMap = objectMapper.readValue(json,Map.class);
            moduleName = (String) paramMap.get("moduleName");
            action = (String) paramMap.get("action");
            data = paramMap.get("data");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }
}

/*
 * Holds an SNS HTTP notification. valueOf keeps the raw JSON and extracts Type and SubscribeURL,
 * which the SNS services use for routing and for subscription confirmation.
 */
package cn.nortalin.event.listener.sns;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import org.springframework.util.StringUtils;

public class SnsMessage {
    /**
     * Named after the JSON keys read in valueOf.
     */
    private String Type;
    private String SubscribeURL;
    private String allParamJson;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getSubscribeURL() {
        return SubscribeURL;
    }

    public void setSubscribeURL(String subscribeURL) {
        this.SubscribeURL = subscribeURL;
    }

    public String getAllParamJson() {
        return allParamJson;
    }

    public void setAllParamJson(String allParamJson) {
        this.allParamJson = allParamJson;
    }

    public void valueOf(String json){
        // The raw text is stored before parsing, so it stays set even if parsing then fails.
        // Handlers later rebuild a MessageObject from it.
        this.allParamJson = json;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            Map<String,String> paramMap = objectMapper.readValue(json,Map.class);
            // Only non-empty values overwrite, so values already held survive JSON that lacks
            // those keys.
            if (!StringUtils.isEmpty(paramMap.get("Type"))) {
                Type = paramMap.get("Type");
            }
            if (!StringUtils.isEmpty(paramMap.get("SubscribeURL"))){
                SubscribeURL = paramMap.get("SubscribeURL");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Parse failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }
}

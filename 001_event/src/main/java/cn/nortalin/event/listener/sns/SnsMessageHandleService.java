/*
 * Contract for SNS message processors: supportType decides eligibility and handleMessage does the
 * work.
 */
package cn.nortalin.event.listener.sns;

/**
 * 【功能描述：Sns消息处理接口】
 */
public interface SnsMessageHandleService {

    boolean supportType(String type);

    void handleMessage(SnsMessage snsMessage);
}

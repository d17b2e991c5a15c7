/*
 * Template that runs each SNS message through the subclass's supportType before calling
 * doHandleMessage; unsupported messages are dropped without error.
 */
package cn.nortalin.event.listener.sns;

/**
 * 【功能描述：Sns消息处理抽象类】
 *
 */
public abstract class AbstractSnsMessageHandleService implements SnsMessageHandleService {

    @Override
    public void handleMessage(SnsMessage snsMessage) {
        if (supportType(snsMessage.getType())){
            doHandleMessage(snsMessage);
        }
    }
    protected abstract void doHandleMessage(SnsMessage snsMessage);
}

/*
 * Base for handlers that receive MessageObject events, either as listeners or through direct
 * handler calls, and pass to the subclass's doHandler only those whose module and action match.
 * Matching uses an EventHandler annotation found on the class or its hierarchy when present.
 * Otherwise it falls back to the deprecated getter overrides.
 */
package cn.nortalin.event.listener.handler;

import cn.nortalin.event.annotation.EventHandler;

import com.gold.nortalin.event.EventListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ObjectUtils;

public abstract class AbstractMessageObjectHandler implements MessageObjectHandler, EventListener<MessageObject> {
    protected Log logger = LogFactory.getLog(getClass());

    /**
     * The annotation wins over the getters. With neither set, both getters return null here and
     * nothing ever matches. For example, moduleCode "order" with actionName "create" accepts only
     * module "order" together with action "create".
     */
    boolean supportType(String module,String action) {
        EventHandler eventHandlerAnnotation = AnnotationUtils.findAnnotation(getClass(),EventHandler.class);
        if (eventHandlerAnnotation != null){
            return eventHandlerAnnotation.moduleCode().equals(module) && eventHandlerAnnotation.actionName().equals(action);
        }
        if (!ObjectUtils.isEmpty(getModuleName()) && !ObjectUtils.isEmpty(getActionName())){
            return getModuleName().equals(module) && getActionName().equals(action);
        }
        return false;
    }

    @Deprecated
    @Override
    public String getModuleName(){
        return null;
    };
    @Deprecated
    @Override
    public String getActionName(){
        return null;
    };

    @Override
    public void handler(MessageObject messageObject){
        // Checked here as well, so calls that arrive without onEvent, as from LocalListener and
        // the SNS service, are filtered too.
        if (supportType(messageObject.getModuleName(),messageObject.getAction())){
            logger.info("处理事件" + messageObject.getModuleName()+"---"+ messageObject.getAction());
            doHandler(messageObject);
        }
    }
    protected abstract void doHandler(MessageObject messageObject);

    @Override
    public String eventCode() {
        // Serves as the listener's event code. The fallback getter returns null unless a subclass
        // overrides it.
        EventHandler eventHandlerAnnotation = AnnotationUtils.findAnnotation(getClass(), EventHandler.class);
        if (eventHandlerAnnotation != null){
            return eventHandlerAnnotation.moduleCode();
        }
        return getModuleName();
    }

    @Override
    public void onEvent(MessageObject messageObject) {
        if (supportType(messageObject.getModuleName(),messageObject.getAction())){
            handler(messageObject);
        }
    }
}

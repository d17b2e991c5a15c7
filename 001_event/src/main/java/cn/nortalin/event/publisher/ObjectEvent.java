/*
 * Spring application event that carries an action name, a typed payload and a module name supplied
 * by subclasses. getTransferData packs these three into a map with the keys action, data and
 * moduleName, which publish services serialize or forward.
 */
package cn.nortalin.event.publisher;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.util.Assert;

/**
 * 
 * @ClassName:  ObjectEvent<T>   
 * @Description:消息包装类，在发布消息时首先需要将发布数据放置于此类中。
 * @param <T> 泛型为消息数据类型
 */
public abstract class ObjectEvent<T> extends ApplicationEvent {

	protected final  Log log =  LogFactory.getLog(getClass());
	/**
	 * This one map is reused: each getTransferData call overwrites the same three keys in it and
	 * returns it, not a copy.
	 */
	private Map<String,Object> transferData = new HashMap<String,Object>();
	private T data;

	private String actionName;

	@Deprecated
	public abstract String getModuleName();
	/**
	 * 返回添加的消息动作名称
	 */
	public String getActionName() {
		return actionName;
	}

	/**
	 * @Description:消息数据获取方法
	 * @return 泛型数据
	 */
	public T getData() {
		return data;
	}

	/**
	 * @Description:消息数据放置
	 * @param dataObject
	 */
	public void setData(T dataObject) {
		this.data = dataObject;
	}

	/**
	 * 构造函数
	 * @param source -事件源对象
	 * @param actionName -事件动作
	 * @param dataObject -事件数据
	 */
	public ObjectEvent(Object source,String actionName,T dataObject){
		super(source);
		this.data = dataObject;
		this.actionName = actionName;
	}

	public Map<String,Object> getTransferData(){
		// All three values must be non-null, or Spring's Assert throws IllegalArgumentException
		// before the map is written.
		Assert.notNull(actionName,"actionName 不能为空");
		Assert.notNull(data,"data 不能为空");
		Assert.notNull(getModuleName(),"moduleCode 不能为空");
		transferData.put("action",actionName);
		transferData.put("data",data);
		transferData.put("moduleName",getModuleName());
		return transferData;
	}


}

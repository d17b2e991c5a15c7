package cn.nortalin.event.publisher;

/**
 * 
 * @ClassName:  ObjectEvent2
 * @Description:消息包装类，在发布消息时首先需要将发布数据放置于此类中。
 * @param <T> 泛型
 */
public class ObjectEvent2<T> extends ObjectEvent {

    private String moduleCode;

    /**
     * 构造函数
     * @param source -事件源对象
     * @param actionName -事件动作
     * @param dataObject -事件数据
     */
	public ObjectEvent2(Object source, String actionName, Object dataObject) {
		super(source, actionName, dataObject);
	}

    @Override
    @Deprecated
    public String getModuleName(){
	    // The module code stays null until setModuleCode is called, so getTransferData fails on an
	    // event that was never filled in.
	    return moduleCode;
    }

    public String getModuleCode(){
	    return moduleCode;
    }

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
}

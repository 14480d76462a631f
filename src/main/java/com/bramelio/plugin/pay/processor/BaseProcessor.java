/*
 * Base for processors that keeps the constructor's RequestTask for subclasses to pass into the
 * tasks they create.
 */
package com.bramelio.plugin.pay.processor;

import com.bramelio.plugin.net.task.RequestTask;
import com.bramelio.plugin.pay.processor.api.Processor;

public abstract class BaseProcessor implements Processor{
	protected RequestTask context;
	
	public BaseProcessor(RequestTask context){
		this.context = context;
	}
}

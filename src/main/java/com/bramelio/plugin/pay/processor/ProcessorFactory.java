/*
 * Chooses the Processor for a channel type and wraps the given RequestTask in it.
 */
package com.bramelio.plugin.pay.processor;

import com.bramelio.plugin.constant.request.ChannelType;
import com.bramelio.plugin.net.task.RequestTask;
import com.bramelio.plugin.pay.processor.api.Processor;

public final class ProcessorFactory {
	
	public static Processor create(RequestTask context, ChannelType channelType){
		BaseProcessor processor = null;
		// Only REMOTE_SERVICE yields a processor, and any other type returns null. A null
		// channelType throws NullPointerException.
		switch (channelType) {
			case REMOTE_SERVICE:
				processor = new FuncodeProcessor(context);
				break;
		}
		return processor;
	}
}

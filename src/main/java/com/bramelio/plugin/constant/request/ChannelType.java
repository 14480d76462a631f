package com.bramelio.plugin.constant.request;

/**
 * 请求的处理通道
 */
public enum ChannelType {
    REMOTE_SERVICE
}

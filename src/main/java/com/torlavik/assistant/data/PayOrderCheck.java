package com.torlavik.assistant.data;

import java.io.Serializable;

/**
 * Pay check reply with the form that opens the payment gateway. JSON: {"status": true, "data":
 * {"payForm": {"epayurl": "https://epay.12306.cn/pay/payGateway", "interfaceName": "...",
 * "interfaceVersion": "...", "tranData": "...", "merSignMsg": "...", "appId": "...",
 * "transType": "..."}}, "messages": []}.
 */
public class PayOrderCheck extends BaseModel implements Serializable {

    public Data data;

    public String getPayUrl() {
        return payForm().epayurl;
    }

    public String getInterfaceName() {
        return payForm().interfaceName;
    }

    public String getInterfaceVersion() {
        return payForm().interfaceVersion;
    }

    public String getTranData() {
        return payForm().tranData;
    }

    public String getSignMsg() {
        return payForm().merSignMsg;
    }

    public String getAppId() {
        return payForm().appId;
    }

    public String getTransType() {
        return payForm().transType;
    }

    /**
     * An empty form when the reply has none, so every getter gives null.
     */
    private PayForm payForm() {
        return (data != null && data.payForm != null) ? data.payForm : new PayForm();
    }

    public static class Data implements Serializable {
        public PayForm payForm;
    }

    public static class PayForm implements Serializable {
        public String epayurl;
        public String interfaceName;
        public String interfaceVersion;
        public String tranData;
        public String merSignMsg;
        public String appId;
        public String transType;
    }
}

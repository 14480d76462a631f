package com.bramelio.plugin.constant.code;

/**
 * 通知商户的支付结果码（PayResult.respCode）
 */
public enum ResultCode {
    CALL_MHT_SUCCESS("00"),
    CALL_MHT_FAIL("01"),
    CALL_MHT_CANCEL("02"),
    CALL_MHT_UNKNOWN("03");

    private String code;

    private ResultCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

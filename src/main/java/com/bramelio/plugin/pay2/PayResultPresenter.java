/*
 * Maps a raw payment result string to a map of respCode, errorCode and respMsg, and forwards task
 * results from the TaskManager to the presenter view. parseResult is static and does not depend on
 * the instance, while onPayResult is the listener side that the base constructor registers.
 */
package com.bramelio.plugin.pay2;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.bramelio.plugin.common.error.ErrorCode;
import com.bramelio.plugin.constant.code.ResultCode;
import com.bramelio.plugin.service.pay.result.ApiResponse;
import com.bramelio.plugin.presenter.base.PayPresenter;

import java.util.HashMap;

public class PayResultPresenter extends BasePayPresenter {

    public PayResultPresenter(PayPresenter payPresenter, ProgressDialog progressDialog) {
        super(payPresenter, progressDialog);
    }

    /**
     * 解析支付返回结果
     * @param resultStr 返回的字符串
     */
    public static HashMap parseResult(String resultStr) {
        HashMap<String,String> result = null;
        // Null or empty input returns null rather than an empty map.
        if (!TextUtils.isEmpty(resultStr)) {
            result = new HashMap<String,String>();
            // 取第一段的值，并去掉两端的括号
            String resultStat = resultStr.split(";")[0].split("=")[1];
            // Example: "status={9000};x=y" gives the first segment "status={9000}", then the
            // second piece "{9000}", then 9000 after one character is trimmed from each end. A
            // segment without '=' throws ArrayIndexOutOfBoundsException, and a non-numeric inner
            // value throws NumberFormatException.
            switch (Integer.valueOf(resultStat.substring(1,resultStat.length()-1))) {
            case 9000:
            	result.put("respCode", ResultCode.CALL_MHT_SUCCESS.getCode());
            	break;
            	
            case 6001:
            	result.put("respCode", ResultCode.CALL_MHT_CANCEL.getCode());
            	break;
            	
            case 6002:
                result.put("respCode", ResultCode.CALL_MHT_FAIL.getCode());
                result.put("errorCode", ErrorCode.PE002.name());
                result.put("respMsg", ErrorCode.PE002.getMessage());
                break;
                
            // 8000 and 4000 produce the same failure entries, with PE004.
            case 8000:
                result.put("respCode", ResultCode.CALL_MHT_FAIL.getCode());
                result.put("errorCode", ErrorCode.PE004.name());
                result.put("respMsg", ErrorCode.PE004.getMessage());
                break;
                
            case 4000:
                result.put("respCode", ResultCode.CALL_MHT_FAIL.getCode());
                result.put("errorCode", ErrorCode.PE004.name());
                result.put("respMsg", ErrorCode.PE004.getMessage());
                break;

            // Any other status is reported as unknown, with PE010.
            default:
                result.put("respCode", ResultCode.CALL_MHT_UNKNOWN.getCode());
                result.put("errorCode", ErrorCode.PE010.name());
                result.put("respMsg", ErrorCode.PE010.getMessage());
                break;
            }
        }
        return result;
    }
    @Override
    public void onPayResult(ApiResponse payResult) {
        view.onPayResult(payResult);
    }
}

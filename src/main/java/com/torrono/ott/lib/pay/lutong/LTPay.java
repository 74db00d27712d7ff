/*
 * Singleton payment implementation that checks order input, reports bad input through
 * callbackOrderResult with numeric codes, and opens PayActivity or PayTestActivity with order data
 * in Bundle extras. Server replies come in through onHttpResponse, which sends each command number
 * to its parser. getInstance builds the object once and release clears it, so the next getInstance
 * builds a new one with new arguments.
 */
package com.torrono.ott.lib.pay.lutong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;
import com.torrono.ott.lib.pay.interfaces.http.HttpMessage;
import com.torrono.ott.lib.pay.interfaces.util.HttpMessageUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单支付模块宿主类
 */
public class LTPay extends AbstractPay {

    /**
     * Extra keys shared with the pay activities that read the Bundle; changing a value breaks that
     * lookup.
     */
    public final static String KEY_ORDER_TYPE = "key_order_type";

    public final static String KEY_USER_ID = "key_user_id";

    public final static String KEY_PRODUCT_ID = "key_product_id";

    public final static String KEY_CHANNEL_ID = "key_channel_id";

    public final static String KEY_ORDER_PRARMS = "key_order_params";

    public final static String KEY_ORDER_COUNT = "key_order_count";

    private final static String TAG = LTPay.class.getSimpleName();

    private static LTPay INSTANCE = null;

    private int mOrderCount;

    private String mOrderParams;

    private LTPay(Activity act, String channelId, String productId, IPayCallback callback) {
        mAct = act;
        mChannelId = channelId;
        mProductId = productId;
        mPayCallback = callback;
    }

    /**
     * 获取LTPay实例对象
     * @param channelId sdk标识
     * @param productId 产品Id
     * @param callback 回调接口
     */
    public static LTPay getInstance(Activity act, String channelId, String productId,
            IPayCallback callback) {
        // Locked double check so that concurrent first calls build only one object. Later calls
        // ignore their arguments: a second call with another productId still returns the first
        // instance and its first productId.
        if (INSTANCE == null) {
            synchronized (LTPay.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LTPay(act, channelId, productId, callback);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected void processOrderNumber(String responseContent) {

    }

    @Override
    public void reset() {
        super.reset();
        // Clears the last parsed order status after the base reset.
        mPayStatus = null;
    }

    @Override
    public void release() {
        super.release();
        // Dropping the singleton lets the next getInstance build a fresh one with new arguments.
        INSTANCE = null;
    }

    @Override
    public void orderProduct(Activity act, String userId, String orderParams, int orderCount) {
        // Checks run in order: activity, then user id, then params; only the first failure is
        // reported, so a null activity with an empty user id yields only 110003.
        if (act == null) {// 上下文对象为空
            callbackOrderResult(100002,
                    110003, "上下文对象为空！");
        } else if (TextUtils.isEmpty(userId)) {// 用户id为空
            callbackOrderResult(100002,
                    110005, "用户id为空");
        } else if (TextUtils.isEmpty(orderParams)) {// 订单参数为空
            callbackOrderResult(100002, 110004,
                    "订单参数为空");
        } else {
            // A count of zero or less becomes 1, for example -3 becomes 1.
            if (orderCount <= 0) {
                orderCount = 1;
            }

            // Kept on the instance so that later steps can read this order's data after the
            // activity starts.
            mAct = act;
            mUserId = userId;
            mOrderParams = orderParams;
            mOrderCount = orderCount;
            // Test orders go to PayTestActivity with the same extras, so the real payment screen
            // is skipped.
            if (isTestPay(orderParams)) {// 测试支付
                toTestPay(act, userId, orderParams, orderCount);
            } else {
                Intent intent = new Intent(act, PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_USER_ID, mUserId);
                bundle.putString(KEY_CHANNEL_ID, mChannelId);
                bundle.putString(KEY_PRODUCT_ID, mProductId);
                bundle.putString(KEY_ORDER_PRARMS, mOrderParams);
                bundle.putInt(KEY_ORDER_COUNT, mOrderCount);
                intent.putExtras(bundle);
                mAct.startActivity(intent);
            }
        }
    }

    @Override
    public void orderProduct(Activity act, String orderParams) {
        // Checks params before the activity and reports result code 102 rather than 100002 for
        // empty params.
        if (TextUtils.isEmpty(orderParams)) {
            callbackOrderResult(102, 110004,
                    "传入的订购信息为空 !");
        } else if (act == null) {
            callbackOrderResult(100002, 110003,
                    "上下文为空");
        } else {
            mAct = act;
            Intent intent = new Intent(mAct, PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PRODUCT_ID, mProductId);
            bundle.putString(KEY_CHANNEL_ID, mChannelId);
            bundle.putString(KEY_ORDER_PRARMS, orderParams);
            // Marks this path as "epg"; unlike the four-argument path it sends no user id or
            // count.
            bundle.putString(KEY_ORDER_TYPE, "epg");
            intent.putExtras(bundle);
            mAct.startActivity(intent);
        }
    }

    @Override
    public void getOrderNum(String userId, String orderParams, int orderCount) {


    }

    @Override
    protected void processGetOrderStatus(String responseContent) {
        if (!TextUtils.isEmpty(responseContent)) {
            try {
                JSONObject obj = new JSONObject(responseContent);
                int code = obj.optInt("code");
                // optInt gives 0 when "code" is missing, so such a reply counts as success; either
                // way the raw reply text goes to the callback.
                mPayStatus = obj.optString("status");
                if (code == 0) {
                    mPayStatus = obj.optString("status");
                    callbackOrderResult(100003, code, responseContent);
                } else {
                    callbackOrderResult(100003, code, responseContent);
                }
            } catch (JSONException e) {
                // Status is cleared so that a reply that fails to parse does not leave the
                // previous order's status in place.
                mPayStatus = null;
                callbackException(100003, 110013, e);
            }
        } else {
            // An empty or null reply is reported with code 110009 and does not change mPayStatus.
            callbackOrderResult(100003, 110009,
                    "响应内容为空");
        }
    }

    /**
     * Public so callers can open the test screen directly; it uses its own arguments, not the
     * stored fields.
     */
    public void toTestPay(Activity act, String userId, String orderParams, int orderCount) {
        if (act == null) {
            callbackOrderResult(102, 110004,
                    "传入的activity为空 !");
        } else {
            Intent intent = new Intent(act, PayTestActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_USER_ID, userId);
            bundle.putString(KEY_CHANNEL_ID, mChannelId);
            bundle.putString(KEY_PRODUCT_ID, mProductId);
            bundle.putString(KEY_ORDER_PRARMS, orderParams);
            bundle.putInt(KEY_ORDER_COUNT, orderCount);
            intent.putExtras(bundle);
            act.startActivity(intent);
        }
    }

    @Override
    public void onHttpResponse(int command, HttpMessage message) {
        if (command == 100001) {// 发起鉴权服务
            // Cleared before reading the body, so a failed read still ends the checking state.
            mIsChecking = false;
            try {
                String responseContent = HttpMessageUtil.getString(message);
                processCheckPermisson(responseContent);
            } catch (IOException e) {
                callbackException(command, 110014, e);
            }
        } else if (command == 100003) {
            //获取订单状态
            try {
                String responseContent = HttpMessageUtil.getString(message);
                processGetOrderStatus(responseContent);
            } catch (IOException e) {
                e.printStackTrace();
                callbackException(command, 110014, e);
            }
        } else if (command == 100005) {

            try {
                String responseContent = HttpMessageUtil.getString(message);
                processCustomResponse(command, responseContent);
            } catch (IOException e) {
                callbackException(command, 110014, e);
            }

        } else if(command == 100006){
            try {
                String responseContent = HttpMessageUtil.getString(message);
                processCustomResponse(command,responseContent);
            } catch (IOException e) {
                callbackException(command,110014,e);
            }
        }else if(command == 100004){
            try {
                String responseContent = HttpMessageUtil.getString(message);
                processCustomResponse(command,responseContent);
            } catch (IOException e) {
                callbackException(command,110014,e);
            }
        }
    }
}

/*
 * Runs one order through the TV payment SDK: a JSON order response from the base class is checked,
 * then turned into a PayInfo and handed to TVPayment.create, whose status callback reports the
 * outcome. The class is a lazy singleton, and building it calls TVPayment.init with the given key
 * and secret. Outcomes go to callbackOrderResult or callbackException, and the inherited flags
 * mIsOrdering and mIsOrdered record progress. processOrderNumber is the entry point and calls
 * order() only when its checks pass.
 */
package com.torrono.ott.lib.pay.shafa;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class ShaFaPay extends AbstractPay {
    private String mProductName;
    private int mOrderCount;
    private double mProductPrice;
    private static String mAppKey = "";
    private static String mAppSecret = "";
    /**
     * The single shared instance; release() clears it so that the next getInstance call builds a
     * new one.
     */
    private static ShaFaPay mInstance;

    private ShaFaPay(Activity act, String channelId, String productId, String appKey, String appSecret, IPayCallback payCallback) {
        mProductId = productId;
        mChannelId = channelId;
        mAppKey = appKey;
        mAppSecret = appSecret;
        mAct = act;
        // 初始化shafa sdk
        TVPayment.init(act, mAppKey, mAppSecret);
    }

    /**
     * Uses double-checked locking. Once an instance exists, later calls return it and ignore every
     * argument, including a different app key, secret or activity.
     */
    public static ShaFaPay getInstance(Activity act, String channelId, String productId, String appKey, String appSecret, IPayCallback payCallback) {
        if (mInstance == null) {
            synchronized (ShaFaPay.class) {
                if (mInstance == null) {
                    mInstance = new ShaFaPay(act, channelId, productId, appKey, appSecret, payCallback);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the pay status after the base reset so the next order starts with none.
        mPayStatus = null;
    }

    @Override
    public void release() {
        super.release();
        // Dropping the instance makes the next getInstance run the constructor again, which
        // re-inits the SDK with that call's arguments.
        mInstance = null;
    }

    @Override
    protected void processOrderNumber(String msg) {
        // A null or empty response reports code 110009 and clears mIsOrdering without parsing.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject dataJsonObj = new JSONObject(msg);
                // The order fields are assigned only when code is 0, but the checks below run on
                // the current field values either way.
                int code = dataJsonObj.optInt("code");
                if (0 == code) {
                    mProductName = dataJsonObj.optString("productName");
                    mOrderId = dataJsonObj.optString("orderId");
                    mOrderCount = dataJsonObj.optInt("orderCount");
                    // Price arrives in cents, so 199 becomes 1.99. A missing price gives optInt 0,
                    // which then fails the price check.
                    mProductPrice = (float) dataJsonObj.optInt("price") / 100f;
                }
                // The checks run in fixed order: order id, then price, then product name. The
                // first failure reports category 100002 with its own code, clears the order fields
                // and mIsOrdering so another order can be started.
                if (TextUtils.isEmpty(mOrderId)) {
                    callbackOrderResult(100002, 110008, "orderId为空");
                    mProductName = null;
                    mOrderId = null;
                    mProductPrice = 0;
                    mIsOrdering = false;
                } else if (mProductPrice <= 0) {
                    callbackOrderResult(100002, 110011, "订单金额错误");
                    mProductName = null;
                    mOrderId = null;
                    mProductPrice = 0;
                    mIsOrdering = false;
                } else if (TextUtils.isEmpty(mProductName)) {
                    callbackOrderResult(100002, 110023, "产品名称为空");
                    mProductName = null;
                    mOrderId = null;
                    mProductPrice = 0;
                    mIsOrdering = false;
                } else {
                    order();
                }
            } catch (JSONException e) {
                mIsOrdering = false;
                callbackException(100002, 110013, e);
            }
        } else {
            mIsOrdering = false;
            callbackOrderResult(100002, 110009, "响应内容为空");

        }
    }

    private void order() {
        if (mAct != null) {
            // When no user id is set, the order id is used as the user id.
            if (TextUtils.isEmpty(mUserId)) {
                mUserId = mOrderId;
            }
            // The order stays marked as in progress until the SDK callback reports cancel, success
            // or failure.
            mIsOrdering = true;
            PayInfo info = new PayInfo();
            JSONObject object = new JSONObject(); //携带的自定义数据
            try {
                // The custom data sent with the payment carries the order id under the key "name".
                object.put("name", mOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info.setCustomData(object);
            info.setName(mProductName);//支付商品描述
            info.setQuantity(mOrderCount);//商品数量
            info.setPrice(mProductPrice);//商品单价
            info.setExtras("收款信息：沙发管家", "QQ群：123456789", "电话：021-12345678");

            TVPayment.create(info, new TVPayment.Callback() {
                @Override
                public void onStatusChanged(int code, PayInfo info) {
                    // Status -1 means cancelled, 11 paid and 12 failed; each of these ends the
                    // order and reports category 102. Any other code is ignored.
                    switch (code) {
                        case -1:
                            mIsOrdering = false;
                            callbackOrderResult(102, 110017, "订单取消");
                            break;
                        case 1:
                            Toast.makeText(mAct, "订单创建成功", Toast.LENGTH_SHORT).show();
                            break;
                        // Codes 1 and 2 only show a toast and leave mIsOrdering true, so the order
                        // still counts as in progress.
                        case 2:
                            Toast.makeText(mAct, "订单信息请求出错", Toast.LENGTH_SHORT).show();
                            break;
                        case 11:
                            mIsOrdering = false;
                            // Only a successful payment sets mIsOrdered.
                            mIsOrdered = true;
                            callbackOrderResult(102, 0, "支付成功");
                            break;
                        case 12:
                            mIsOrdering = false;
                            callbackOrderResult(102, 110018, "支付失败");
                            break;
                    }
                }
            });
        } else {
            // Without an activity nothing is sent to the SDK, and the failure is reported as code
            // 110005.
            mIsOrdering = false;
            callbackOrderResult(102, 110005, "activity为空");
        }
    }

}

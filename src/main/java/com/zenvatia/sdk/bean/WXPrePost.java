package com.zenvatia.sdk.bean;

/**
 * Field names follow WeChat Pay order parameters; total_fee is an int, so the amount is a whole
 * number in the smallest currency unit.
 */
public class WXPrePost {

    public String appid;
    public String mch_id;//商户号
    public String device_info;//终端设备号
    public String nonce_str;//随机字符串
    public String sign;//签名
    public String body;//商品简单描述
    public String detail;//商品详细描述
    public String attach;//附加数据
    public String out_trade_no;//商户订单号
    public String fee_type;//货币类型
    /**
     * 订单总金额
     */
    public int total_fee;
    public String spbill_create_ip;//终端IP
    public String time_start;//订单生成时间
    public String time_expire;//订单失效时间
    public String goods_tag;//商品标记
    public String notify_url;//通知地址
    public String trade_type;//交易类型
    public String limit_pay;//支付方式限制
}

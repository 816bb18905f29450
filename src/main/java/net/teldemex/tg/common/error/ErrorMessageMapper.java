/*
 * Turns a server errcode into a user-facing Chinese message from a fixed table.
 */
package net.teldemex.tg.common.error;

import android.util.SparseArray;

/**
 * 服务器错误码对应的提示信息
 */
public class ErrorMessageMapper {
    private final SparseArray<String> messages = new SparseArray<String>();

    public ErrorMessageMapper() {
        messages.put(1000, "应用签名错误");
        messages.put(1001, "会话已失效，请重新打开应用");
        messages.put(1002, "请先登录");
        messages.put(2001, "用户名已被注册");
        messages.put(2002, "手机号已被注册");
        messages.put(2003, "请填写完整的信息");
        messages.put(3001, "图片验证码错误");
        messages.put(3002, "手机号格式不正确");
        messages.put(3003, "短信验证码错误");
        messages.put(4001, "当前密码错误");
        messages.put(5001, "充值金额不正确");
        messages.put(5002, "订单不存在");
        messages.put(5003, "支付未完成");
    }

    public String getMessage(int errcode) {
        // Unlisted codes fall back to a generic message that includes the number: errcode 0, the
        // value when a reply has none, gives 未知错误(0).
        return messages.get(errcode, "未知错误(" + errcode + ")");
    }
}

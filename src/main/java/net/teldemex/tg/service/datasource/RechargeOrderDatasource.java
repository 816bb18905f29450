/*
 * Result of submitting a recharge order: the result code, the created order and its payment
 * stream.
 */
package net.teldemex.tg.service.datasource;

import net.teldemex.tg.service.model.RechargeOrder;

public class RechargeOrderDatasource extends OnlyResultDataSource {
    public RechargeOrder order;
    /** 提交订单后得到的支付流水 */
    public String stream;
}

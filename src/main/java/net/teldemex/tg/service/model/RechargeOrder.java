/*
 * A recharge order as serializable data, passed between screens as an intent extra.
 */
package net.teldemex.tg.service.model;

import java.io.Serializable;

public class RechargeOrder implements Serializable {
    private static final long serialVersionUID = 1L;
    public String orderid;
    public double money;
}

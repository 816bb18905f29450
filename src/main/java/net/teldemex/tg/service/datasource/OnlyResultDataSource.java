/*
 * Outcome code and numeric error code that the deal and recharge result classes extend.
 */
package net.teldemex.tg.service.datasource;

/**
 * 只有结果的接口返回：code为"ok"、"server.netover"(连不上服务器)或服务器的错误，errcode为服务器的错误码
 */
public class OnlyResultDataSource {
    public String code;
    public int errcode;
}

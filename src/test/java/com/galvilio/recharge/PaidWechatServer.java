package com.galvilio.recharge;

import java.io.File;

import standin.server.StandInServer;

/**
 * Tests only: the stand-in server with WeChat's pay service reporting every order paid. The
 * stand-in itself answers every order unpaid; this is the one way to the paid path.
 */
public class PaidWechatServer extends StandInServer {
    public PaidWechatServer(String host, File dir) {
        super(host, dir);
    }

    @Override
    protected String wechatTradeState(String prepayId) {
        return "SUCCESS";
    }
}

package com.galvilio.scene;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvilio.sdk.rtc.DESHelper;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The same account logged in on a second phone: a bare websocket client of the stand-in server
 * (its requests are the app's own JSON frames). Its changes reach the app under test only through
 * the server's pushes, and its login payload shows what the server holds.
 */
class OtherPhone implements AutoCloseable {
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private final WebSocketClient ws;

    OtherPhone() throws Exception {
        ws = new WebSocketClient(new URI("ws://127.0.0.1:7000/webcall")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                JSONObject o = JSON.parseObject(message);
                if (o.getString("type").endsWith("Rsp")) {
                    replies.add(o);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        if (!ws.connectBlocking(5, TimeUnit.SECONDS)) {
            throw new AssertionError("the second phone could not connect");
        }
    }

    /** Sends a request and returns the server's reply to it. */
    JSONObject request(Object... keysAndValues) throws InterruptedException {
        JSONObject req = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            req.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        ws.send(req.toJSONString());
        String expected = req.getString("type") + "Rsp";
        while (true) {
            JSONObject reply = replies.poll(5, TimeUnit.SECONDS);
            if (reply == null) {
                throw new AssertionError("no " + expected);
            }
            if (expected.equals(reply.getString("type"))) {
                return reply;
            }
        }
    }

    /** Logs in (the password encoded as the app's SDK sends it) and returns the payload (homes, triggers, devices ...). */
    JSONObject login(String phone, String password) throws Exception {
        return request("type", "login", "phone", phone, "password", DESHelper.encode(password, "YOUR_KEY", false));
    }

    @Override
    public void close() throws InterruptedException {
        ws.closeBlocking();
    }
}

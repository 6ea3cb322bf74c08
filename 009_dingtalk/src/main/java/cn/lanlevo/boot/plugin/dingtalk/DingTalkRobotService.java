package cn.lanlevo.boot.plugin.dingtalk;

import cn.lanlevo.boot.common.crypt.Base64;
import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.crypt.UrlCoder;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.Runner;

import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiRobotSendRequest;
import com.dingtalk.api.response.OapiRobotSendResponse;

import java.util.List;

/**
 * 钉钉机器人
 *
 */
public class DingTalkRobotService {

    private final String secret;

    private final String token;

    public DingTalkRobotService(String secret, String token) {
        this.secret = secret;
        this.token = token;
    }

    /**
     * 生成带时间戳和签名的Webhook地址
     *
     * @return Webhook地址
     */
    private String getHookUrl() {
        // The timestamp is part of the signed data, so the URL is rebuilt for every send and never
        // cached.
        long timestamp = System.currentTimeMillis();
        // The string to sign is the millisecond timestamp, a newline, then the secret, and the
        // secret is also the HMAC key.
        String stringToSign = timestamp + "\n" + secret;
        byte[] signData = Digest.HMAC_SHA256(stringToSign, secret);
        // Base64 output can contain '+', '/' and '=', so it is URL-encoded before going into the
        // query string.
        String sign = UrlCoder.encode(Base64.encode(signData));
        // The webhook host: -Dlanlevo.dingtalk.url, default DingTalk's.
        return String.format("%s/robot/send?&timestamp=%s&sign=%s", System.getProperty("lanlevo.dingtalk.url", "https://oapi.dingtalk.com"), timestamp, sign);
    }

    /**
     * 发送消息
     *
     * @param req 发送的消息体
     * @return true 代表发送成功
     */
    public boolean send(OapiRobotSendRequest req) {
        if (Checker.isEmpty(req)) {
            return false;
        }
        // A new client is created per call so that each request carries a fresh timestamp and
        // signature.
        DingTalkClient client = new DefaultDingTalkClient(getHookUrl());
        // The token travels as the access token beside the signed URL.
        // A failed call (network error, rejected token) gives null and counts as not sent.
        OapiRobotSendResponse rsp = Runner.safeRun(() -> client.execute(req, token));
        return rsp != null && rsp.isSuccess();
    }

    /**
     * 发送text消息
     *
     * @param msg        消息内容
     * @param atUserIds 被艾特的人
     * @return true 代表发送成功
     */
    public boolean sendText(String msg, List<String> atUserIds) {
        if (Checker.isEmpty(msg)) {
            return false;
        }
        OapiRobotSendRequest req = new OapiRobotSendRequest();
        req.setMsgtype("text");
        OapiRobotSendRequest.Text data = new OapiRobotSendRequest.Text();
        data.setContent(msg);
        req.setText(data);

        // The mention block is added only for a non-empty list, and it never mentions everyone.
        if (Checker.isNotEmpty(atUserIds)) {
            OapiRobotSendRequest.At at = new OapiRobotSendRequest.At();
            at.setAtUserIds(atUserIds);
            at.setIsAtAll(false);
            req.setAt(at);
        }
        return send(req);
    }

    /**
     * 发送markdown消息
     *
     * @param title      markdown标题
     * @param text       markdown消息内容
     * @param atUserIds 被艾特的人
     * @return true 代表发送成功
     */
    public boolean sendMarkdown(String title, String text, List<String> atUserIds) {
        if (Checker.isEmpty(text)) {
            return false;
        }
        OapiRobotSendRequest req = new OapiRobotSendRequest();
        req.setMsgtype("markdown");
        OapiRobotSendRequest.Markdown data = new OapiRobotSendRequest.Markdown();
        // A missing title is replaced by a fixed placeholder.
        data.setTitle(Convert.getOrDft(title, "MsgTitle Is Empty"));
        data.setText(text);
        req.setMarkdown(data);
        if (Checker.isNotEmpty(atUserIds)) {
            OapiRobotSendRequest.At at = new OapiRobotSendRequest.At();
            at.setAtUserIds(atUserIds);
            at.setIsAtAll(false);
            req.setAt(at);
        }
        return send(req);
    }

    /**
     * 发送text消息
     *
     * @param msg 钉钉信息
     */
    public boolean send(String msg) {
        return sendText(msg, null);
    }

}

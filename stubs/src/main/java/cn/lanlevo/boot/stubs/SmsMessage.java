package cn.lanlevo.boot.stubs;

import java.util.List;

/**
 * One text message accepted by an SMS stand-in: the number as the provider received it, the
 * sign, the template (or the whole content for smsbao) and the template parameters.
 */
public record SmsMessage(String number, String sign, String template, List<String> params) {
}

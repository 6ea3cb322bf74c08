package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.constant.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserDetector {
    public static Browser detect(String userAgent) {
        Pattern pattern = Pattern.compile("^(.*?)\\/(.*?)\\s");
        Matcher matcher = pattern.matcher(userAgent);
        if (matcher.find()) {
            String userAgentBrowser = matcher.group(1);
            switch (userAgentBrowser) {
                case "Mozilla":
                    return Browser.MOZILLA;
                case "Opera":
                case "OPR":
                    return Browser.OPERA;
                case "Chrome":
                    return Browser.CHROME;
                case "Safari":
                    if (!userAgent.contains("Chrome")){
                        return Browser.SAFARI;
                    }
                    break;
                case "Edge":
                    return Browser.EDGE;
                default:
                    break;
            }
        }
        return Browser.UNKNOWN;
    }
}

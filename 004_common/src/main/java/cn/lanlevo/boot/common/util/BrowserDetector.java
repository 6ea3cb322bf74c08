package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.constant.Browser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserDetector {
    public static Browser detect(String userAgent) {
        // Every "name/version" token is read, the last first: real browsers append their own
        // token after the Mozilla, Chrome and Safari ones they claim to be compatible with.
        Pattern pattern = Pattern.compile("([^\\s/();,]+)\\/(\\S*)");
        Matcher matcher = pattern.matcher(userAgent);
        List<String> names = new ArrayList<>();
        while (matcher.find()) {
            names.addFirst(matcher.group(1));
        }
        for (String userAgentBrowser : names) {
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
                case "Edg":
                    return Browser.EDGE;
                default:
                    break;
            }
        }
        return Browser.UNKNOWN;
    }
}

/*
 * Matches request paths against Ant-style patterns using Spring's AntPathMatcher, and checks
 * whether a URI appears in a collection of paths or patterns.
 */
package cn.lanlevo.boot.spring.web.util;

import cn.lanlevo.boot.common.util.Checker;

import java.util.Collection;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

public class UrlMatch {

    private static final PathMatcher PATH_MATCHER = new AntPathMatcher();

    /**
     * 是否匹配
     *
     * @param uri 匹配规则
     * @param url 待匹配路径
     */
    public static boolean match(String uri, String url) {
        // The pattern comes first and the path second, which inList keeps when it passes each list
        // entry.
        return PATH_MATCHER.match(uri, url);
    }

    public static boolean inList(String uri, Collection<String> list) {
        if (Checker.isEmpty(list)) {
            return false;
        }

        if (Checker.isEmpty(uri)) {
            return false;
        }

        boolean res = list.contains(uri);
        if (!res) {
            for (String pattern : list) {
                if (match(pattern, uri)) {
                    return true;
                }
            }
        }
        return res;
    }

}

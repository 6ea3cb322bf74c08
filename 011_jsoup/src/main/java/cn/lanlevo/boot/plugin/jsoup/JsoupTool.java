/*
 * Fetches a web page with jsoup and fills a JsoupData with its final URL, title, text, HTML, icon,
 * author, description and keywords. down is the public entry point: it rejects empty or non-URL
 * input and turns any exception into a logged null. download does the fetch and extraction. It
 * uses findOne for first-match CSS lookups, findIcon for the icon, and title as a fallback when
 * the document title is empty. No state is shared between calls.
 */
package cn.lanlevo.boot.plugin.jsoup;

import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.RegexUtils;
import cn.lanlevo.boot.plugin.jsoup.data.JsoupData;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Slf4j
public class JsoupTool {

    /**
     * Returns the first match or null, so callers test for null instead of indexing an empty
     * Elements.
     */
    private static Element findOne(Document doc, String cssQuery) {
        Elements eles = doc.select(cssQuery);
        if (Checker.isEmpty(eles)) return null;
        return eles.get(0);
    }

    private static String findIcon(Document doc) {
        String icon = null;
        // In jsoup, ~= is a regex match on the attribute, so both rel="icon" and rel="shortcut
        // icon" hit; absUrl resolves href against the page's base URI.
        Element iconNode = findOne(doc, "link[rel~=icon]");
        if (Checker.isNotEmpty(iconNode)) {
            icon = iconNode.absUrl("href");
        }
        // The shortcut lookup runs only when no icon link was found or its absolute URL came back
        // empty.
        if (Checker.isEmpty(icon)) {
            Element shortcutNode = findOne(doc, "link[rel~=shortcut]");
            if (Checker.isNotEmpty(shortcutNode)) {
                icon = shortcutNode.absUrl("href");
            }
        }
        return icon;
    }

    private static String title(Document doc) {
        // Only the first title tag in head is read, and if none exists the method returns null
        // without trying the meta tag; meta[property~=title] is used only when a title tag exists
        // but its text is empty.
        Elements eles = doc.head().getElementsByTag("title");
        if (Checker.isEmpty(eles)) return null;
        Element ele = eles.get(0);
        String title = ele.text();
        if (Checker.isEmpty(title)) {
            Element titleNode = findOne(doc, "meta[property~=title]");
            if (Checker.isNotEmpty(titleNode)) {
                title = titleNode.attr("content");
            }
        }
        return title;
    }

    private static JsoupData download(String url) throws IOException {
        JsoupData data = new JsoupData();
        Document doc = Jsoup.connect(url).get();
        // location() is the URL jsoup ended up at, which can differ from the requested url after
        // redirects.
        data.setUrl(doc.location());
        data.setTitle(doc.title());
        data.setContent(doc.text());
        data.setFullHtml(doc.outerHtml());
        data.setIcon(findIcon(doc));
        // doc.title() reads the title element; only when that is empty is the meta-based fallback
        // tried.
        if (Checker.isEmpty(data.getTitle())) {
            data.setTitle(title(doc));
        }
        Element authorNode = findOne(doc, "meta[name=author]");
        if (Checker.isNotEmpty(authorNode)) {
            String content = authorNode.attr("content");
            data.setAuthor(content);
        }
        Element descNode = findOne(doc, "meta[name=description]");
        if (Checker.isNotEmpty(descNode)) {
            String content = descNode.attr("content");
            data.setDesc(content);
        }
        // The name="description" value wins; a property matching "description" is used only when
        // it is missing or empty.
        if (Checker.isEmpty(data.getDesc())) {
            Element desc = findOne(doc, "meta[property~=description]");
            if (Checker.isNotEmpty(desc)) {
                String content = desc.attr("content");
                data.setDesc(content);
            }
        }
        Element keywordsNode = findOne(doc, "meta[name=keywords]");
        if (Checker.isNotEmpty(keywordsNode)) {
            String content = keywordsNode.attr("content");
            if (Checker.isNotEmpty(content)) {
                // Splits on runs of ASCII or full-width commas and periods, semicolons and spaces,
                // so "java, jsoup。html" gives java, jsoup and html.
                String[] cs = content.split("[,，.。; ]+");
                for (String c : cs) {
                    data.addKeyword(c);
                }
            }
        }
        return data;
    }

    /**
     * 下载网页内容成数据明细
     *
     * @param url 下载地址
     * @return 返回解析好的数据
     */
    public static JsoupData down(String url) {
        // Null means empty or non-URL input, or a failure during fetch or parsing that has already
        // been logged, so callers must check for null.
        if (Checker.isEmpty(url) || !RegexUtils.isUrl(url)) return null;
        try {
            return download(url);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }
}

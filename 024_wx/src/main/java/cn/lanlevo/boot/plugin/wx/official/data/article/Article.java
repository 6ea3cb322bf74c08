/*
 * Request body for adding a draft: one list of articles serialized under the articles key.
 */
package cn.lanlevo.boot.plugin.wx.official.data.article;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.plugin.wx.official.resp.MediaNewsItem;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 新增草稿的请求体: articles 列表, 每篇文章的字段同 MediaNewsItem
 */
@Getter
@Setter
public class Article extends Base {

    /**
     * Starts as an empty list, so an unfilled request serializes as an empty array.
     */
    @JsonProperty("articles")
    private List<MediaNewsItem> articles = new ArrayList<>();
}

package cn.lanlevo.boot.plugin.wx.official.data.article;

import cn.lanlevo.boot.common.data.Base;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 新增草稿的请求体: articles 列表
 */
@Getter
@Setter
public class Article extends Base {

    @JsonProperty("articles")
    private List<Item> articles = new ArrayList<>();

    @Getter
    @Setter
    public static class Item extends Base {
        @JsonProperty("title")
        private String title;
        @JsonProperty("author")
        private String author;
        @JsonProperty("digest")
        private String digest;
        @JsonProperty("content")
        private String content;
        @JsonProperty("content_source_url")
        private String contentSourceUrl;
        @JsonProperty("thumb_media_id")
        private String thumbMediaId;
        @JsonProperty("need_open_comment")
        private Integer needOpenComment;
        @JsonProperty("only_fans_can_comment")
        private Integer onlyFansCanComment;
    }
}

/*
 * Base for outgoing preview messages written as JSON. Its fields map to the keys touser, towxname
 * and msgtype, and each subclass shown here fills msgtype in its constructor.
 */
package cn.lanlevo.boot.plugin.wx.official.data.preview;

import cn.lanlevo.boot.common.data.Base;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * 发送预览消息基类
 */
@Getter
@Setter
public class PreviewMsg extends Base {

    @JsonProperty("touser")
    private String toUser;

    @JsonProperty("towxname")
    private String toWxName;

    @JsonProperty("msgtype")
    private String msgType;
}

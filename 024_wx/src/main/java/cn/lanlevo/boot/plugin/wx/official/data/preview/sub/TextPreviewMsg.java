/*
 * Text preview message. The constructor sets msgtype to "text", and because the text and content
 * fields carry no JsonProperty, their Java names become the JSON keys.
 */
package cn.lanlevo.boot.plugin.wx.official.data.preview.sub;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.plugin.wx.official.data.preview.PreviewMsg;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TextPreviewMsg extends PreviewMsg {

    public TextPreviewMsg() {
        setMsgType("text");
    }

    private Content text;

    @Getter
    @Setter
    public static class Content extends Base {
        private String content;
    }
}

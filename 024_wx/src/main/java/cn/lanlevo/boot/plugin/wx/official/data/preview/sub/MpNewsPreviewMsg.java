/*
 * Mpnews preview message. The constructor sets msgtype to "mpnews", and the media id nests under
 * the mpnews key through a MediaPreview object.
 */
package cn.lanlevo.boot.plugin.wx.official.data.preview.sub;

import cn.lanlevo.boot.plugin.wx.official.data.preview.PreviewMsg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MpNewsPreviewMsg extends PreviewMsg {

    public MpNewsPreviewMsg() {
        setMsgType("mpnews");
    }

    @JsonProperty("mpnews")
    private MediaPreview mpNews;
}

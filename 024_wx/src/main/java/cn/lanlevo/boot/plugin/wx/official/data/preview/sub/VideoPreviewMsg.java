/*
 * Video preview message. The constructor sets msgtype to "mpvideo", and the media id nests under
 * the mpvideo key through MediaPreview.
 */
package cn.lanlevo.boot.plugin.wx.official.data.preview.sub;

import cn.lanlevo.boot.plugin.wx.official.data.preview.PreviewMsg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VideoPreviewMsg extends PreviewMsg {

    public VideoPreviewMsg() {
        setMsgType("mpvideo");
    }

    @JsonProperty("mpvideo")
    private MediaPreview mpvideo;
}

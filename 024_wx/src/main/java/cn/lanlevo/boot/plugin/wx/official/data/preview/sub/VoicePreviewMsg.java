/*
 * Voice preview message. The constructor sets msgtype to "voice", and the media id nests under the
 * voice key through MediaPreview.
 */
package cn.lanlevo.boot.plugin.wx.official.data.preview.sub;

import cn.lanlevo.boot.plugin.wx.official.data.preview.PreviewMsg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VoicePreviewMsg extends PreviewMsg {

    public VoicePreviewMsg() {
        setMsgType("voice");
    }

    @JsonProperty("voice")
    private MediaPreview voice;
}

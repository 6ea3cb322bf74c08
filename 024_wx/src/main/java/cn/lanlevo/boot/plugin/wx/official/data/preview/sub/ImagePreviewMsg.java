/*
 * Image preview message. The constructor sets msgtype to "image", and the media id nests under the
 * image key through a MediaPreview object.
 */
package cn.lanlevo.boot.plugin.wx.official.data.preview.sub;

import cn.lanlevo.boot.plugin.wx.official.data.preview.PreviewMsg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ImagePreviewMsg extends PreviewMsg {

    public ImagePreviewMsg() {
        setMsgType("image");
    }

    @JsonProperty("image")
    private MediaPreview image;
}

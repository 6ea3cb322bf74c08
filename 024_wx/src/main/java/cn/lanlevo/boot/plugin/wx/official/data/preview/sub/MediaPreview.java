/*
 * Nested JSON body holding a single media_id, shared by the image, mpnews, video and voice preview
 * messages.
 */
package cn.lanlevo.boot.plugin.wx.official.data.preview.sub;

import cn.lanlevo.boot.common.data.Base;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MediaPreview extends Base {

    @JsonProperty("media_id")
    private String mediaId;
}

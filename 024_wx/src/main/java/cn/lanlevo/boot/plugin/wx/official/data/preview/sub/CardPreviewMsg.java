/*
 * Preview message for a card. The constructor sets msgtype to "wxcard", and the card body nests
 * under the wxcard key as an object with card_id and card_ext.
 */
package cn.lanlevo.boot.plugin.wx.official.data.preview.sub;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.plugin.wx.official.data.preview.PreviewMsg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class CardPreviewMsg extends PreviewMsg {

    public CardPreviewMsg() {
        setMsgType("wxcard");
    }

    @JsonProperty("wxcard")
    private Card wxCard;

    @Setter
    @Getter
    public static class Card extends Base {
        @JsonProperty("card_id")
        private String cardId;
        @JsonProperty("card_ext")
        private String cardExt;
    }
}

package cn.lanlevo.boot.common.data;

import cn.lanlevo.boot.common.util.ImageUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.awt.image.BufferedImage;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 描述：验证码
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "验证码", description = "验证码信息")
public class VerifyCode extends Base {
    /**
     * 描述 图片
     */
    @JsonIgnore
    @Schema(description = "图片")
    private BufferedImage image;
    /**
     * 描述 验证码
     */
    @Schema(description = "验证码")
    private String code;

    /**
     * 描述 获取图片base64
     *
     * @return {@link String}
     */
    public String getBase64() {
        return ImageUtils.imageToBase64(image);
    }

    /**
     * 描述 构造
     *
     * @param image {@link BufferedImage}
     * @param code  {@link String}
     */
    public VerifyCode(BufferedImage image, String code) {
        this.image = image;
        this.code = code;
    }
}

/*
 * Area bounded by its minimum and maximum X and Y as floats, with chained setters.
 */
package cn.lanlevo.boot.common.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 描述：区域
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "矩形区域", description = "矩形区域信息")
public class Rectangle extends Base {
    @Schema(description = "最小X坐标")
    private float minX;
    @Schema(description = "最小Y坐标")
    private float minY;
    @Schema(description = "最大X坐标")
    private float maxX;
    @Schema(description = "最大Y坐标")
    private float maxY;

    public Rectangle() {
    }

    /**
     * Values are stored as given, with no check that each minimum is at most its maximum.
     */
    public Rectangle(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}

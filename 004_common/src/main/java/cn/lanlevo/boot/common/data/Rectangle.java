package cn.lanlevo.boot.common.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Generated;

/**
 * 描述：区域
 */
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

    public Rectangle(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    @Generated
    @SuppressWarnings("all")
    public float getMinX() {
        return this.minX;
    }

    @Generated
    @SuppressWarnings("all")
    public float getMinY() {
        return this.minY;
    }

    @Generated
    @SuppressWarnings("all")
    public float getMaxX() {
        return this.maxX;
    }

    @Generated
    @SuppressWarnings("all")
    public float getMaxY() {
        return this.maxY;
    }

    @Generated
    @SuppressWarnings("all")
    public Rectangle setMinX(final float minX) {
        this.minX = minX;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public Rectangle setMinY(final float minY) {
        this.minY = minY;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public Rectangle setMaxX(final float maxX) {
        this.maxX = maxX;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public Rectangle setMaxY(final float maxY) {
        this.maxY = maxY;
        return this;
    }
}

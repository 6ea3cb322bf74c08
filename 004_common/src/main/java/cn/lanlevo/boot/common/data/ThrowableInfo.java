package cn.lanlevo.boot.common.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Generated;

/**
 * 描述：发生异常的信息
 */
@Schema(name = "异常", description = "异常信息")
public class ThrowableInfo extends Base {
    /**
     * 描述 索引编号
     */
    @Schema(description = "顺序编号")
    private int idx;
    /**
     * 描述 类名
     */
    @Schema(description = "所在类")
    private String className;
    /**
     * 描述 方法名
     */
    @Schema(description = "所在方法")
    private String methodName;
    /**
     * 描述 文件名称
     */
    @Schema(description = "文件名")
    private String fileName;
    /**
     * 描述 异常出现的行号
     */
    @Schema(description = "行号")
    private int lineNumber;

    @Generated
    @SuppressWarnings("all")
    public int getIdx() {
        return this.idx;
    }

    @Generated
    @SuppressWarnings("all")
    public String getClassName() {
        return this.className;
    }

    @Generated
    @SuppressWarnings("all")
    public String getMethodName() {
        return this.methodName;
    }

    @Generated
    @SuppressWarnings("all")
    public String getFileName() {
        return this.fileName;
    }

    @Generated
    @SuppressWarnings("all")
    public int getLineNumber() {
        return this.lineNumber;
    }

    @Generated
    @SuppressWarnings("all")
    public ThrowableInfo setIdx(final int idx) {
        this.idx = idx;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public ThrowableInfo setClassName(final String className) {
        this.className = className;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public ThrowableInfo setMethodName(final String methodName) {
        this.methodName = methodName;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public ThrowableInfo setFileName(final String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public ThrowableInfo setLineNumber(final int lineNumber) {
        this.lineNumber = lineNumber;
        return this;
    }
}

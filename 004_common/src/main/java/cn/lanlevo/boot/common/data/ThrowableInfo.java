package cn.lanlevo.boot.common.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 描述：发生异常的信息
 */
@Getter
@Setter
@Accessors(chain = true)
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
}

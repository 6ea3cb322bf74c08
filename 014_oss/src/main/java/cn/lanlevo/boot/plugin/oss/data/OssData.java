/*
 * Describes one stored file as a chainable Lombok bean: its name, extension, size, storage path,
 * public URL, type and content type, an id, a unique identifier and a key tied to the file, with
 * no field set by default.
 */
package cn.lanlevo.boot.plugin.oss.data;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "OSS对象", description = "OSS对象信息")
public class OssData {
    @Schema(description = "OSS数据ID")
    private Long ossId;
    /**
     * Counted in bytes and held as a boxed Long, so it stays null until set.
     */
    @Schema(description = "文件大小,byte")
    private Long fileSize;
    @Schema(description = "文件全名: test.png")
    private String fileName;
    @Schema(description = "扩展名: png")
    private String fileExt;
    @Schema(description = "文件存放路径: /upload/2024/01/123213123.png")
    private String filePath;
    @Schema(description = "文件类型")
    private String fileType;
    @Schema(description = "文件内容类型")
    private String contentType;
    @Schema(description = "文件地址: https://oss.example/upload/2024/01/123213123.png")
    private String url;
    @Schema(description = "文件唯一标识")
    private String uuid;
    @Schema(description = "文件加密KEY")
    private String secret;
}

package cn.lanlevo.boot.common.data;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;
import cn.lanlevo.boot.common.util.extend.StateInterface;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 业务结果
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "结果", description = "结果信息")
public class Result<T> extends Base implements EmptyInterface, StateInterface {
    /**
     * 错误信息
     */
    @Schema(description = "错误信息")
    private Code message;

    /**
     * 错误码
     */
    @Schema(description = "错误码", defaultValue = "200")
    private Integer code;

    /**
     * 未加密的返回值
     */
    @Schema(description = "未加密的返回值")
    private T data;
    /**
     * 加密后的返回值
     */
    @Schema(description = "加密后的返回值")
    private String encrypt;

    /**
     * 验证签名
     */
    @Schema(description = "验证签名")
    private String sign;

    /**
     * 描述 isEmpty
     *
     * @return {@link boolean}
     */
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return Checker.isEmpty(this.data);
    }

    /**
     * 描述 isAllEmpty
     *
     * @return {@link boolean}
     */
    @JsonIgnore
    public boolean isAllEmpty() {
        return Checker.isAllEmpty(this.code, this.data);
    }

    /**
     * 描述 isSuccess
     *
     * @return {@link boolean}
     */
    @Override
    @JsonIgnore
    public boolean isSuccess() {
        return Objects.equals(SysCode.SUCCESS.getCode(), this.code);
    }

    /**
     * 描述 清空数据
     */
    public void clearData() {
        this.data = null;
    }

    /**
     * 描述 构造
     */
    public Result() {

    }

    /**
     * 描述 构造
     *
     * @param data {@link T}
     */
    public Result(T data) {
        this.data = data;
    }

    /**
     * 描述 构造
     *
     * @param code {@link Code}
     * @param data {@link T}
     */
    public Result(Code code, T data) {
        if (Checker.isNotEmpty(code)) {
            this.code = code.getCode();
            this.message = code;
        }
        this.data = data;
    }

    /**
     * 描述 构造
     *
     * @param code    {@link Code}
     * @param data    {@link T}
     * @param encrypt {@link String}
     */
    public Result(Code code, T data, String encrypt) {
        if (Checker.isNotEmpty(code)) {
            this.code = code.getCode();
            this.message = code;
        }
        this.data = data;
        this.encrypt = encrypt;
    }

    /**
     * 描述 attached
     *
     * @param attached {@link String}
     * @return {@link Result}
     */
    public Result<T> attached(String attached) {
        if (Checker.isNotEmpty(this.message)) {
            // a copy: the message may be a shared SysCode constant
            this.message = this.message.clone().setAttached(attached);
        }
        return this;
    }

    /**
     * 描述 of
     *
     * @param code {@link Code}
     * @param <T>  泛型
     * @return {@link Result<T>}
     */
    public static <T> Result<T> of(final Code code) {
        return new Result<>(code, null);
    }

    /**
     * 描述 of
     *
     * @param data {@link T}
     * @param <T>  泛型
     * @return {@link Result<T>}
     */
    public static <T> Result<T> of(final T data) {
        return new Result<>(SysCode.SUCCESS, data);
    }

    /**
     * 描述 of
     *
     * @param code {@link Code}
     * @param data {@link T}
     * @param <T>  泛型
     * @return {@link Result}
     */
    public static <T> Result<T> of(final Code code, final T data) {
        return new Result<>(code, data);
    }

    /**
     * 描述 ofEncrypt
     *
     * @param data {@link String}
     * @return {@link Result<T>}
     */
    public static <T> Result<T> ofEncrypt(String data) {
        return new Result<>(SysCode.SUCCESS, null, data);
    }

    /**
     * 描述 响应成功
     *
     * @param <T> 泛型
     * @return {@link Result<T>}
     */
    public static <T> Result<T> SUCCESS() {
        return of(SysCode.SUCCESS);
    }

    /**
     * 描述 响应服务错误
     *
     * @param <T> 泛型
     * @return {@link Result<T>}
     */
    public static <T> Result<T> ERROR() {
        return of(SysCode.SERVER_ERROR);
    }
}

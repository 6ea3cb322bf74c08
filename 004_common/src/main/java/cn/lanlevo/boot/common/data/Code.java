package cn.lanlevo.boot.common.data;

import cn.lanlevo.boot.common.exception.LanlevoException;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * 描述：状态码
 */
@Schema(name = "错误码对象", description = "错误码对象信息")
public class Code extends Base {
    /**
     * 描述 错误码
     */
    @Schema(description = "错误码", example = "200")
    private Integer code;

    /**
     * 描述 子码
     */
    @Schema(description = "错误码-子码", example = "100")
    private Integer subCode;

    /**
     * 描述 错误信息
     */
    @Schema(description = "错误信息", example = "Some Error Info")
    private String message;

    /**
     * 描述 国际化key
     */
    @Schema(description = "错误信息:I18N", example = "code.msg.error")
    private String i18nKey;

    /**
     * 描述 附带信息
     */
    @Schema(description = "附带信息", example = "Some attached info")
    private String attached;

    /**
     * 描述 clone
     */
    @Override
    public Code clone() {
        // Builds a new instance field by field, since Base is not Cloneable; all five fields are
        // copied.
        return new Code().setCode(code).setSubCode(subCode).setI18nKey(i18nKey).setMessage(message).setAttached(attached);
    }

    public Code() {

    }

    public Code(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Only code, subCode and attached come from the source; i18nKey stays null.
     */
    public Code(Code code, String message) {
        this.code = code.code;
        this.subCode = code.subCode;
        this.attached = code.attached;
        this.message = message;
    }

    public Code(int code, String message, String attached) {
        this.code = code;
        this.message = message;
        this.attached = attached;
    }

    public Code(int code, int subCode, String message, String attached) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
        this.attached = attached;
    }

    /**
     * A String second argument selects this overload instead of the int subCode one.
     */
    public Code(int code, String i18nKey, String message, String attached) {
        this.code = code;
        this.i18nKey = i18nKey;
        this.message = message;
        this.attached = attached;
    }

    public Code(int code, int subCode, String i18nKey, String message, String attached) {
        this.code = code;
        this.subCode = subCode;
        this.i18nKey = i18nKey;
        this.message = message;
        this.attached = attached;
    }

    /**
     * 描述 清空附带信息
     */
    public void clear() {
        // Leaves an empty string rather than null.
        this.attached = "";
    }

    /**
     * 描述 code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * 描述 code
     *
     * @param code {@link Integer}
     * @return {@link Code}
     */
    public Code setCode(Integer code) {
        this.code = code;
        return this;
    }

    /**
     * 描述 subCode
     */
    public Integer getSubCode() {
        return subCode;
    }

    /**
     * 描述 subCode
     *
     * @param subCode {@link Integer}
     * @return {@link Code}
     */
    public Code setSubCode(Integer subCode) {
        this.subCode = subCode;
        return this;
    }

    /**
     * 描述 message
     */
    public String getMessage() {
        return message;
    }

    /**
     * 描述 message
     *
     * @param message {@link String}
     * @return {@link Code}
     */
    public Code setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * 描述 i18nKey
     */
    public String getI18nKey() {
        return i18nKey;
    }

    /**
     * 描述 i18n
     *
     * @param i18nKey {@link String}
     * @return {@link Code}
     */
    public Code setI18nKey(String i18nKey) {
        this.i18nKey = i18nKey;
        return this;
    }

    /**
     * 描述 attached
     */
    public String getAttached() {
        return attached;
    }

    /**
     * 描述 attached
     *
     * @param attached {@link String}
     * @return {@link Code}
     */
    public Code setAttached(String attached) {
        this.attached = attached;
        return this;
    }

    /**
     * 描述 attached
     *
     * @param attached {@link String}
     * @return {@link Code}
     */
    public Code attached(String attached) {
        // Same effect as setAttached, under a shorter fluent name.
        this.attached = attached;
        return this;
    }

    /**
     * 描述 exception
     */
    public LanlevoException exception() {
        // The exception holds a copy with empty attached; the receiver keeps its own.
        Code cd = this.clone();
        cd.clear();
        return new LanlevoException(cd);
    }

    /**
     * 描述 exception
     *
     * @param attached {@link String}
     * @return {@link LanlevoException}
     */
    public LanlevoException exception(String attached) {
        // Does not clear this instance, so it keeps its own attached value; only the copy carries
        // the given text.
        Code cd = this.clone();
        cd.attached = attached;
        return new LanlevoException(cd);
    }

    /**
     * 描述 exception
     *
     * @param error {@link Throwable}
     * @return {@link LanlevoException}
     */
    public LanlevoException exception(final Throwable error) {
        // As in exception(), the exception holds a copy with empty attached.
        Code cd = this.clone();
        cd.clear();
        return new LanlevoException(cd, error);
    }

    /**
     * 描述 result
     *
     * @param data {@link T}
     * @return {@link Result<T>}
     */
    public <T> Result<T> result(T data) {
        // The Result keeps a copy with empty attached, so later changes to this Code do not reach it.
        Code cd = this.clone();
        cd.clear();
        return new Result<>(cd, data);
    }

    /**
     * 描述 result
     */
    public <T> Result<T> result() {
        return result(null);
    }
}

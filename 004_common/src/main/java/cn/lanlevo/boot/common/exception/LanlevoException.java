/*
 * Runtime exception that carries an error Code plus its numeric code and subCode. The Code comes
 * from the caller or, by default, from SysCode.SERVER_ERROR. getTopMessage walks a cause chain
 * down to the deepest message.
 */
package cn.lanlevo.boot.common.exception;

import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.data.Code;

import lombok.Getter;

public class LanlevoException extends RuntimeException {

    @Getter
    private final Integer code;

    @Getter
    private final Integer subCode;

    /**
     * Exposed through getErrorCode rather than a Lombok getter.
     */
    private final Code error;

    public Code getErrorCode() {
        return error;
    }

    public LanlevoException() {
        super(SysCode.SERVER_ERROR.toString());

        // Stores a clone rather than the shared SysCode constant, and code and subCode are then
        // read from that clone.
        this.error = SysCode.SERVER_ERROR.clone();

        this.code = this.error.getCode();
        this.subCode = this.error.getSubCode();
    }

    public LanlevoException(Code error) {
        super(error.toString());

        this.error = error.clone();

        this.code = this.error.getCode();
        this.subCode = this.error.getSubCode();
    }

    public LanlevoException(Throwable error) {
        super(error);

        // The cause's message is combined with a SERVER_ERROR clone into a new Code, while code
        // and subCode come straight from the SysCode constant.
        this.error = new Code(SysCode.SERVER_ERROR.clone(), error.getMessage());
        this.code = SysCode.SERVER_ERROR.getCode();
        this.subCode = SysCode.SERVER_ERROR.getSubCode();
    }

    public LanlevoException(Code error, Throwable exception) {
        super(error.toString(), exception);

        this.error = error.clone();

        this.code = this.error.getCode();
        this.subCode = this.error.getSubCode();
    }

    /**
     * Despite the name, this returns the message of the deepest cause: for A caused by B caused by
     * C it returns C.getMessage(), and it returns null for a null argument.
     */
    public static String getTopMessage(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        Throwable cause = throwable.getCause();
        if (cause == null) {
            return throwable.getMessage();
        }
        return getTopMessage(cause);
    }

}

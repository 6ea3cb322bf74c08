/*
 * Spring MVC advice that turns exceptions thrown while handling a request into coded error
 * responses. Each handler logs through log(), takes a SysCode value, usually clones it and
 * attaches a short text, then sends it with RequestUtils.write. The simple-result flag comes from
 * the connect settings of LanlevoWebConfig. Spring picks the handler with the closest matching
 * exception type, so the Exception handler gets only what no other handler matches.
 */
package cn.lanlevo.boot.spring.web.exception;

import cn.lanlevo.boot.common.constant.RequestHeader;
import cn.lanlevo.boot.common.constant.SysCode;
import cn.lanlevo.boot.common.data.Code;
import cn.lanlevo.boot.common.exception.LanlevoException;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.Convert;
import cn.lanlevo.boot.common.util.ThreadUtils;
import cn.lanlevo.boot.spring.web.config.LanlevoWebConfig;
import cn.lanlevo.boot.spring.web.util.RequestUtils;

import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.NoHandlerFoundException;
import org.springframework.web.servlet.resource.NoResourceFoundException;

/**
 * 全局异常处理
 */
@ControllerAdvice
@Slf4j
public class ExceptionGlobalHandler {

    /**
     * Bound to server.debug, defaulting to false; when true, every exception logged by log()
     * includes its stack trace.
     */
    @Value("${server.debug:false}")
    private boolean debug = false;

    @Autowired
    private LanlevoWebConfig config;

    /**
     * The URL comes from the servlet path, then from the thread-local HEADER_SERVLET_PATH value,
     * then "URL_UNKNOWN", giving lines like "/api/user => message".
     */
    private void log(Exception e, boolean needShow) {
        var url = Convert.getOrDft(RequestUtils.getServletPath(), ThreadUtils.<String>get(RequestHeader.HEADER_SERVLET_PATH));
        var msg = Convert.getOrDft(url, "URL_UNKNOWN") + " => " + e.getMessage();
        if (debug || needShow) {
            log.error(msg, e);
        } else {
            log.error(msg);
        }
    }

    /**
     * 自定义异常处理
     *
     * @param response 响应
     * @param e 自定义异常
     *
     */
    @ExceptionHandler(LanlevoException.class)
    public void processException(HttpServletResponse response, LanlevoException e) throws Throwable {
        // The exception's own code is written as it is, with no clone or attached text, and it is
        // logged only at debug level, not through log().
        Code code = e.getErrorCode();
        log.debug("ExceptionGlobalHandler processException code => {}", code);
        RequestUtils.write(response, code, config.getConnect().isSimpleResult());
    }

    /**
     * 序列化异常
     *
     * @param response 响应
     * @param e 序列化异常
     */
    @ExceptionHandler(JsonProcessingException.class)
    public void handleJsonProcessingException(HttpServletResponse response, JsonProcessingException e) throws Throwable {
        log(e, false);
        // clone() is called first, so attached() acts on the returned copy rather than on the
        // SysCode constant.
        RequestUtils.write(response, SysCode.SERIALIZE_ERROR.clone().attached("JSON序列化错误"), config.getConnect().isSimpleResult());
    }

    /**
     * 参数校验异常
     *
     * @param response 响应
     * @param e 绑定异常
     *
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public void handleMethodArgumentNotValidException(HttpServletResponse response, MethodArgumentNotValidException e) throws Throwable {
        log(e, false);
        // Only the first field error's message is used, or the first class-level one when no field failed.
        var msg = Objects.requireNonNullElse(e.getBindingResult().getFieldError(), e.getBindingResult().getGlobalError()).getDefaultMessage();
        // The validation message may pack extra data split by "##": "Name required" sets message
        // and attached; "key##Name required" also sets the i18n key; "1001##key##Name required"
        // also sets sub-code 1001. Four or more parts leave the plain PARAMETER_ERROR.
        Code code = SysCode.PARAMETER_ERROR.clone();
        if (Checker.isNotEmpty(msg)) {
            var parts = msg.split("##");
            if (parts.length == 1) {
                code.setAttached(msg);
                code.setMessage(msg);
            } else if (parts.length == 2) {
                code.setI18nKey(parts[0]);
                code.attached(parts[1]);
                code.setMessage(parts[1]);
            } else if (parts.length == 3) {
                Integer subCode = Convert.toInt(parts[0]);
                // A sub-code that is not positive after conversion is skipped, while the key and
                // message are still set.
                if (Checker.isPositive(subCode)) {
                    code.setSubCode(subCode);
                }
                code.setI18nKey(parts[1]);
                code.attached(parts[2]);
                code.setMessage(parts[2]);
            }
        }
        RequestUtils.write(response, code, config.getConnect().isSimpleResult());
    }

    /**
     * 处理器没找到
     *
     * @param response 响应
     * @param e NoHandlerFoundException
     *
     */
    @ExceptionHandler(NoHandlerFoundException.class)
    public void handleNoHandlerFoundException(HttpServletResponse response, NoHandlerFoundException e) throws Throwable {
        log(e, false);
        // Sends the same NOT_FOUND code as the NoResourceFoundException handler below; only the
        // attached text differs.
        RequestUtils.write(response, SysCode.NOT_FOUND.clone().attached("没有处理器"), config.getConnect().isSimpleResult());
    }

    /**
     * 没有资源
     *
     * @param response 响应
     * @param e NoResourceFoundException
     *
     */
    @ExceptionHandler(NoResourceFoundException.class)
    public void handleNoHandlerFoundException(HttpServletResponse response, NoResourceFoundException e) throws Throwable {
        log(e, false);
        RequestUtils.write(response, SysCode.NOT_FOUND.clone().attached("没有资源"), config.getConnect().isSimpleResult());
    }

    /**
     * 不支持的方法
     *
     * @param response 响应
     * @param e HttpRequestMethodNotSupportedException
     *
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public void handleHttpRequestMethodNotSupportedException(HttpServletResponse response, HttpRequestMethodNotSupportedException e) throws Throwable {
        log(e, false);
        // An unsupported HTTP method is reported as NOT_IMPLEMENTED, not as a parameter error.
        RequestUtils.write(response, SysCode.NOT_IMPLEMENTED.clone().attached("不支持的方法"), config.getConnect().isSimpleResult());
    }

    /**
     * 绑定异常
     *
     * @param response 响应
     * @param e 绑定异常
     *
     */
    @ExceptionHandler(BindException.class)
    public void handleBindException(HttpServletResponse response, BindException e) throws Throwable {
        log(e, false);
        // MethodArgumentNotValidException is a BindException subtype in Spring, but it goes to its
        // closer handler above, which gives a detailed message.
        RequestUtils.write(response, SysCode.PARAMETER_ERROR.clone().attached("参数绑定错误"), config.getConnect().isSimpleResult());
    }

    /**
     * 处理参数不可读
     *
     * @param response 响应
     * @param e 具体的异常
     *
     */
    @ExceptionHandler(HttpMessageNotReadableException.class)
    public void handleHttpMessageNotReadableException(HttpServletResponse response, HttpMessageNotReadableException e) throws Throwable {
        log(e, false);
        // An unreadable request body is reported as PARAMETER_IS_EMPTY.
        RequestUtils.write(response, SysCode.PARAMETER_IS_EMPTY.clone().attached("不可读"), config.getConnect().isSimpleResult());
    }

    /**
     * IO异常
     *
     * @param response 响应
     * @param e 具体的异常
     *
     */
    @ExceptionHandler(IOException.class)
    public void handleIOException(HttpServletResponse response, IOException e) throws Throwable {
        log(e, false);
        // Uses the same PARAMETER_IS_EMPTY code as unreadable bodies, told apart only by the
        // attached text.
        RequestUtils.write(response, SysCode.PARAMETER_IS_EMPTY.clone().attached("文件异常"), config.getConnect().isSimpleResult());
    }

    /**
     * 其他异常处理
     *
     * @param response 响应
     * @param e 异常
     *
     */
    @ExceptionHandler(Exception.class)
    public void handleException(HttpServletResponse response, Exception e) throws Throwable {
        // needShow is true, so unmatched exceptions always log their stack trace, and the
        // SERVER_ERROR constant is written with nothing attached.
        log(e, true);
        RequestUtils.write(response, SysCode.SERVER_ERROR, config.getConnect().isSimpleResult());
    }

}

package cn.lanlevo.boot.common.constant;

import cn.lanlevo.boot.common.data.Code;

/**
 * Each code is built from a number, a second number, a message key, English text and Chinese text.
 * In the first group the number matches the HTTP status of the same meaning, and the second number
 * is always 1. Codes below the comment about not using HTTP status codes reuse numbers from 100 to
 * 117 that carry no HTTP meaning. Several entries share one number and are told apart by the
 * second number, so SERIALIZE_ERROR is (100, 2) and CONFIG_ERROR is (100, 5). PARAMETER_ERROR is
 * the only entry with 117 and the only one whose second number is 0. Every message key starts with
 * "sys.code.i18n.", so a new entry needs its own key under that prefix. The fields are public
 * static and not final, so assigning one anywhere changes the code that every later reader sees.
 * When adding a code to an existing number, take the next unused second number and keep the
 * Javadoc number in step with the first argument.
 */
public class SysCode {


    /**
     * Constant number 200
     * Constant message OK
     * Constant describe 请求已成功
     */
    public static Code SUCCESS = new Code(200, 1, "sys.code.i18n.success", "OK", "请求已成功");
    /**
     * Constant number 201
     * Constant message Update Success
     * Constant describe 新建或修改数据成功
     */
    public static Code UPDATE_SUCCESS = new Code(201, 1, "sys.code.i18n.updateSuccess", "Update Success", "新建或修改数据成功");
    /**
     * Constant number 202
     * Constant message Request Async Queue
     * Constant describe 一个请求已经进入后台排队（异步任务）
     */
    public static Code REQUEST_ASYNC_QUEUE = new Code(202, 1, "sys.code.i18n.requestAsyncQueue", "Request Async Queue", "一个请求已经进入后台排队（异步任务）");
    /**
     * Constant number 204
     * Constant message Delete Success
     * Constant describe 删除数据成功
     */
    public static Code DEL_SUCCESS = new Code(204, 1, "sys.code.i18n.deleteSuccess", "Delete Success", "删除数据成功");
    /**
     * Constant number 400
     * Constant message Bad Request
     * Constant describe 错误的请求
     */
    public static Code BAD_REQUEST = new Code(400, 1, "sys.code.i18n.badRequest", "Bad Request", "错误的请求");
    /**
     * Constant number 401
     * Constant message Unauthorized
     * Constant describe 未认证
     */
    public static Code UNAUTHORIZED = new Code(401, 1, "sys.code.i18n.unauthorized", "Unauthorized", "未认证");
    /**
     * Constant number 403
     * Constant message Forbidden
     * Constant describe 拒绝执行
     */
    public static Code FORBIDDEN = new Code(403, 1, "sys.code.i18n.forbidden", "Forbidden", "拒绝执行");
    /**
     * Constant number 404
     * Constant message Not Found
     * Constant describe 资源未发现
     */
    public static Code NOT_FOUND = new Code(404, 1, "sys.code.i18n.notFound", "Not Found", "资源未发现");
    /**
     * Constant number 405
     * Constant message Method Not Allowed
     * Constant describe 请求方法不被允许
     */
    public static Code METHOD_NOT_ALLOWED = new Code(405, 1, "sys.code.i18n.methodNotAllowed", "Method Not Allowed", "请求方法不被允许");
    /**
     * Constant number 406
     * Constant message Not Acceptable
     * Constant describe 请求不可接受
     */
    public static Code NOT_ACCEPTABLE = new Code(406, 1, "sys.code.i18n.notAcceptable", "Not Acceptable", "请求不可接受");
    /**
     * Constant number 408
     * Constant message Request Timeout
     * Constant describe 请求超时
     */
    public static Code REQUEST_TIMEOUT = new Code(408, 1, "sys.code.i18n.requestTimeout", "Request Timeout", "请求超时");
    /**
     * Constant number 410
     * Constant message Resources Removed
     * Constant describe 请求的资源被永久删除，且不会再得到的。
     */
    public static Code RESOURCE_REMOVED = new Code(410, 1, "sys.code.i18n.resourcesRemoved", "Resources Removed", "请求的资源被永久删除，且不会再得到的。");
    /**
     * Constant number 415
     * Constant message Unsupported Media Type
     * Constant describe 请求中的类型并不是服务器中所支持的格式
     */
    public static Code UNSUPPORTED_MEDIA_TYPE = new Code(415, 1, "sys.code.i18n.unsupportedMediaType", "Unsupported Media Type", "请求中的类型并不是服务器中所支持的格式");
    /**
     * Constant number 422
     * Constant message Check Error
     * Constant describe 当创建一个对象时，发生一个验证错误。
     */
    public static Code CHECK_ERROR = new Code(422, 1, "sys.code.i18n.checkError", "Check Error", "当创建一个对象时，发生一个验证错误。");
    /**
     * Constant number 423
     * Constant message Locked
     * Constant describe 当前资源被锁定
     */
    public static Code LOCKED = new Code(423, 1, "sys.code.i18n.locked", "Locked", "当前资源被锁定");
    /**
     * Constant number 426
     * Constant message Upgrade Required
     * Constant describe 必须升级协议
     */
    public static Code UPGRADE_REQUIRED = new Code(426, 1, "sys.code.i18n.upgradeRequired", "Upgrade Required", "必须升级协议");
    /**
     * Constant number 429
     * Constant message Too Many Requests
     * Constant describe 太多的请求
     */
    public static Code TOO_MANY_REQUESTS = new Code(429, 1, "sys.code.i18n.tooManyRequests", "Too Many Requests", "太多的请求");


    /**
     * Constant number 500
     * Constant message Internal Server Error
     * Constant describe 服务器遇到了一个未曾预料的错误
     */
    public static Code SERVER_ERROR = new Code(500, 1, "sys.code.i18n.internalServerError", "Internal Server Error", "服务器遇到了一个未曾预料的错误");
    /**
     * Constant number 501
     * Constant message Not Implemented
     * Constant describe 服务器不支持当前请求所需要的功能
     */
    public static Code NOT_IMPLEMENTED = new Code(501, 1, "sys.code.i18n.notImplemented", "Not Implemented", "服务器不支持当前请求所需要的功能");
    /**
     * Constant number 502
     * Constant message Bad Gateway
     * Constant describe 错误的网关
     */
    public static Code BAD_GATEWAY = new Code(502, 1, "sys.code.i18n.badGateway", "Bad Gateway", "错误的网关");
    /**
     * Constant number 503
     * Constant message Service Unavailable
     * Constant describe 服务器维护
     */
    public static Code SERVICE_UNAVAILABLE = new Code(503, 1, "sys.code.i18n.serviceUnavailable", "Service Unavailable", "服务器维护");
    /**
     * Constant number 504
     * Constant message Gateway Timeout
     * Constant describe 网关超时
     */
    public static Code GATEWAY_TIMEOUT = new Code(504, 1, "sys.code.i18n.gatewayTimeout", "Gateway Timeout", "网关超时");
    /**
     * Constant number 505
     * Constant message Version Not Supported
     * Constant describe 不支持的版本
     */
    public static Code VERSION_NOT_SUPPORTED = new Code(505, 1, "sys.code.i18n.versionNotSupported", "Version Not Supported", "不支持的版本");

    /* 不用http statusCode拓展 */
    /**
     * Constant number 100
     * Constant message Number Range Error
     * Constant describe 数字范围错误
     */
    public static Code NUMBER_RANGE_ERROR = new Code(100, 1, "sys.code.i18n.numberRangeError", "Number Range Error", "数字范围错误");
    /**
     * Constant number 100
     * Constant message Serialization Error
     * Constant describe 序列化错误
     */
    public static Code SERIALIZE_ERROR = new Code(100, 2, "sys.code.i18n.serializationError", "Serialization Error", "序列化错误");
    /**
     * Constant number 100
     * Constant message Digest Error
     * Constant describe 提取摘要信息错误
     */
    public static Code DIGEST_ERROR = new Code(100, 3, "sys.code.i18n.digestError", "Digest Error", "提取摘要信息错误");
    /**
     * Constant number 100
     * Constant message Execution Error
     * Constant describe 执行错误
     */
    public static Code EXEC_ERROR = new Code(100, 4, "sys.code.i18n.executionError", "Execution Error", "执行错误");
    /**
     * Constant number 100
     * Constant message Config Error
     * Constant describe 配置错误
     */
    public static Code CONFIG_ERROR = new Code(100, 5, "sys.code.i18n.configError", "Config Error", "配置错误");
    /**
     * Constant number 101
     * Constant message Received Data Empty
     * Constant describe 接收到的数据为空
     */
    public static Code RECEIVED_DATA_EMPTY = new Code(101, 1, "sys.code.i18n.receivedDataEmpty", "Received Data Empty", "接收到的数据为空");
    /**
     * Constant number 101
     * Constant message Received Field Invalid
     * Constant describe 接收到的字段无效
     */
    public static Code RECEIVED_FIELD_INVALID = new Code(101, 2, "sys.code.i18n.receivedFieldInvalid", "Received Field Invalid", "接收到的字段无效");
    /**
     * Constant number 117
     * Constant message The parameter is error
     * Constant describe 参数错误
     */
    public static Code PARAMETER_ERROR = new Code(117, 0, "sys.code.i18n.paramIsError", "The parameter is error", "参数错误");
    /**
     * Constant number 102
     * Constant message The parameter is empty
     * Constant describe 参数为空
     */
    public static Code PARAMETER_IS_EMPTY = new Code(102, 1, "sys.code.i18n.paramIsEmpty", "The parameter is empty", "参数为空");
    /**
     * Constant number 102
     * Constant message The parameter format error
     * Constant describe 参数格式错误
     */
    public static Code PARAMETER_FORMAT_ERROR = new Code(102, 2, "sys.code.i18n.paramFmtError", "The parameter format error", "参数格式错误");
    /**
     * Constant number 102
     * Constant message The parameter value range error
     * Constant describe 参数值不在范围内
     */
    public static Code PARAMETER_VALUE_RANGE_ERROR = new Code(102, 3, "sys.code.i18n.paramRangeError", "The parameter value range error", "参数值不在范围内");
    /**
     * Constant number 103
     * Constant message Data Already Exists
     * Constant describe 数据已经存在
     */
    public static Code DATA_ALREADY_EXISTS = new Code(103, 1, "sys.code.i18n.dataExists", "Data Already Exists", "数据已经存在");
    /**
     * Constant number 103
     * Constant message The data not fount
     * Constant describe 数据没找到
     */
    public static Code DATA_NOT_FOUND = new Code(103, 2, "sys.code.i18n.dataNotFound", "The data not fount", "数据没找到");
    /**
     * Constant number 103
     * Constant message Duplicate data
     * Constant describe 数据重复
     */
    public static Code DUPLICATE_ERROR = new Code(103, 3, "sys.code.i18n.duplicateData", "Duplicate data", "数据重复");
    /**
     * Constant number 103
     * Constant message Data mismatch
     * Constant describe 数据不匹配
     */
    public static Code DATA_MISMATCH = new Code(103, 4, "sys.code.i18n.dataMismatch", "Data mismatch", "数据不匹配");
    /**
     * Constant number 104
     * Constant message Data encryption failed
     * Constant describe 数据加密失败
     */
    public static Code ENCRYPTION_FAILED = new Code(104, 1, "sys.code.i18n.dataEncryptFailed", "Data encryption failed", "数据加密失败");
    /**
     * Constant number 104
     * Constant message Data decryption failed
     * Constant describe 数据解密失败
     */
    public static Code DECRYPTION_FAILED = new Code(104, 2, "sys.code.i18n.dataDecryptFailed", "Data decryption failed", "数据解密失败");
    /**
     * Constant number 105
     * Constant message Data compression failed
     * Constant describe 数据压缩失败
     */
    public static Code ZIP_COMPRESS_ERROR = new Code(105, 1, "sys.code.i18n.dataCompressionFailed", "Data compression failed", "数据压缩失败");
    /**
     * Constant number 105
     * Constant message Data decompression failed
     * Constant describe 数据解压失败
     */
    public static Code ZIP_UNCOMPRESS_ERROR = new Code(105, 2, "sys.code.i18n.dataDecompressionFailed", "Data decompression failed", "数据解压失败");
    /**
     * Constant number 106
     * Constant message Http Download Error
     * Constant describe 网络下载错误
     */
    public static Code HTTP_DOWN_ERROR = new Code(106, 1, "sys.code.i18n.httpDownError", "Http Download Error", "网络下载错误");
    /**
     * Constant number 106
     * Constant message File upload failed
     * Constant describe 文件上传失败
     */
    public static Code FILE_UPLOAD_FAIL = new Code(106, 2, "sys.code.i18n.fileUploadFailed", "File upload failed", "文件上传失败");
    /**
     * Constant number 107
     * Constant message Request limited
     * Constant describe 请求被限制
     */
    public static Code LIMIT_REQUEST = new Code(107, 1, "sys.code.i18n.requestLimited", "Request limited", "请求被限制");
    /**
     * Constant number 107
     * Constant message Request is downgraded
     * Constant describe 请求被降级
     */
    public static Code LIMIT_REQUEST_DEMOTE = new Code(107, 2, "sys.code.i18n.requestDowngraded", "Request is downgraded", "请求被降级");
    /**
     * Constant number 107
     * Constant message Request not available
     * Constant describe 请求不可用
     */
    public static Code LIMIT_REQUEST_NOT_AVAILABLE = new Code(107, 3, "sys.code.i18n.requestNotAvailable", "Request not available", "请求不可用");


}

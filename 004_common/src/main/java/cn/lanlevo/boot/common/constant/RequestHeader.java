/*
 * Collects HTTP method names, verify-code keys and header names, then joins selected header names
 * into allowHeaders. The static block starts from a fixed list of standard names and appends each
 * CUS_HEADERS entry in array order. It can read the array because field initializers run before a
 * static block that follows them in the class.
 */
package cn.lanlevo.boot.common.constant;

public class RequestHeader {

    //请求提交方式
    public static final String METHOD_POST = "POST";
    /**
     * Methods are upper-case strings; none of them reach allowHeaders.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_OPTIONS = "OPTIONS";


    // VERIFY_CODE{验证码值}
    // VERIFY_SMS{短信验证码值}
    public static final String LOGIN_VERIFY_CODE = "VERIFY_CODE";
    public static final String LOGIN_VERIFY_SMS = "VERIFY_SMS";
    /**
     * Like the verify keys above, this is not listed in CUS_HEADERS.
     */
    public static final String SESSION_LOGIN_ID = "SESSION_LOGIN_ID";

    //基础请求header参数
    public static final String HEADER_SERVLET_PATH = "servlet-path";  //servlet 路径
    public static final String HEADER_TOKEN = "token"; //客户端Header传递口
    public static final String HEADER_AUTH = "auth"; //服务端Header传递口
    public static final String HEADER_UUID = "uuid"; //uuid
    public static final String HEADER_UID = "uid"; //用户标识id
    public static final String HEADER_TID = "tid"; //终端标识 适应多端
    public static final String HEADER_AID = "aid"; //业务应用标识
    public static final String HEADER_APP_KEY = "app-key"; //AppKey
    public static final String HEADER_PLATFORM = "platform"; //用户平台归属
    public static final String HEADER_CHANNEL = "channel"; //请求渠道来源
    public static final String HEADER_RID = "rid"; //请求标识
    public static final String HEADER_API_VER = "api-ver"; //请求版本
    public static final String HEADER_DEVICE_VER = "device-ver"; //设备版本
    /**
     * rlog and rip are left out of CUS_HEADERS, so they never appear in allowHeaders.
     */
    public static final String HEADER_R_LOG = "rlog"; //记录操作日志
    public static final String HEADER_RIP = "rip"; //客户端Ip地址
    public static final String HEADER_CUS = "cus"; //header 自定义字段Key
    public static final String HEADER_FINGER = "finger"; //浏览器 指纹device->finger
    public static final String HEADER_SIGN = "sign"; //签名字段
    public static final String HEADER_TIME = "time"; //时间戳
    public static final String HEADER_JWT = "jwt"; //jwt
    public static final String HEADER_LANGUAGE = "language"; //语言

    /**
     * Each device header from here through model is listed in CUS_HEADERS.
     */
    public static final String HEADER_GETUI_CID = "gt-cid"; // 个推cid
    public static final String HEADER_DEVICE_ID = "did"; // 设备标识
    public static final String HEADER_DEVICE_TYPE = "dt"; // 设备类型
    public static final String HEADER_DEVICE_BRAND = "brand"; // 设备brand
    public static final String HEADER_DEVICE_MODEL = "model";// 设备型号

    public static final String HEADER_CONTENT_TYPE = "Content-Type"; //ContentType
    /**
     * Content-type values, not header names, so they stay out of CUS_HEADERS.
     */
    public static final String HEADER_CONT_TYPE_JSON = "application/json";
    public static final String HEADER_CONT_TYPE_JSON_UTF8 = "application/json; charset=UTF-8";

    public static final String HEADER_APP_TRACE_ID = "X-App-Trace-Id"; //调用链追踪
    /**
     * Unlike X-App-Trace-Id, TraceId is not in CUS_HEADERS.
     */
    public static final String HEADER_TRACE_ID = "TraceId"; //调用链追踪
    public static final String HEADER_ORIGIN = "Origin";
    public static final String HEADER_REFERER = "Referer";
    public static final String HEADER_USER_AGENT = "User-Agent";


    //自定义header参数配置
    public static final String[] CUS_HEADERS = {
            HEADER_CUS, HEADER_API_VER, HEADER_DEVICE_VER, HEADER_GETUI_CID,
            HEADER_APP_KEY, HEADER_PLATFORM, HEADER_CHANNEL, HEADER_APP_TRACE_ID,
            HEADER_LANGUAGE, HEADER_SIGN, HEADER_TIME, HEADER_TOKEN, HEADER_AUTH,
            HEADER_UUID, HEADER_TID, HEADER_DEVICE_ID, HEADER_DEVICE_TYPE,
            HEADER_DEVICE_BRAND, HEADER_DEVICE_MODEL, HEADER_FINGER, HEADER_UID, HEADER_AID, HEADER_RID, HEADER_JWT,
            HEADER_ORIGIN, HEADER_REFERER, HEADER_USER_AGENT, HEADER_CONTENT_TYPE
    };

    //允许header输出
    public static String allowHeaders;

    static {
        // Fixed names come first and custom ones after, so the result ends with
        // ",Origin,Referer,User-Agent,Content-Type".
        StringBuilder builder = new StringBuilder();
        builder.append("Authorization, Origin, X-Requested-With, Content-Type, Accept, Access-Token, id");
        for (String h : RequestHeader.CUS_HEADERS) {
            // Each custom name is joined by a bare comma, unlike the comma-space of the fixed
            // prefix, giving for example "id,cus,api-ver".
            builder.append(",").append(h);
        }
        // Built once when the class loads; code reading it later sees the full joined string.
        allowHeaders = builder.toString();
    }

}

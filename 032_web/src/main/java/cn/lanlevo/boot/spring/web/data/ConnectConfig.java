/*
 * Holds communication settings as a bean with Lombok accessors. They cover whether payloads are
 * secured and with which prefix and AES key, the URI sets that skip securing, logging or header
 * checks, and the origins allowed to send credentials. Defaults are security on with prefix "D",
 * the login AES key preferred, and simple results and header checks off.
 */
package cn.lanlevo.boot.spring.web.data;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(name = "通信配置", description = "通信配置信息")
public class ConnectConfig {

    @Schema(description = "是否启用通信安全")
    private boolean secret = true;
    @Schema(description = "通信安全数据前缀")
    private String secretPrefix = "D";

    /**
     * The URI and origin sets are public as well as having Lombok accessors. They start empty
     * rather than null, so they can be tested or added to without a null check.
     */
    @Schema(description = "不需要安全通信的URI")
    public Set<String> noSecretUris = new HashSet<>();

    @Schema(description = "允许携带凭证跨域访问的Origin")
    public Set<String> credentialOrigins = new HashSet<>();

    @Schema(description = "不需要记录日志的URI")
    public Set<String> noLogUris = new HashSet<>();

    @Schema(description = "是否使用登录信息中的AES KEY")
    private boolean useLoginAesKey = true;

    @Schema(description = "通信加密KEY")
    private String aesKey;

    @Schema(description = "返回值Result是否是简易模式")
    private boolean simpleResult = false;

    @Schema(description = "是否检查头部基础信息")
    private boolean checkHeader = false;

    @Schema(description = "不想要检查头部信息的URI")
    public Set<String> noCheckHeaderUris = new HashSet<>();

}

/*
 * Carries one parsed proxy node. Handlers build it with of(), then fill in host, IP, port and the
 * location found by bindCity. getLocation and isEmpty summarize it for labelling and filtering.
 */
package cn.lanlevo.boot.plugin.vpn.data;

import cn.lanlevo.boot.common.crypt.Digest;
import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;
import cn.lanlevo.boot.plugin.vpn.enums.VPNProtocol;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * VpnInfoData
 *
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "机场信息", description = "机场信息")
public class VpnInfoData extends Base implements EmptyInterface {

    @Schema(description = "代理类型")
    private VPNProtocol protocol;

    @Schema(description = "原始内容")
    private String source;

    @Schema(description = "url md5")
    private String uuid;

    /**
     * 所在国家
     */
    @Schema(description = "所在国家")
    private String country;

    @Schema(description = "所在国家")
    private String province;

    @Schema(description = "所在城市")
    private String city;

    @Schema(description = "服务器")
    private String host;

    @Schema(description = "解析host得到的IP")
    private String ip;

    @Schema(description = "端口号")
    private Integer port;

    @Schema(description = "响应速度")
    private Long speed;

    /**
     * Joins country and city, falling back to whichever is present. For example, country A and
     * city B give "A - B", while an empty city gives the country alone, which may itself be null.
     */
    public String getLocation() {
        if (Checker.isEmpty(city)) return country;
        if (Checker.isEmpty(country)) return city;
        return String.format("%s - %s", country, city);
    }

    @Override
    public boolean isEmpty() {
        // A node counts as unusable when host, IP or port is missing, or when the host resolved to
        // the loopback address.
        return Checker.hasEmpty(host, ip, port) || Objects.equals("127.0.0.1", ip);
    }

    public static VpnInfoData of(VPNProtocol protocol, String source) {
        VpnInfoData info = new VpnInfoData();
        info.setProtocol(protocol);
        info.setSource(source);
        info.setUuid(Digest.MD5(source));
        // Placeholder speed until VPNTool replaces it with a ping result.
        info.setSpeed(500L);
        return info;
    }
}

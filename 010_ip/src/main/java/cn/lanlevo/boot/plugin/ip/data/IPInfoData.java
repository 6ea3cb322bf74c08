/*
 * Holds the location fields that every lookup source fills in, with chained setters from
 * Accessors(chain = true). Sources fill different subsets: ip2region sets country, province, city
 * and isp, while GeoLite2 adds continent, the codes and the coordinates. The online handlers fill
 * whatever their responses carry.
 */
package cn.lanlevo.boot.plugin.ip.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Schema(name = "IP地址信息", description = "IP地址信息")
@Accessors(chain = true)
public class IPInfoData extends Base implements EmptyInterface {
    @Schema(description = "ip")
    private String ip;
    @Schema(description = "大陆")
    private String continent;
    @Schema(description = "大陆编码")
    private String continentCode;
    @Schema(description = "所在国家")
    private String country;
    @Schema(description = "所在国家编码")
    private String countryCode;
    @Schema(description = "所在省份")
    private String province;
    @Schema(description = "所在省份编码")
    private String provinceCode;
    @Schema(description = "所在城市")
    private String city;
    @Schema(description = "所在城市编码")
    private String cityCode;
    @Schema(description = "所在区县")
    private String district;
    @Schema(description = "运营商")
    private String isp;
    /**
     * Latitude and longitude are Double, so an absent value stays null rather than becoming 0.
     */
    @Schema(description = "纬度")
    private Double latitude;
    @Schema(description = "经度")
    private Double longitude;

    @Override
    public boolean isEmpty() {
        // Only country, city and province are passed to the check; continent, district, isp and
        // the coordinates play no part in it.
        return Checker.isAllEmpty(this.country, this.city, this.province);
    }

    /**
     * 获取仅保留省份-城市-区县-运营商这几项值的信息
     *
     * @return 省份-城市-区县-运营商
     */
    public String getSimple() {
        // A blank part is skipped together with its dash. Example: province 浙江省, city 杭州市, no
        // district, isp 电信 gives "浙江省-杭州市-电信"; no isp gives "浙江省-杭州市". All blank gives "".
        return String.format("%s%s%s%s",
            Checker.isEmpty(province) ? "" : province.concat("-"),
            Checker.isEmpty(city) ? "" : city.concat("-"),
            Checker.isEmpty(district) ? "" : district.concat("-"),
            Checker.isEmpty(isp) ? "" : isp
        ).replaceAll("-$", "");
    }
}

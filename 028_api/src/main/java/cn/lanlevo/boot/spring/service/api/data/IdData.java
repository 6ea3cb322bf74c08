/*
 * Carries a single identifier of any type; Lombok generates the accessors, and with chained
 * accessors setId returns this IdData.
 */
package cn.lanlevo.boot.spring.service.api.data;

import cn.lanlevo.boot.common.data.Base;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "Id数据", description = "Id数据信息")
public class IdData<ID> extends Base {

    @Schema(description = "数据ID")
    private ID id;

}

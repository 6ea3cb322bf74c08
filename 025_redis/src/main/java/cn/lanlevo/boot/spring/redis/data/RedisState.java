/*
 * Chainable holder for Redis status: two Properties fields, info and stats, and a size of any
 * type, with Lombok-generated getters and setters that return this.
 */
package cn.lanlevo.boot.spring.redis.data;

import cn.lanlevo.boot.common.data.Base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Properties;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "Redis状态数据", description = "Redis状态数据")
public class RedisState extends Base {

    @Schema(description = "信息")
    private Properties info;

    @Schema(description = "信息")
    private Properties stats;

    @Schema(description = "信息")
    private Object size;
}

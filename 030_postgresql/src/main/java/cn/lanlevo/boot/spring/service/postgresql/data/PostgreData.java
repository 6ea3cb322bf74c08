/*
 * Abstract base for PostgreSQL entities: it adds to LanlevoEntity a database-generated Long key
 * and a creation time that updates by entity leave untouched.
 */
package cn.lanlevo.boot.spring.service.postgresql.data;

import cn.lanlevo.boot.common.annotation.DataId;
import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * PostgreSQL entity 基类
 */
@Getter
@Setter
public abstract class PostgreData extends LanlevoEntity {

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id stays null until insert
     * fills it in.
     */
    @DataId
    @TableId(type = IdType.AUTO)
    @Schema(description = "数据ID")
    private Long id;

    /**
     * FieldStrategy.NEVER keeps this column out of every update built from an entity, so the value
     * written on insert is kept.
     */
    @Schema(description = "创建时间", defaultValue = "1688959212723")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private Long created;

}

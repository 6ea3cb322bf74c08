/*
 * JPA mapped superclass that gives subclasses a Long primary key generated by the database. It
 * maps no table of its own.
 */
package cn.lanlevo.boot.spring.service.jpa.entity;

import cn.lanlevo.boot.common.annotation.DataId;
import cn.lanlevo.boot.spring.service.api.data.LanlevoEntity;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

/**
 * 以自增 Long 为 ID 的 JPA 实体
 */
@Getter
@Setter
@MappedSuperclass
public abstract class IdBaseEntity extends LanlevoEntity {

    /**
     * With IDENTITY, id stays null until the row is inserted; the JPA test asserts it is set after
     * save.
     */
    @Id
    @DataId
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Schema(description = "数据ID")
    private Long id;

}

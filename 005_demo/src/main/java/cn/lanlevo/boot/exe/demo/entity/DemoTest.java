/*
 * JPA entity for the demo_test table, with id, username, password and salt columns on top of Base;
 * Lombok writes the accessors.
 */
package cn.lanlevo.boot.exe.demo.entity;

import cn.lanlevo.boot.common.data.Base;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "demo_test")
public class DemoTest extends Base {

    /**
     * IDENTITY leaves the id null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String username;

    private String password;

    private String salt;
}

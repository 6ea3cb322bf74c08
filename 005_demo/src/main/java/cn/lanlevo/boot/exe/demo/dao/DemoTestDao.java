/*
 * JPA repository for DemoTest rows keyed by Integer.
 */
package cn.lanlevo.boot.exe.demo.dao;

import cn.lanlevo.boot.exe.demo.entity.DemoTest;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DemoTestDao extends JpaRepository<DemoTest, Integer> {

    /**
     * Derived query on username; returns null when nothing matches.
     */
    DemoTest findByUsername(String username);

}

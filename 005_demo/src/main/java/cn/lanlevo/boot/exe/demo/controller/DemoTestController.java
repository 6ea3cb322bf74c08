/*
 * Exposes three demo endpoints under "demo", declared with auth type NONE, that read and write
 * DemoTest rows through DemoTestDao and wrap each result in Result.
 */
package cn.lanlevo.boot.exe.demo.controller;

import cn.lanlevo.boot.common.data.Result;
import cn.lanlevo.boot.common.util.UUID;
import cn.lanlevo.boot.exe.demo.dao.DemoTestDao;
import cn.lanlevo.boot.exe.demo.entity.DemoTest;
import cn.lanlevo.boot.spring.web.annotation.UrlMapping;
import cn.lanlevo.boot.spring.web.enums.AuthType;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@Tag(name = "测试")
@RestController
@UrlMapping(value = "demo", auth = AuthType.NONE)
public class DemoTestController {

    @Autowired
    private DemoTestDao demoTestDao;

    @UrlMapping(value = "all", title = "根据分类ID获得导航项")
    public Result<List<DemoTest>> all() {
        return Result.of(demoTestDao.findAll());
    }


    @UrlMapping(value = "add", title = "根据分类ID获得导航项")
    public Result<DemoTest> add() {
        DemoTest demoTest = new DemoTest();
        // Salt and username each take a fresh ULID, so every call inserts a distinct user rather
        // than clashing on a repeated name.
        demoTest.setSalt(UUID.ulid());
        // The password is the fixed text "testPwd: " followed by a random UUID.
        demoTest.setPassword("testPwd: " + UUID.uuid());
        demoTest.setUsername(UUID.ulid());
        demoTestDao.save(demoTest);
        return Result.of(demoTest);
    }

    @UrlMapping(value = "get", title = "根据分类ID获得导航项")
    public Result<DemoTest> get() {
        // Queries the fixed name "testName", which add never writes; Spring Data gives null when
        // no row matches, and that null is wrapped.
        DemoTest data = demoTestDao.findByUsername("testName");
        return Result.of(data);
    }
}

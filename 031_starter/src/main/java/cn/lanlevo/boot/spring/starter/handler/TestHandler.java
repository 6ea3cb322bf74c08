/*
 * Minimal bean whose test method only logs a fixed message.
 */
package cn.lanlevo.boot.spring.starter.handler;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class TestHandler {

    public void test(){
        log.info("TestHandler");
    }

}

/*
 * Starts a DingTalk stub that accepts the secret SECabc and points the robot service at it through
 * the lanlevo.dingtalk.url property. The messages the stub recorded are then checked for access
 * token, text content, mention list, default markdown title and the absence of a mention block.
 * The failure paths return false: empty content, a robot with another secret, and an address where
 * nothing listens.
 */
package cn.lanlevo.boot.plugin.dingtalk;

import cn.lanlevo.boot.stubs.DingTalkStub;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DingTalkRobotServiceTest {

    @Test
    void sendsSignedMessages() throws Exception {
        DingTalkStub stub = new DingTalkStub("SECabc");
        stub.start(0);
        System.setProperty("lanlevo.dingtalk.url", "http://127.0.0.1:" + stub.port());
        try {
            DingTalkRobotService robot = new DingTalkRobotService("SECabc", "token-1");
            assertTrue(robot.sendText("hello", List.of("u1", "u2")));
            // A null title is replaced by the text MsgTitle Is Empty, as the assertion on the
            // second message shows.
            assertTrue(robot.sendMarkdown(null, "**bold**", null));
            assertTrue(robot.send("plain"));
            // The count staying at 3 shows the empty message never reached the stub.
            assertFalse(robot.send(""));
            assertEquals(3, stub.messages.size());
            var text = stub.messages.get(0).message();
            assertEquals("token-1", stub.messages.get(0).accessToken());
            assertEquals("hello", text.path("text").path("content").asText());
            assertEquals("u2", text.path("at").path("atUserIds").get(1).asText());
            assertEquals("MsgTitle Is Empty", stub.messages.get(1).message().path("markdown").path("title").asText());
            assertTrue(stub.messages.get(2).message().path("at").isMissingNode());
            // a robot with the wrong secret is refused
            assertFalse(new DingTalkRobotService("SECother", "token-1").send("x"));
            assertEquals(3, stub.messages.size());
            // no robot server answering: not sent
            System.setProperty("lanlevo.dingtalk.url", "http://127.0.0.1:1");
            assertFalse(robot.send("x"));
        } finally {
            stub.stop();
        }
    }
}

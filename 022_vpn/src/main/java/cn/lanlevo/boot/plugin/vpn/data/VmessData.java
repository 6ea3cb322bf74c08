/*
 * Wraps one Jackson ObjectNode: Jackson's deserializer passes each property to set, and
 * serialization writes the node itself, so the JSON stays the single store. The getters read the
 * address and port as text, and setPs overwrites the remark in place.
 */
package cn.lanlevo.boot.plugin.vpn.data;

import cn.lanlevo.boot.common.data.Base;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * vmess:// 链接中的 JSON: 保留其中的全部字段, 写回时一个不少;
 * add 为服务器地址, port 为端口, ps 为备注
 */
public class VmessData extends Base {

    /**
     * The only state; every getter and setter reads or writes this node.
     */
    private final ObjectNode node = JsonNodeFactory.instance.objectNode();

    @JsonAnySetter
    public void set(String key, JsonNode value) {
        node.set(key, value);
    }

    @JsonValue
    public ObjectNode toNode() {
        return node;
    }

    public String getHost() {
        // asText(null) gives null when add is absent instead of an empty string.
        return node.path("add").asText(null);
    }

    public String getPort() {
        return node.path("port").asText(null);
    }

    public void setPs(String ps) {
        node.put("ps", ps);
    }
}

/*
 * Maps the JSON reply from the chat endpoint. JsonProperty binds the snake_case keys to camelCase
 * fields, while created_at keeps the key name as its field name. Callers read the reply text
 * through getResult rather than through the nested message.
 */
package cn.lanlevo.boot.plugin.ai.ollama.data;

import cn.lanlevo.boot.common.data.Base;
import cn.lanlevo.boot.common.util.Checker;
import cn.lanlevo.boot.plugin.ai.data.Message;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ChatResponseData extends Base {

    private String model;
    private String created_at;

    @JsonProperty("done_reason")
    private String doneReason;

    @JsonProperty("done")
    private boolean done;
    @JsonProperty("total_duration")
    private long totalDuration;
    @JsonProperty("load_duration")
    private long loadDuration;

    @JsonProperty("prompt_eval_count")
    private int promptEvalCount;
    @JsonProperty("prompt_eval_duration")
    private long promptEvalDuration;

    @JsonProperty("eval_count")
    private int evalCount;
    @JsonProperty("eval_duration")
    private long evalDuration;

    private Message message;

    /**
     * Returns null instead of throwing when the reply carried no message.
     */
    public String getResult() {
        if (Checker.isNotEmpty(message)) {
            return message.getContent();
        }
        return null;
    }
}

/*
 * Publishes string message bodies to RabbitMQ through the Spring-injected RabbitTemplate, using
 * topic as the exchange and key as the routing key.
 */
package cn.lanlevo.boot.plugin.mq.rabbit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description 基于RabbitTemplate实现消息发送
 */
@Slf4j
@Service
public class RabbitProducerService {
	
	@Autowired
    private RabbitTemplate rabbitTemplate;


    /**
     * The tag argument is accepted but not passed to the template.
     */
    public void send(String topic, String tag, String key, String body) {
    	rabbitTemplate.convertAndSend(topic, key, body);
    }

    /**
     * Makes the same convertAndSend call as send, with the same arguments.
     */
    public void sendSync(String topic, String tag, String key, String body) {
    	
    	rabbitTemplate.convertAndSend(topic, key, body);

    }
}

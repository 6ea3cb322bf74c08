package cn.lanlevo.boot.plugin.mq.rabbit;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A broker must already be listening on the given host for the context to work.
 */
@SpringBootTest(properties = {"spring.rabbitmq.host=127.0.0.1", "spring.rabbitmq.username=guest", "spring.rabbitmq.password=guest"})
class RabbitProducerServiceTest {

    // Autoconfiguration supplies RabbitTemplate and AmqpAdmin; Import adds the producer under
    // test.
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(RabbitProducerService.class)
    static class App {
        @Bean
        TopicExchange exchange() { return new TopicExchange("lanlevo.test", false, true); }

        /**
         * Non-durable queue; the binding below ties it to the exchange.
         */
        @Bean
        Queue queue() { return new Queue("lanlevo.test.orders", false); }

        @Bean
        Binding binding(Queue queue, TopicExchange exchange) { return BindingBuilder.bind(queue).to(exchange).with("order.*"); }
    }

    @Autowired RabbitProducerService producer;
    @Autowired RabbitTemplate template;
    @Autowired Queue queue;
    @Autowired AmqpAdmin admin;

    @Test
    void publishesToTheExchangeAndKey() {
        // Purging first removes leftovers from earlier runs, otherwise the first receive could
        // return an old message.
        admin.purgeQueue(queue.getName(), false);
        producer.send("lanlevo.test", "tag", "order.created", "{\"id\":1}");
        producer.sendSync("lanlevo.test", "tag", "order.paid", "{\"id\":2}");
        producer.send("lanlevo.test", "tag", "user.created", "{\"id\":3}");
        // receive waits up to 5000 ms and returns null if nothing arrives in time.
        Message first = template.receive(queue.getName(), 5000);
        Message second = template.receive(queue.getName(), 5000);
        assertEquals("{\"id\":1}", new String(first.getBody(), StandardCharsets.UTF_8));
        assertEquals("order.created", first.getMessageProperties().getReceivedRoutingKey());
        assertEquals("{\"id\":2}", new String(second.getBody(), StandardCharsets.UTF_8));
        // A short 500 ms wait returning null confirms the user.created message was not routed to
        // this queue.
        assertNull(template.receive(queue.getName(), 500));
    }
}

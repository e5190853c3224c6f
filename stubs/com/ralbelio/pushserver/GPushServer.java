/*
 * Stand-in for the push server that GPushMqttInteractiveWrap talks to: a Moquette MQTT broker on
 * the loopback address (host from -Dgpush.host, default 127.0.0.1; port from -Dgpush.port or the
 * first argument, default 1883; anonymous, nothing persisted) that publishes each line typed on
 * its input, "<topic> <message json>", to the devices subscribed to that topic.
 */
package com.ralbelio.pushserver;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class GPushServer {
    private final Server m_broker = new Server();

    public void start(int nPort) throws IOException {
        Properties properties = new Properties();
        properties.setProperty(BrokerConstants.HOST_PROPERTY_NAME, System.getProperty("gpush.host", "127.0.0.1"));
        properties.setProperty(BrokerConstants.PORT_PROPERTY_NAME, Integer.toString(nPort));
        properties.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        properties.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        properties.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
        m_broker.startServer(new MemoryConfig(properties));
    }

    public void publish(String strTopic, String strMessage) {
        m_broker.internalPublish(MqttMessageBuilders.publish().topicName(strTopic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(strMessage, StandardCharsets.UTF_8)).build(), "gpush_server");
    }

    public void stop() {
        m_broker.stopServer();
    }

    public static void main(String[] args) throws IOException {
        int nPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("gpush.port", "1883"));
        GPushServer server = new GPushServer();
        server.start(nPort);
        System.out.println("push server on port " + nPort + "; type: <topic> <message json>");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String strLine;
        while ((strLine = input.readLine()) != null) {
            String[] parts = strLine.trim().split("\\s+", 2);
            if (parts.length == 2) {
                server.publish(parts[0], parts[1]);
                System.out.println("published to " + parts[0]);
            }
        }
        server.stop();
    }
}

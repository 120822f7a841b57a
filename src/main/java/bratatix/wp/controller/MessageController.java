/*
 * Connects to a base station over a WebSocket and moves binary frames both ways. Each incoming
 * frame carries a leading type code. By that code it goes to the message store and device store,
 * updates a device's status, completes a pending command, or records the base station version.
 * After every frame the main view is told to reload. Outgoing messages become frames through
 * getFrameBytes. Commands are kept by their 16-bit id until a response with that id arrives.
 * setMainViewController must be called before connect or any send, because the socket callbacks
 * and sendMessage report to that controller.
 */
package bratatix.wp.controller;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import bratatix.wp.model.devices.DevicesStorage;
import bratatix.wp.model.devices.UUEndDevice;
import bratatix.wp.model.messages.PSDownlink;
import bratatix.wp.model.messages.PSMessage;
import bratatix.wp.model.messages.PSUplink;
import bratatix.wp.model.messages.pscommands.PSCommand;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponse;
import bratatix.wp.view.MainViewController;

public class MessageController {

    /**
     * Frame type codes; uplink 1 and downlink 2 match the codes PSUplink and PSDownlink give
     * themselves.
     */
    public static final byte TYPE_UPLINK = 1;
    public static final byte TYPE_DOWNLINK = 2;
    public static final byte TYPE_DEVICE_STATUS = 3;
    public static final byte TYPE_COMMAND_RESPONSE = 5;
    public static final byte TYPE_BS_VERSION = 6;

    private final DevicesController devicesController;
    /**
     * Pending commands keyed by their unsigned 16-bit id. Access is guarded by the map itself,
     * because sends and responses run on different threads.
     */
    private final Map<Integer, PSCommand> sentCommands = new HashMap<>();
    private MainViewController mainViewController;
    /**
     * Volatile so that sendMessage, which is not synchronized, sees the client that the latest
     * connect created.
     */
    private volatile WebSocketClient client;

    public MessageController(DevicesController devicesController) {
        this.devicesController = devicesController;
    }

    synchronized public void setMainViewController(MainViewController mainViewController) {
        this.mainViewController = mainViewController;
    }

    synchronized public void connect(String ip, int port) throws Exception {
        // Closes any earlier client before replacing it, so only one connection is active at a
        // time.
        if (client != null) {
            client.close();
        }
        client = new WebSocketClient(new URI("ws://" + ip + ":" + port)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainViewController.connectionChanged(true);
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onMessage(ByteBuffer frame) {
                try {
                    // The frame is set to little endian before handleFrame reads from it.
                    handleFrame(frame.order(ByteOrder.LITTLE_ENDIAN));
                } catch (Exception e) {
                    e.printStackTrace();
                    mainViewController.showCommandStatus("Malformed message from the Base Station");
                }
                // Runs even when parsing failed, so the view reloads after every binary frame.
                mainViewController.reloadView();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A client that connect already replaced is no longer the current one, so its
                // close does not mark the connection as lost.
                if (client == this) {
                    mainViewController.connectionChanged(false);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        };
        client.connect();
    }

    // Frame: type code (1 byte), then the message's data; little endian
    private void handleFrame(ByteBuffer frame) throws Exception {
        byte typeCode = frame.get();
        // The bytes after the type code are copied out, so message constructors receive only the
        // message data.
        byte[] data = new byte[frame.remaining()];
        frame.get(data);
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Type codes not listed here match no case and are ignored.
        switch (typeCode) {
            case TYPE_UPLINK:
                PSUplink uplink = new PSUplink(data);
                PSMessageStorage.getInstance().addUplink(uplink);
                // getDevice creates the device on its first uplink, so the count always has a
                // device to increment.
                DevicesStorage.getInstance().getDevice(uplink.getUuid()).incrementUplinks(uplink);
                break;
            case TYPE_DOWNLINK:
                PSDownlink downlink = new PSDownlink(data);
                PSMessageStorage.getInstance().addDownlink(downlink);
                DevicesStorage.getInstance().getDevice(downlink.getUuid()).incrementDownlinks(downlink);
                break;
            case TYPE_DEVICE_STATUS:
                // uuid (8), status (1), registration rssi (2), joinFoi (8), firmware length (1) + bytes, device type (rest)
                byte[] uuid = new byte[8];
                buffer.get(uuid);
                UUEndDevice device = DevicesStorage.getInstance().getDevice(uuid);
                device.setStatus(buffer.get());
                device.setRegistrationRssi(buffer.getShort());
                device.setJoinFoi(buffer.getLong());
                // The length byte is signed, so a length of 128 or more becomes negative and the
                // array allocation throws. That exception reaches onMessage, which prints it and
                // reports a malformed message.
                byte[] firmwareVersion = new byte[buffer.get()];
                buffer.get(firmwareVersion);
                device.setFirmwareVersion(firmwareVersion);
                // Decodes every remaining byte as the device type, so this field has to come last.
                device.setEndDeviceType(StandardCharsets.UTF_8.decode(buffer).toString());
                break;
            case TYPE_COMMAND_RESPONSE:
                // command id (2), command type (2), result (1), payload
                int commandId = buffer.getShort() & 0xFFFF;
                short commandType = buffer.getShort();
                byte result = buffer.get();
                PSCommand command;
                synchronized (sentCommands) {
                    command = sentCommands.remove(commandId);
                }
                // A response with no pending command, or a second response for the same id, finds
                // nothing and is dropped.
                if (command != null) {
                    command.setResponse(PSCommandResponse.create(commandType, result, buffer));
                }
                break;
            case TYPE_BS_VERSION:
                devicesController.setBsVersion(data);
                break;
        }
    }

    // Returns false, and says so on the status bar, when not connected
    public boolean sendMessage(PSMessage message) {
        // The volatile field is read once, so the check and the send below use the same client
        // even if connect runs meanwhile.
        WebSocketClient currentClient = client;
        if (currentClient == null || !currentClient.isOpen()) {
            mainViewController.showCommandStatus("Not connected to a Base Station");
            return false;
        }
        try {
            if (message instanceof PSCommand) {
                synchronized (sentCommands) {
                    // Registered before sending, so a response that arrives at once still finds
                    // its command. A send that fails leaves the entry in the map.
                    sentCommands.put(message.getApplicationId() & 0xFFFF, (PSCommand) message);
                }
            }
            currentClient.send(message.getFrameBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mainViewController.showCommandStatus("Sending failed: " + e.getMessage());
            return false;
        }
    }

    public void sendMessages(List<PSMessage> messages) {
        // Each message is sent on its own. A failure is reported and does not stop the messages
        // after it.
        for (PSMessage message : messages) {
            sendMessage(message);
        }
    }
}

/*
 * STAND-IN for the Bratatix base station (an LTE/IoT cell), a device this project does not have.
 * A plain WebSocket server that speaks the base station's frames (little endian; see README) and
 * answers every command from its own state; it refuses (result 1) what it cannot do. It sends its
 * version on connect. Lines typed on standard input make end device traffic:
 *   status <uuid hex> <status> <rssi> <joinFoi> <fw e.g. 1.2.3> <type>
 *   uplink <uuid hex> <rssi>
 *   downlink <uuid hex>
 *   group <id> <uuid hex>...
 * Start: mvn -q test-compile exec:java@stub  (port 8887)
 */
package basestation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import bratatix.wp.controller.MessageController;
import bratatix.wp.model.devices.UUBaseStation;
import bratatix.wp.model.messages.pscommands.PSCommand;

public class BaseStationStub extends WebSocketServer {

    public static final byte[] VERSION = { 1, 4, 2 };
    public static final int UL_OFFSET = 18000;

    private short channel = 3450;
    private final Set<Short> blacklist = new TreeSet<>();
    private byte runMode = 1;
    private final Map<Short, Long> parameters = new HashMap<>();
    private final Map<Short, List<byte[]>> groups = new TreeMap<>();
    private String savedDefault;

    public BaseStationStub(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        parameters.put((short) 1, 30L); // BS_TX_PWR
        parameters.put((short) 2, 1L); // S1_STATUS
        parameters.put((short) 3, 0L); // ENB_MODE
        parameters.put((short) 4, 10L); // UT_TX_PWR
    }

    @Override
    public void onStart() {
        System.out.println("Stand-in base station listening on port " + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(ByteBuffer.allocate(1 + VERSION.length).put(MessageController.TYPE_BS_VERSION).put(VERSION).array());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    // Command: type 4, command id (2), command type (2), payload; answered by type 5 with result (1) and payload
    @Override
    public synchronized void onMessage(WebSocket conn, ByteBuffer frame) {
        frame.order(ByteOrder.LITTLE_ENDIAN);
        if (frame.get() != 4) {
            return;
        }
        short commandId = frame.getShort();
        short commandType = frame.getShort();
        ByteBuffer response = ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);
        response.put(MessageController.TYPE_COMMAND_RESPONSE).putShort(commandId).putShort(commandType).put((byte) 0);
        boolean done;
        try {
            done = answer(commandType, frame, response);
        } catch (RuntimeException e) {
            done = false;
        }
        if (!done) {
            response.put(5, (byte) 1).position(6);
        }
        conn.send(Arrays.copyOf(response.array(), response.position()));
    }

    private boolean answer(short commandType, ByteBuffer in, ByteBuffer out) {
        switch (commandType) {
            case PSCommand.COMMAND_TYPE_GET_BASE_CHANNEL:
                out.putShort(channel);
                return true;
            case PSCommand.COMMAND_TYPE_GET_UL_EARFCN:
                out.putShort((short) (channel + UL_OFFSET));
                return true;
            case PSCommand.COMMAND_TYPE_SET_BASE_CHANNEL:
                short newChannel = in.getShort();
                if (!UUBaseStation.validateBaseChannel(newChannel)) {
                    return false;
                }
                channel = newChannel;
                return true;
            case PSCommand.COMMAND_TYPE_READ_MULTICAST_GROUPS:
                out.putShort((short) groups.size());
                for (Map.Entry<Short, List<byte[]>> group : groups.entrySet()) {
                    out.putShort(group.getKey()).putShort((short) group.getValue().size());
                    group.getValue().forEach(out::put);
                }
                return true;
            case PSCommand.COMMAND_TYPE_BLACKLIST_CHANNEL:
            case PSCommand.COMMAND_TYPE_SET_BLACKLISTED_CHANNELS:
                List<Short> channels = readChannels(in);
                if (!channels.stream().allMatch(UUBaseStation::validateBaseChannel)) {
                    return false;
                }
                if (commandType == PSCommand.COMMAND_TYPE_SET_BLACKLISTED_CHANNELS) {
                    blacklist.clear();
                }
                blacklist.addAll(channels);
                return true;
            case PSCommand.COMMAND_TYPE_REMOVE_CHANNEL_BLACKLIST:
                List<Short> removed = readChannels(in);
                return blacklist.containsAll(removed) && blacklist.removeAll(removed);
            case PSCommand.COMMAND_TYPE_READ_BLACKLISTED_CHANNELS:
                out.putShort((short) blacklist.size());
                blacklist.forEach(out::putShort);
                return true;
            case PSCommand.COMMAND_TYPE_PARAMETER:
                byte setParameter = in.get();
                short parameterId = in.getShort();
                if (!parameters.containsKey(parameterId)) {
                    return false;
                }
                if (setParameter == 1) {
                    parameters.put(parameterId, in.getLong());
                }
                out.putShort(parameterId).putLong(parameters.get(parameterId));
                return true;
            case PSCommand.COMMAND_TYPE_RUN_MODE:
                byte setMode = in.get();
                byte mode = in.get();
                if (setMode == 1) {
                    runMode = mode;
                }
                out.put(runMode);
                return true;
            case PSCommand.COMMAND_TYPE_SAVE_CURRENT_STATE_AS_DEFAULT:
                savedDefault = "channel " + channel + ", blacklist " + blacklist + ", run mode " + runMode + ", parameters " + parameters;
                System.out.println("Saved as default: " + savedDefault);
                return true;
            default:
                return false;
        }
    }

    private static List<Short> readChannels(ByteBuffer in) {
        List<Short> channels = new ArrayList<>();
        for (int count = in.getShort(); count > 0; count--) {
            channels.add(in.getShort());
        }
        return channels;
    }

    // One line of device traffic, sent to every connected client
    public synchronized void handleLine(String line) {
        String[] words = line.trim().split("\\s+");
        ByteBuffer out = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        switch (words[0]) {
            case "status":
                out.put(MessageController.TYPE_DEVICE_STATUS).put(HexFormat.of().parseHex(words[1])).put((byte) Integer.parseInt(words[2]))
                        .putShort(Short.parseShort(words[3])).putLong(Long.parseLong(words[4]));
                String[] firmware = words[5].split("\\.");
                out.put((byte) firmware.length);
                for (String part : firmware) {
                    out.put(Byte.parseByte(part));
                }
                out.put(String.join(" ", Arrays.copyOfRange(words, 6, words.length)).getBytes(StandardCharsets.UTF_8));
                break;
            case "uplink":
                out.put(MessageController.TYPE_UPLINK).put(HexFormat.of().parseHex(words[1])).putShort(Short.parseShort(words[2]));
                break;
            case "downlink":
                out.put(MessageController.TYPE_DOWNLINK).put(HexFormat.of().parseHex(words[1]));
                break;
            case "group":
                List<byte[]> members = new ArrayList<>();
                for (int i = 2; i < words.length; i++) {
                    members.add(HexFormat.of().parseHex(words[i]));
                }
                groups.put(Short.parseShort(words[1]), members);
                return;
            default:
                System.out.println("Unknown line: " + line);
                return;
        }
        broadcast(Arrays.copyOf(out.array(), out.position()));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }

    public static void main(String[] args) throws Exception {
        BaseStationStub stub = new BaseStationStub(args.length > 0 ? Integer.parseInt(args[0]) : 8887);
        stub.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                stub.handleLine(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot read line: " + e);
            }
        }
    }
}

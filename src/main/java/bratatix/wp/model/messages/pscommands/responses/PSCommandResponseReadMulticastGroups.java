/*
 * Parses a multicast group listing. It fills an ordered list of group ids and a map from each
 * group id to its members' uuids, written as uppercase hex strings.
 */
package bratatix.wp.model.messages.pscommands.responses;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bratatix.utils.DatatypeConverter;

public class PSCommandResponseReadMulticastGroups extends PSCommandResponse {

    private final List<Integer> multicastGroups = new ArrayList<>();
    private final Map<Integer, List<String>> devicesInMulticastGroups = new HashMap<>();

    // Layout: groups count (2 bytes), per group: id (2 bytes), members count (2 bytes), member uuids (8 bytes each)
    public PSCommandResponseReadMulticastGroups(short commandType, ByteBuffer payload) {
        super(commandType, (byte) 0);
        // Counts and ids are read as signed shorts, so a value of 0x8000 or more turns negative
        // and its loop runs zero times.
        int groupsCount = payload.getShort();
        for (int i = 0; i < groupsCount; i++) {
            int groupId = payload.getShort();
            List<String> members = new ArrayList<>();
            int membersCount = payload.getShort();
            for (int j = 0; j < membersCount; j++) {
                byte[] uuid = new byte[8];
                payload.get(uuid);
                // An 8-byte uuid becomes 16 hex digits, so bytes 01 to 08 give "0102030405060708".
                members.add(DatatypeConverter.printHexBinary(uuid));
            }
            multicastGroups.add(groupId);
            // A repeated group id shows up twice in the list, but the map keeps only the last
            // members read for it.
            devicesInMulticastGroups.put(groupId, members);
        }
    }

    public List<Integer> getMulticastGroups() {
        return multicastGroups;
    }

    public Map<Integer, List<String>> getDevicesStatusInMulticastGroups() {
        return devicesInMulticastGroups;
    }
}

/*
 * Checks that protobuf nano messages survive a round trip: each is built, written with
 * MessageNano.toByteArray, parsed back with the generated parseFrom and compared field by field.
 * The first test covers nested messages, a repeated message field, a oneof and a map field. The
 * second writes wire bytes by hand to check that a packed repeated field decodes. It also checks
 * that a nested message carrying fields its class does not declare still parses, and that a field
 * written after it still reads correctly.
 */
package com.kuaishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertArrayEquals;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.ds.nano.PhotoParam;
import com.kuaishou.proto.ds.nano.ProfileOriginSourceParam;
import com.kuaishou.proto.ds.nano.PymkParam;
import com.kuaishou.proto.ds.nano.RecoUserParams;
import com.kuaishou.proto.ds.nano.RepresentPhoto;
import com.kuaishou.proto.ds.nano.UserSearchParam;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kuaishou.protobuf.music.nano.MusicClientLogProto;
import com.kuaishou.sf2018.upload.nano.SFCdnResponseInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

public class ProtoNanoTest {

    @Test
    public void messagesRoundTrip() throws Exception {
        ProfileOriginSourceParam source = new ProfileOriginSourceParam();
        source.source = 3;
        source.userSearchParam = new UserSearchParam();
        source.pymkParam = new PymkParam();
        source.pymkParam.recoReason = 7;
        // A nested field set to an empty instance comes back non-null, because a non-null message
        // is written with its tag even when it has no fields.
        ProfileOriginSourceParam sourceBack = ProfileOriginSourceParam.parseFrom(MessageNano.toByteArray(source));
        assertEquals(3, sourceBack.source);
        assertNotNull(sourceBack.userSearchParam);
        assertEquals(7, sourceBack.pymkParam.recoReason);

        RecoUserParams reco = new RecoUserParams();
        reco.recoUserId = "u1";
        reco.photo = new RepresentPhoto[]{new RepresentPhoto(), new RepresentPhoto()};
        reco.followLocation = 2;
        RecoUserParams recoBack = RecoUserParams.parseFrom(MessageNano.toByteArray(reco));
        assertEquals("u1", recoBack.recoUserId);
        assertEquals(2, recoBack.photo.length);
        assertEquals(2, recoBack.followLocation);

        MusicClientLogProto.MusicClientLog log = new MusicClientLogProto.MusicClientLog();
        MusicClientLogProto.MusicActionLog action = new MusicClientLogProto.MusicActionLog();
        action.sessionId = "s";
        action.actionType = 2;
        // Setting recoAction selects that member of the oneof; after parsing, getLogCase names the
        // member that arrived by its field number.
        log.setRecoAction(action);
        MusicClientLogProto.MusicClientLog logBack = MusicClientLogProto.MusicClientLog.parseFrom(MessageNano.toByteArray(log));
        assertEquals(MusicClientLogProto.MusicClientLog.RECO_ACTION_FIELD_NUMBER, logBack.getLogCase());
        assertEquals("s", logBack.getRecoAction().sessionId);

        SFCdnResponseInfo info = new SFCdnResponseInfo();
        info.responseCode = 200;
        // The map field is written as key/value entries and rebuilt as a map when parsed.
        info.responseHeader = new HashMap<>();
        info.responseHeader.put("Content-Type", "text/plain");
        SFCdnResponseInfo infoBack = SFCdnResponseInfo.parseFrom(MessageNano.toByteArray(info));
        assertEquals(200, infoBack.responseCode);
        assertEquals("text/plain", infoBack.responseHeader.get("Content-Type"));

        ClientStat.LaunchEvent launch = new ClientStat.LaunchEvent();
        launch.detail = "cold";
        launch.mode = 1;
        launch.source = 4;
        ClientStat.LaunchEvent launchBack = ClientStat.LaunchEvent.parseFrom(MessageNano.toByteArray(launch));
        assertEquals("cold", launchBack.detail);
        assertEquals(1, launchBack.mode);
        assertEquals(4, launchBack.source);
    }

    @Test
    public void packedRepeatedFieldAndUnknownFieldsParse() throws Exception {
        byte[] buffer = new byte[32];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(buffer);
        // Field 3 with wire type 2, length-delimited, which is the form a packed repeated field
        // takes.
        out.writeTag(3, 2);
        // Length of the packed body: 1, 2 and 3 each fit in a one-byte varint, so the body is 3
        // bytes.
        out.writeRawVarint32(3);
        out.writeUInt32NoTag(1);
        out.writeUInt32NoTag(2);
        out.writeUInt32NoTag(3);
        // spaceLeft counts the unused bytes of the 32-byte buffer, so this is the number written:
        // 1 tag byte + 1 length byte + 3 values = 5.
        int written = buffer.length - out.spaceLeft();
        // copyOf keeps only the written bytes, so the unused tail of the buffer is never parsed.
        PhotoParam photo = PhotoParam.parseFrom(Arrays.copyOf(buffer, written));
        assertArrayEquals(new int[]{1, 2, 3}, photo.sourcePage);

        // A UserSearchParam sent with fields this side does not know is skipped whole.
        byte[] inner = new byte[16];
        CodedOutputByteBufferNano innerOut = CodedOutputByteBufferNano.newInstance(inner);
        innerOut.writeString(1, "abc");
        innerOut.writeInt32(2, 9);
        // Worked size: tag, length and "abc" take 1 + 1 + 3 = 5 bytes, and the tag and value for 9
        // take 2 more, so innerSize is 7.
        int innerSize = inner.length - innerOut.spaceLeft();
        byte[] outer = new byte[32];
        CodedOutputByteBufferNano outerOut = CodedOutputByteBufferNano.newInstance(outer);
        // Field 4 framed as a nested message (tag, then length, then body); the test expects it to
        // land in userSearchParam.
        outerOut.writeTag(4, 2);
        outerOut.writeRawVarint32(innerSize);
        outerOut.writeRawBytes(inner, 0, innerSize);
        // Written after the nested message, so the check on source shows that parsing carried on
        // past the inner fields.
        outerOut.writeInt32(1, 5);
        ProfileOriginSourceParam parsed = ProfileOriginSourceParam.parseFrom(
                Arrays.copyOf(outer, outer.length - outerOut.spaceLeft()));
        assertNotNull(parsed.userSearchParam);
        assertEquals(5, parsed.source);
    }
}

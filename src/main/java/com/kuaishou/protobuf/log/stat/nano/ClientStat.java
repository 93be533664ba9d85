/*
 * Holds the nano protobuf message for an app launch, nested in an interface that serves as a
 * namespace. LaunchEvent treats default values (empty string, 0) as absent: they are neither
 * written nor counted in the size. Reading fills only the fields whose tags appear and skips
 * unknown ones.
 */
package com.kuaishou.protobuf.log.stat.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ClientStat {

    /**
     * An app launch: 1 detail string, 2 mode int32, 3 source int32.
     */
    final class LaunchEvent extends MessageNano {
        public String detail;
        public int mode;
        public int source;

        public LaunchEvent() {
            clear();
        }

        public LaunchEvent clear() {
            // These are the defaults that writeTo and computeSerializedSize treat as absent.
            // detail must stay non-null, because both methods call detail.equals on it.
            this.detail = "";
            this.mode = 0;
            this.source = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.detail.equals("")) {
                output.writeString(1, this.detail);
            }
            if (this.mode != 0) {
                output.writeInt32(2, this.mode);
            }
            if (this.source != 0) {
                output.writeInt32(3, this.source);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This must match writeTo field by field, with the same skip tests. Otherwise the size
            // given before writing would disagree with the bytes written.
            int size = super.computeSerializedSize();
            if (!this.detail.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.detail);
            }
            if (this.mode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.mode);
            }
            if (this.source != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.source);
            }
            return size;
        }

        @Override
        public LaunchEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag is the field number shifted left by 3, OR'd with the wire type. So 10
                    // = 1<<3|2 (field 1, length-delimited), 16 = 2<<3|0 (field 2, varint) and 24 =
                    // 3<<3|0 (field 3, varint).
                    case 10:
                        this.detail = input.readString();
                        break;
                    case 16:
                        // readInt32 reads a varint and keeps the low 32 bits, so a negative mode
                        // round-trips.
                        this.mode = input.readInt32();
                        break;
                    case 24:
                        this.source = input.readInt32();
                        break;
                    default:
                        // An unknown field is skipped; false here means an end-group tag, which
                        // ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static LaunchEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Parses a whole array into a fresh message; malformed bytes raise
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new LaunchEvent(), data);
        }
    }
}

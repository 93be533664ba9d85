package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A message with no known fields: what it is sent with is skipped when read.
 */
public final class UserSearchParam extends MessageNano {

    public UserSearchParam() {
        clear();
    }

    public UserSearchParam clear() {
        this.cachedSize = -1;
        return this;
    }

    @Override
    public UserSearchParam mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}

/*
 * A nano protobuf message with no fields: reading drops every field it meets, and it overrides no
 * writing.
 */
package com.kuaishou.proto.ds.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A message with no known fields: what it is sent with is skipped when read.
 */
public final class RepresentPhoto extends MessageNano {
    /**
     * A shared zero-length array for repeated fields of this type. It is volatile so that a thread
     * seeing it non-null also sees the built array.
     */
    private static volatile RepresentPhoto[] _emptyArray;

    public static RepresentPhoto[] emptyArray() {
        if (_emptyArray == null) {
            // Locks on the lock that nano messages share, then checks again, so two threads racing
            // here build one array.
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new RepresentPhoto[0];
                }
            }
        }
        return _emptyArray;
    }

    public RepresentPhoto() {
        clear();
    }

    public RepresentPhoto clear() {
        // -1 marks the cached size as not computed, so the next size request recomputes it.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public RepresentPhoto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tag 0 is the end of input. parseUnknownField skips one field and returns false on an
            // end-group tag, which also ends this message.
            if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}

/*
 * A protocol buffer nano message carrying a string resourceUrl as field 1 and an int32 code as
 * field 2. writeTo and computeSerializedSize skip each field while it holds its default (empty
 * string or zero), so the two must test the same conditions for a length prefix to match the bytes
 * written. mergeFrom reads tags until the end of input and overwrites each field it recognizes.
 */
package com.kuaishou.sf2018.upload.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class SFCdnDownloadDetail extends MessageNano {

  private volatile static SFCdnDownloadDetail[] _emptyArray;
  /**
   * Lazily builds one shared zero-length array under the library lock; the volatile field lets the
   * unlocked first check see a fully built array, and SFCdnDownloadResponse.clear uses it as its
   * empty repeated field.
   */
  public static SFCdnDownloadDetail[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new SFCdnDownloadDetail[0];
        }
      }
    }
    return _emptyArray;
  }

  public String resourceUrl;

  public int code;

  public SFCdnDownloadDetail() {
    clear();
  }

  public SFCdnDownloadDetail clear() {
    resourceUrl = "";
    code = 0;
    // -1 marks the cached size as unknown, so the next size query recomputes it instead of reusing
    // a stale length.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (!this.resourceUrl.equals("")) {
      output.writeString(1, this.resourceUrl);
    }
    if (this.code != 0) {
      output.writeInt32(2, this.code);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.resourceUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.resourceUrl);
    }
    if (this.code != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
    }
    return size;
  }

  @Override
  public SFCdnDownloadDetail mergeFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Skips a field whose tag is not recognized; a false result ends parsing and returns the
          // fields read so far.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1 with wire type 2 (length-delimited), (1 << 3) | 2; tag 16 below is
        // field 2 with the varint wire type 0.
        case 10: {
          this.resourceUrl = input.readString();
          break;
        }
        case 16: {
          this.code = input.readInt32();
          break;
        }
      }
    }
  }

  public static SFCdnDownloadDetail parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new SFCdnDownloadDetail(), data);
  }

  public static SFCdnDownloadDetail parseFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    return new SFCdnDownloadDetail().mergeFrom(input);
  }
}

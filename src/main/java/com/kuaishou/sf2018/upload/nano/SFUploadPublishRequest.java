/*
 * A protocol buffer nano message carrying a context string, video width and height, a failure
 * count, and four optional SFCdnResponseInfo results for cover, video, config and face under
 * fields 5 to 8. The scalar fields use the same default-skipping encoding as the other messages,
 * and each nested result is written as a length-prefixed record only while it is non-null. When
 * parsing, a nested result is created on its first occurrence, and later occurrences of the same
 * field merge into that same object: fields present in the later record overwrite earlier ones,
 * and header entries accumulate.
 */
package com.kuaishou.sf2018.upload.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class SFUploadPublishRequest extends MessageNano {

  private volatile static SFUploadPublishRequest[] _emptyArray;
  public static SFUploadPublishRequest[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new SFUploadPublishRequest[0];
        }
      }
    }
    return _emptyArray;
  }

  public String context;
  public int videoWidth;
  public int videoHeight;
  public int failureTimes;
  public SFCdnResponseInfo coverResponseInfo;
  public SFCdnResponseInfo videoResponseInfo;
  public SFCdnResponseInfo configResponseInfo;
  public SFCdnResponseInfo faceResponseInfo;

  public SFUploadPublishRequest() {
    clear();
  }

  /**
   * Drops all four nested results to null rather than clearing them, so objects a caller still
   * holds are left untouched.
   */
  public SFUploadPublishRequest clear() {
    context = "";
    videoWidth = 0;
    videoHeight = 0;
    failureTimes = 0;
    coverResponseInfo = null;
    videoResponseInfo = null;
    configResponseInfo = null;
    faceResponseInfo = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (!this.context.equals("")) {
      output.writeString(1, this.context);
    }
    if (this.videoWidth != 0) {
      output.writeUInt32(2, this.videoWidth);
    }
    if (this.videoHeight != 0) {
      output.writeUInt32(3, this.videoHeight);
    }
    if (this.failureTimes != 0) {
      output.writeUInt32(4, this.failureTimes);
    }
    // While a nested result is null its field is absent from the output, so a reader sees no
    // record and leaves its own field null.
    if (this.coverResponseInfo != null) {
      output.writeMessage(5, this.coverResponseInfo);
    }
    if (this.videoResponseInfo != null) {
      output.writeMessage(6, this.videoResponseInfo);
    }
    if (this.configResponseInfo != null) {
      output.writeMessage(7, this.configResponseInfo);
    }
    if (this.faceResponseInfo != null) {
      output.writeMessage(8, this.faceResponseInfo);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Must test exactly the conditions writeTo uses; a mismatch would make the length prefix
    // written by an enclosing message disagree with the bytes actually produced.
    if (!this.context.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.context);
    }
    if (this.videoWidth != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(2, this.videoWidth);
    }
    if (this.videoHeight != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(3, this.videoHeight);
    }
    if (this.failureTimes != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(4, this.failureTimes);
    }
    if (this.coverResponseInfo != null) {
      // computeMessageSize counts the tag, the length prefix and the nested message's full encoded
      // size, including its header map entries.
      size += CodedOutputByteBufferNano.computeMessageSize(5, this.coverResponseInfo);
    }
    if (this.videoResponseInfo != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(6, this.videoResponseInfo);
    }
    if (this.configResponseInfo != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(7, this.configResponseInfo);
    }
    if (this.faceResponseInfo != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(8, this.faceResponseInfo);
    }
    return size;
  }

  @Override
  public SFUploadPublishRequest mergeFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tags 10, 16, 24 and 32 are fields 1 to 4; 42, 50, 58 and 66 are fields 5 to 8 with the
        // length-delimited wire type.
        case 10: {
          this.context = input.readString();
          break;
        }
        case 16: {
          this.videoWidth = input.readUInt32();
          break;
        }
        case 24: {
          this.videoHeight = input.readUInt32();
          break;
        }
        case 32: {
          this.failureTimes = input.readUInt32();
          break;
        }
        case 42: {
          // Reuses an existing object instead of replacing it, so a repeated field 5 record merges
          // into the earlier one; parsing into a message that already holds a result also merges.
          if (this.coverResponseInfo == null) {
            this.coverResponseInfo = new SFCdnResponseInfo();
          }
          // readMessage limits the nested parse to the record's length prefix, so the nested
          // mergeFrom stops at the record's end and this loop resumes with the next outer tag.
          input.readMessage(this.coverResponseInfo);
          break;
        }
        case 50: {
          if (this.videoResponseInfo == null) {
            this.videoResponseInfo = new SFCdnResponseInfo();
          }
          input.readMessage(this.videoResponseInfo);
          break;
        }
        case 58: {
          if (this.configResponseInfo == null) {
            this.configResponseInfo = new SFCdnResponseInfo();
          }
          input.readMessage(this.configResponseInfo);
          break;
        }
        case 66: {
          if (this.faceResponseInfo == null) {
            this.faceResponseInfo = new SFCdnResponseInfo();
          }
          input.readMessage(this.faceResponseInfo);
          break;
        }
      }
    }
  }

  public static SFUploadPublishRequest parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Parses a complete byte array into a fresh instance; malformed input raises
    // InvalidProtocolBufferNanoException.
    return MessageNano.mergeFrom(new SFUploadPublishRequest(), data);
  }

  public static SFUploadPublishRequest parseFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    return new SFUploadPublishRequest().mergeFrom(input);
  }
}

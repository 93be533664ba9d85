/*
 * A protocol buffer nano message describing one CDN request outcome: a response code, response
 * body text, a cost value, a string-to-string header map, and a client error code and message.
 * Scalar and string fields are written only when non-default, and the header map only when it is
 * non-null, with computeSerializedSize testing the same conditions as writeTo. Fields are written
 * in field-number order 1 to 6, which differs from the declaration order. mergeFrom builds the
 * header map lazily, adding one entry per tag 34 record.
 */
package com.kuaishou.sf2018.upload.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class SFCdnResponseInfo extends MessageNano {

  private volatile static SFCdnResponseInfo[] _emptyArray;
  public static SFCdnResponseInfo[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new SFCdnResponseInfo[0];
        }
      }
    }
    return _emptyArray;
  }

  public int responseCode;
  public int clientErrCode;
  public String clientErrMsg;
  public String responseContent;
  public int cost;
  public java.util.Map<String, String> responseHeader;

  public SFCdnResponseInfo() {
    clear();
  }

  public SFCdnResponseInfo clear() {
    responseCode = 0;
    responseContent = "";
    cost = 0;
    // The header map starts null instead of empty; mergeFrom creates it on the first entry, and
    // writeTo and computeSerializedSize skip it while it is null.
    responseHeader = null;
    clientErrCode = 0;
    clientErrMsg = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (this.responseCode != 0) {
      // The int fields are encoded as unsigned 32-bit varints, so a negative value is sent as its
      // unsigned bit pattern and reads back as the same int through readUInt32.
      output.writeUInt32(1, this.responseCode);
    }
    if (!this.responseContent.equals("")) {
      output.writeString(2, this.responseContent);
    }
    if (this.cost != 0) {
      output.writeUInt32(3, this.cost);
    }
    if (this.responseHeader != null) {
      // Writes each map entry as its own field 4 record, a nested message with the key as field 1
      // and the value as field 2, both strings.
      com.google.protobuf.nano.InternalNano.serializeMapField(
    		  output, this.responseHeader, 4, com.google.protobuf.nano.InternalNano.TYPE_STRING,
          com.google.protobuf.nano.InternalNano.TYPE_STRING);
    }
    if (this.clientErrCode != 0) {
      output.writeUInt32(5, this.clientErrCode);
    }
    if (!this.clientErrMsg.equals("")) {
      output.writeString(6, this.clientErrMsg);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.responseCode != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(1, this.responseCode);
    }
    if (!this.responseContent.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.responseContent);
    }
    if (this.cost != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(3, this.cost);
    }
    if (this.responseHeader != null) {
      size += com.google.protobuf.nano.InternalNano.computeMapFieldSize(
    		  this.responseHeader, 4, com.google.protobuf.nano.InternalNano.TYPE_STRING,
          com.google.protobuf.nano.InternalNano.TYPE_STRING);
    }
    if (this.clientErrCode != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(5, this.clientErrCode);
    }
    if (!this.clientErrMsg.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.clientErrMsg);
    }
    return size;
  }

  @Override
  public SFCdnResponseInfo mergeFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    // Use InternalNano.mergeMapEntry() internally to merge map entry.
    com.google.protobuf.nano.MapFactories.MapFactory input$responseHeader =
      com.google.protobuf.nano.MapFactories.getMapFactory();
    // The map factory obtained above is passed to mergeMapEntry, which uses it to create the
    // header map while it is still null.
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
        // Tags are (field << 3) | wire type: 8, 24 and 40 are varint fields 1, 3 and 5; 18 and 50
        // are length-delimited fields 2 and 6.
        case 8: {
          this.responseCode = input.readUInt32();
          break;
        }
        case 18: {
          this.responseContent = input.readString();
          break;
        }
        case 24: {
          this.cost = input.readUInt32();
          break;
        }
        case 34: {
        	// Tag 34 is field 4, length-delimited; each record holds one entry whose key tag is 10
        	// and value tag is 18, and a later entry with the same key replaces the earlier value.
        	this.responseHeader = com.google.protobuf.nano.InternalNano.mergeMapEntry(input, this.responseHeader,
            input$responseHeader,
            com.google.protobuf.nano.InternalNano.TYPE_STRING,
            com.google.protobuf.nano.InternalNano.TYPE_STRING,
            null,
            10,
            18);
          break;
        }
        case 40: {
          this.clientErrCode = input.readUInt32();
          break;
        }
        case 50: {
          this.clientErrMsg = input.readString();
          break;
        }
      }
    }
  }

  public static SFCdnResponseInfo parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new SFCdnResponseInfo(), data);
  }

  public static SFCdnResponseInfo parseFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    return new SFCdnResponseInfo().mergeFrom(input);
  }
}

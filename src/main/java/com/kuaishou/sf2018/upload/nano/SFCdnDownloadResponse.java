/*
 * A protocol buffer nano message holding a repeated list of SFCdnDownloadDetail entries, all under
 * field 1. writeTo emits each non-null element as its own length-prefixed field 1 record, and
 * computeSerializedSize sums the same records, so null slots in the array are dropped from the
 * output. mergeFrom appends parsed entries to whatever the array already holds rather than
 * replacing it.
 */
package com.kuaishou.sf2018.upload.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class SFCdnDownloadResponse extends MessageNano {

  private volatile static SFCdnDownloadResponse[] _emptyArray;
  public static SFCdnDownloadResponse[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new SFCdnDownloadResponse[0];
        }
      }
    }
    return _emptyArray;
  }

  // repeated
  public SFCdnDownloadDetail[] downloadDetail;

  public SFCdnDownloadResponse() {
    clear();
  }

  public SFCdnDownloadResponse clear() {
    // Uses the shared empty array rather than null, so callers can read length without a null
    // check; writeTo and computeSerializedSize still guard against null in case a caller assigns
    // it.
    downloadDetail = SFCdnDownloadDetail.emptyArray();
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
    if (this.downloadDetail != null && this.downloadDetail.length > 0) {
      for (int i = 0; i < this.downloadDetail.length; i++) {
        SFCdnDownloadDetail element = this.downloadDetail[i];
        if (element != null) {
          output.writeMessage(1, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.downloadDetail != null && this.downloadDetail.length > 0) {
      for (int i = 0; i < this.downloadDetail.length; i++) {
        SFCdnDownloadDetail element = this.downloadDetail[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, element);
        }
      }
    }
    return size;
  }

  @Override
  public SFCdnDownloadResponse mergeFrom(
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
        case 10: {
          // Counts how many field 1 records follow back to back from the current position, then
          // restores the position, so one array of the right size is allocated; with 2 existing
          // entries and 3 incoming, newArray has 5 slots and i starts at 2.
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
          int i = this.downloadDetail == null ? 0 : this.downloadDetail.length;
          SFCdnDownloadDetail[] newArray = new SFCdnDownloadDetail[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.downloadDetail, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new SFCdnDownloadDetail();
            input.readMessage(newArray[i]);
            // Consumes the next tag, which the count above guarantees is another tag 10, so the
            // following readMessage starts at that record's payload.
            input.readTag();
          }
          // Last one without readTag.
          newArray[i] = new SFCdnDownloadDetail();
          // The tag after the final element is left unread so the outer loop can dispatch it; in
          // the example, slots 2 and 3 are filled in the loop and slot 4 here.
          input.readMessage(newArray[i]);
          this.downloadDetail = newArray;
          break;
        }
      }
    }
  }

  public static SFCdnDownloadResponse parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new SFCdnDownloadResponse(), data);
  }

  public static SFCdnDownloadResponse parseFrom(
          CodedInputByteBufferNano input)
          throws java.io.IOException {
    return new SFCdnDownloadResponse().mergeFrom(input);
  }
}
